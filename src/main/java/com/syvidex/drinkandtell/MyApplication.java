package com.syvidex.drinkandtell;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds what the whole app shares: the sound effects and the analytics tracker.
 */
public class MyApplication extends Application {

    private static final String TRACKING_ID = "YOUR_TRACKING_ID";

    public SoundPool soundPool;
    public int pop;
    public int swoosh;
    public int reveal;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        pop = soundPool.load(this, R.raw.button_select_pop, 1);
        swoosh = soundPool.load(this, R.raw.swoosh, 1);
        reveal = soundPool.load(this, R.raw.reveal, 1);
    }

    /**
     * The app's one analytics tracker, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
