/*
 * Handles the No button of the reset confirmation. It does nothing, so the dialog closes and the
 * game is left unchanged.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener {
    final ResetClickListener parent;

    ResetCancelListener(ResetClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no action
    }
}
