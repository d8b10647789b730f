/*
 * Stand-in for Google Play services' ads library (com.google.android.gms.ads), which is not served
 * here. It keeps the members that the app's code calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. Loading finishes at once, and showing closes it at once through its listener,
 * as if the user dismissed it.
 */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Every ad unit is served alike here, so the id is not kept.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the ad at once.
     */
    public void loadAd(AdRequest request) {
        // No check that an ad unit id was set; the library throws IllegalStateException then.
        loaded = true;
    }

    /**
     * Whether an ad is loaded and not yet shown.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad once; the user closes it at once.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
