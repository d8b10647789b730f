/*
 * On Yes, restarts the game through the parent's controller. It then refreshes the menu bar's edit
 * icons so they match the restarted state.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.content.DialogInterface;

class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ResetClickListener parent;

    ResetConfirmListener(ResetClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.game.restart();
        parent.screen.updateEditIcons();
    }
}
