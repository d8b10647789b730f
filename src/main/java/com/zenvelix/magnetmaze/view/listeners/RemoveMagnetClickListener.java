/*
 * Click handler for the delete-mode button, built like AddMagnetClickListener: it flips
 * GameController's delete mode, then redraws MenuBar's edit icons.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class RemoveMagnetClickListener implements View.OnClickListener {
    private final MenuBar screen;
    private final GameController game;

    public RemoveMagnetClickListener(MenuBar menu, GameController gameController) {
        this.screen = menu;
        this.game = gameController;
    }

    @Override
    public void onClick(View v) {
        // Ignored while a magnet is dragged. Edit icons refresh only after the toggle.
        if (game.input.grabbed == null) {
            // In BallTest a magnet-mode toggle made right after this still lands in PLACING, so
            // delete mode does not block the add mode.
            game.toggleDeleteMode();
            screen.updateEditIcons();
        }
    }
}
