/*
 * Handles any of the rating dialog's three buttons. The two flags set for each button decide
 * whether the rating page is opened through IntentNavigator and whether the stored rated flag is
 * set, and the deferred action is then posted to a Handler.
 */
package com.zenvelix.magnetmaze.view.ads;

import android.content.DialogInterface;
import android.os.Handler;

import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

class RatingClickListener implements DialogInterface.OnClickListener {
    final RatingDialog owner;
    final boolean[] actionTaken;
    final boolean openStore;
    final boolean markRated;
    final Runnable resumeAction;

    RatingClickListener(RatingDialog owner,
                        boolean[] actionTaken,
                        boolean openStore,
                        boolean markRated,
                        Runnable resumeAction) {
        this.owner = owner;
        this.actionTaken = actionTaken;
        this.openStore = openStore;
        this.markRated = markRated;
        this.resumeAction = resumeAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // The flag array is shared with the other listeners of the same dialog, so only the first
        // response resumes the action.
        if (!actionTaken[0]) {
            actionTaken[0] = true;
            if (openStore) {
                IntentNavigator navigator = new IntentNavigator(owner.activity);
                navigator.rateApp();
            }
            if (markRated) {
                owner.markRated();
            }
            new Handler().post(resumeAction);
        }
    }
}
