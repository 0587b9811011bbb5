/*
 * Shows a splash layout and, after a short delay, tells the listener the splash is done.
 * onCreateView posts a Runnable on a Handler, so finished runs on the same thread 200 milliseconds
 * later. A list of drawable frames backs createSplashAnim, which wraps them with a given ImageView
 * into a FramesSequenceAnimation; the delayed callback does not start it.
 */
package com.syvidex.drinkandtell.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvidex.drinkandtell.R;

public class FragmentSplash extends Fragment {


    FragmentSplashListener fragmentSplashListener;

    /**
     * Frame ids in the order they are handed to FramesSequenceAnimation.
     */
    private int[] mSplashAnimFrames = new int[]{

            R.drawable.img007,
            R.drawable.img008,
            R.drawable.img009,
            R.drawable.img0010,
            R.drawable.img0011,
            R.drawable.img0012,
            R.drawable.img0013,
            R.drawable.img0014,
            R.drawable.img0015,
            R.drawable.img0016,
            R.drawable.img0018,
            R.drawable.img0019,
            R.drawable.img0020,
            R.drawable.img0021,
            R.drawable.img0022,
            R.drawable.img0023,
            R.drawable.img0024,
            R.drawable.img0025,
            R.drawable.img0026,
            R.drawable.img0027,
            R.drawable.img0028,
            R.drawable.img0029,
            R.drawable.img0030,
            R.drawable.img0031,
            R.drawable.img0032,
            R.drawable.img0033,
            R.drawable.img0034,
            R.drawable.img0035,
            R.drawable.img0036,
            R.drawable.img0037,
            R.drawable.img0038,
            R.drawable.img0039,
            R.drawable.img0040,
            R.drawable.img0041,
            R.drawable.img0042,
            R.drawable.img0043,
            R.drawable.img0044,
            R.drawable.img0045,

    };

    public FragmentSplash() {
    }

    /**
     * The listener must not be null: the delayed callback calls it without a check. A fragment the
     * system rebuilds gets it from the host in onAttach.
     */
    public static FragmentSplash newInstance(FragmentSplashListener listener) {
        FragmentSplash fragmentSplash = new FragmentSplash();
        fragmentSplash.fragmentSplashListener = listener;
        return fragmentSplash;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only replaced when the host implements the interface, so a listener
        // given to newInstance is kept otherwise.
        if (context instanceof FragmentSplashListener) {
            fragmentSplashListener = (FragmentSplashListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fragment_splash, container, false);

        // The Handler binds to the looper of the thread running onCreateView. A new delayed
        // callback is posted each time the view is created again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentSplashListener.finished();
            }
        }, 200);
        return v;
    }

    public FramesSequenceAnimation createSplashAnim(ImageView view) {
        // Each call builds a new animation over the same frame list for the given view, with 100
        // as the last argument.
        return new FramesSequenceAnimation(view, mSplashAnimFrames, 100);
    }




    /**
     * Implemented by the host to move on once the splash delay ends.
     */
    public interface FragmentSplashListener {
        public void finished();
    }
}
