/*
 * Click handler for the run button: it starts the ball run through GameController and then
 * switches MenuBar from the edit controls to the play controls.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.MenuBar;

public class RunClickListener implements View.OnClickListener {
    private final MenuBar screen;
    private final GameController game;

    public RunClickListener(MenuBar screen, GameController game){
        this.screen = screen;
        this.game = game;
    }

    @Override
    public void onClick(View v){
        // Ignored while a selection is active; otherwise the run starts before the menu bar
        // switches to play mode.
        if(game.input.grabbed == null) {
            game.startRun();
            // StopClickListener undoes this pair with exit and showEditMode.
            screen.showPlayMode();
        }
    }
}
