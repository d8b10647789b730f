/*
 * Resumes the deferred action when the rating dialog is cancelled, as by the back key, by posting
 * it to a Handler, unless a button listener sharing the same flag has already run it.
 */
package com.zenvelix.magnetmaze.view.ads;

import android.content.DialogInterface;
import android.os.Handler;

class RatingCancelListener implements DialogInterface.OnCancelListener {
    final RatingDialog owner;
    final boolean[] actionTaken;
    final Runnable resumeAction;

    RatingCancelListener(RatingDialog owner, boolean[] actionTaken, Runnable resumeAction) {
        this.owner = owner;
        this.actionTaken = actionTaken;
        this.resumeAction = resumeAction;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(!actionTaken[0]) {
            actionTaken[0] = true;
            new Handler().post(resumeAction);
        }
    }
}
