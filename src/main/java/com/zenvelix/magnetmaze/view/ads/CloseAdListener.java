/*
 * Runs the deferred action once, when the interstitial closes, by posting it to a Handler rather
 * than calling it inside the ad callback; the shared flag blocks a repeat run.
 */
package com.zenvelix.magnetmaze.view.ads;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;

class CloseAdListener extends AdListener {
    final AdController owner;
    final boolean[] actionTaken;
    final Runnable action;

    CloseAdListener(AdController owner, boolean[] actionTaken, Runnable action) {
        this.owner = owner;
        this.actionTaken = actionTaken;
        this.action = action;
    }

    @Override
    public void onAdClosed() {
        if(!actionTaken[0]) {
            actionTaken[0] = true;
            new Handler().post(action);
        }
    }
}
