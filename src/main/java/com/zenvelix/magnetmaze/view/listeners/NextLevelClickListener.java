package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class NextLevelClickListener implements View.OnClickListener {
    private final MenuBar screen;
    private final GameController game;

    public NextLevelClickListener(MenuBar menu,
                                  GameController gameController) {
        this.screen = menu;
        this.game = gameController;
    }

    @Override
    public void onClick(View v) {
        // Ignored while input mode is 6, the same guard ReplayClickListener uses. Play icons
        // refresh only after a toggle.
        if (game.input.state != 6) {
            game.togglePause();
            screen.updatePlayIcons();
        }
    }
}
