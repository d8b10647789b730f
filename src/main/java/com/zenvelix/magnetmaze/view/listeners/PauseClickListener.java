/*
 * Click handler for pause: it flips the game's paused state through GameController, then asks
 * MenuBar to redraw the play icons. Apart from the toggle it calls, it matches
 * FastForwardClickListener step for step.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.TouchController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class PauseClickListener implements View.OnClickListener {
    private final MenuBar screen;
    private final GameController game;

    public PauseClickListener(MenuBar menu,
                              GameController gameController) {
        this.screen = menu;
        this.game = gameController;
    }

    @Override
    public void onClick(View v) {
        // Ignored while the input is STOPPED, the same guard FastForwardClickListener uses. Play
        // icons refresh only after a toggle.
        if (game.input.state != TouchController.STOPPED) {
            game.togglePause();
            // Drawn after the toggle, so the icons follow the state just set.
            screen.updatePlayIcons();
        }
    }
}
