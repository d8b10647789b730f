package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class ContinueClickListener2 implements View.OnClickListener {
    private final MenuBar screen;
    private final GameController game;

    public ContinueClickListener2(MenuBar screen, GameController game) {
        this.screen = screen;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // Ignored while the input mode is 6; otherwise the game exits before the menu bar switches
        // to edit mode.
        if(game.input.state != 6) {
            game.exit();
            screen.showEditMode();
        }
    }
}
