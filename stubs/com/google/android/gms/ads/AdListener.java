/*
 * Stand-in for Google Play services' ads library (com.google.android.gms.ads), which is not served
 * here. It keeps the members that the app's code calls.
 */
package com.google.android.gms.ads;

/**
 * Told about an ad's life cycle; every callback does nothing unless overridden.
 */
public abstract class AdListener {
    /**
     * The ad was closed.
     */
    public void onAdClosed() {
    }
}
