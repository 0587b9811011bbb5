package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (the analytics service can't be had here): it makes trackers
 * that log their hits.
 */
public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
