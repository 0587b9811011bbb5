package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' rewarded video (the ad network can't be had here): an ad loads
 * when asked; shown, it tells its listener that it opened, rewarded one item and closed.
 */
public class RewardedVideoAd {

    /** What one watched video earns. */
    static final int REWARD_AMOUNT = 10;

    private RewardedVideoAdListener listener;
    private String adUnitId;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded() {
        return adUnitId != null;
    }

    public void show() {
        if (adUnitId == null || listener == null) {
            return;
        }
        Log.i("Ads", "rewarded video shown: " + adUnitId);
        adUnitId = null;
        listener.onRewardedVideoAdOpened();
        listener.onRewarded(new RewardItem("questions", REWARD_AMOUNT));
        listener.onRewardedVideoAdClosed();
    }
}
