/*
 * Click handler for the stop button: it ends the run through GameController.exit, then switches
 * MenuBar back to edit mode, the reverse of RunClickListener.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.TouchController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class StopClickListener implements View.OnClickListener {
    private final MenuBar screen;
    private final GameController game;

    public StopClickListener(MenuBar screen, GameController game) {
        this.screen = screen;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // Ignored while the input is STOPPED; otherwise the game exits before the menu bar switches
        // to edit mode.
        if(game.input.state != TouchController.STOPPED) {
            // BallTest shows that exit leaves the placed magnets where they are; only restart
            // frees them.
            game.exit();
            screen.showEditMode();
        }
    }
}
