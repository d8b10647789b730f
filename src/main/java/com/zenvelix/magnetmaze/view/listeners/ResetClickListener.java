/*
 * Asks the player to confirm before resetting the level. The click builds an AlertDialog whose
 * buttons are two small listeners; they read this object's screen and game fields, which is why
 * those fields are package-visible.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class ResetClickListener implements View.OnClickListener {
    private final Context context;
    final MenuBar screen;
    final GameController game;

    public ResetClickListener(MenuBar screen, GameController game, Context context){
        this.screen = screen;
        this.game = game;
        this.context = context;
    }

    public void showResetConfirmation() {
        AlertDialog.Builder resetDialog = new AlertDialog.Builder(context);
        resetDialog.setPositiveButton(R.string.yes, new ResetConfirmListener(this));
        resetDialog.setNegativeButton(R.string.no, new ResetCancelListener(this));
        // Cancelling with the back key closes the dialog without running either button listener,
        // leaving the game as it was.
        resetDialog.setCancelable(true);
        resetDialog.setMessage(R.string.confirm_reset);
        resetDialog.setTitle(R.string.confirm_reset_title);
        resetDialog.create().show();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while game input holds a grabbed object, so a reset cannot start
        // during a grab.
        if(game.input.grabbed == null) {
            screen.resetAnimation();
            showResetConfirmation();
        }
    }
}
