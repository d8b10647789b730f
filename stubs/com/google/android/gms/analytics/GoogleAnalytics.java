/*
 * Stand-in for Google Play services' analytics library (com.google.android.gms.analytics), which is
 * not served here.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers for one application.
 */
public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new instance per call; the library's getInstance returns one shared instance.
        return new GoogleAnalytics(context);
    }

    /**
     * Makes a tracker configured by the given XML resource; the configuration is only checked to
     * exist, since no hit leaves the process.
     */
    public Tracker newTracker(int configResId) {
        context.getResources().getXml(configResId).close();
        return new Tracker();
    }
}
