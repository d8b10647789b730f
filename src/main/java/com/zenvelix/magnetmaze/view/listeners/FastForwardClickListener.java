/*
 * Click handler for fast forward: it flips the game's speed through GameController, then asks
 * MenuBar to redraw the play icons.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.TouchController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class FastForwardClickListener implements View.OnClickListener {
    private final MenuBar screen;
    private final GameController game;

    public FastForwardClickListener(MenuBar menu,
                                    GameController gameController) {
        this.game = gameController;
        this.screen = menu;
    }

    @Override
    public void onClick(View v) {
        // Ignored while the input is STOPPED, the same guard PauseClickListener uses.
        if (game.input.state != TouchController.STOPPED) {
            game.toggleFastForward();
            // Called after the toggle, so whatever it reads from the game already holds the new
            // setting.
            screen.updatePlayIcons();
        }
    }
}
