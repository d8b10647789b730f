/*
 * Click handler for the add-magnet button: it flips GameController's magnet mode and then has
 * MenuBar redraw the edit icons.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class AddMagnetClickListener implements View.OnClickListener {
    private final GameController game;
    private final MenuBar screen;

    public AddMagnetClickListener(MenuBar menu, GameController gameController) {
        this.screen = menu;
        this.game = gameController;
    }

    @Override
    public void onClick(View v) {
        // Ignored while a magnet is dragged. The edit icons are refreshed only when the mode was
        // toggled.
        if (game.input.grabbed == null) {
            // BallTest shows this toggle moving input.state to PLACING straight from delete mode.
            game.toggleMagnetMode();
            screen.updateEditIcons();
        }
    }
}
