package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class ReplayClickListener implements View.OnClickListener {
    private final MenuBar screen;
    private final GameController game;

    public ReplayClickListener(MenuBar menu,
                               GameController gameController) {
        this.game = gameController;
        this.screen = menu;
    }

    @Override
    public void onClick(View v) {
        // Ignored while input mode is 6, the same guard NextLevelClickListener uses.
        if (game.input.state != 6) {
            game.toggleFastForward();
            screen.updatePlayIcons();
        }
    }
}
