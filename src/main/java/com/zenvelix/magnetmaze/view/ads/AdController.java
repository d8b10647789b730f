/*
 * Wraps Google Mobile Ads for one activity. loadBanner fills an AdView found by id, and
 * loadInterstitial creates and requests a new interstitial. showAdThen shows a loaded interstitial
 * and leaves the caller's action to CloseAdListener. Every request is built by buildAdRequest, and
 * load failures are logged as warnings rather than thrown.
 */
package com.zenvelix.magnetmaze.view.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdController {
    private final Activity activity;
    /**
     * Null until the first loadInterstitial and replaced by each later call.
     */
    private InterstitialAd interstitial;

    public AdController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The one-element array is shared with the listener, which sets it when it runs the action, so
     * a second close does not run it again.
     */
    private void setCloseListener(final Runnable action, final boolean[] actionTaken) {
        interstitial.setAdListener(new CloseAdListener(this, actionTaken, action));
    }

    private AdRequest buildAdRequest() {
        // Each request registers the emulator and one further device id as test devices.
        return new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
    }

    public void loadInterstitial() {
        try {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
            AdRequest adRequest = buildAdRequest();
            interstitial.loadAd(adRequest);
        } catch(Exception ex) {
            Log.w("AdMob", "Load interstitial ad failed.");
        }
    }

    public void loadBanner(int adViewId) {
        try {
            AdView adView = (AdView)activity.findViewById(adViewId);
            AdRequest adRequest = buildAdRequest();
            adView.loadAd(adRequest);
        } catch(Exception ex) {
            Log.w("AdMob", "Load banner ad failed.");
        }
    }

    /**
     * With no interstitial, or when interstitial.isLoaded() is false, the action runs at once.
     * Otherwise it is left to CloseAdListener. Either way, a fresh interstitial is then loaded and
     * replaces the current one.
     */
    public void showAdThen(Runnable action) {
        final boolean[] actionTaken = new boolean[] { false };
        if(interstitial == null || !interstitial.isLoaded()) {
            action.run();
        } else {
            try {
                setCloseListener(action, actionTaken);
                interstitial.show();
            } catch(Exception ex) {
                Log.w("AdMob", "Load interstitial ad failed.");
            }
        }
        loadInterstitial();
    }
}
