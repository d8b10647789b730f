/*
 * Stand-in for Google Play services' ads library (com.google.android.gms.ads), which is not served
 * here. It keeps the member names that the app's code calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner ad's place in a layout. Loading keeps the request, which stands for the banner shown.
 */
public class AdView extends View {
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only stores the request; the library's loadAd fetches and shows a banner.
        this.request = request;
    }

    /**
     * The request last loaded, or null while no banner has been loaded.
     */
    public AdRequest getLoadedRequest() {
        return request;
    }
}
