/*
 * Runnable that ends the current game screen and opens the same zone and level again. Unlike the
 * advance task, it passes the level index unchanged, so replaying level index 4 reopens index 4.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.util.Log;

import com.zenvelix.magnetmaze.config.StatusMessages;
import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

class RestartLevelTask implements Runnable {

    final GameActivity gameActivity;
    final Activity activity;

    RestartLevelTask(final GameActivity gameActivity, final Activity activity) {
        this.gameActivity = gameActivity;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        Log.i("GameActivity", StatusMessages.restartingMessage(gameActivity.gameState.zone.getResourcePrefix(), gameActivity.gameState.level.levelIndex));
        new IntentNavigator(activity).openGame(gameActivity.gameState.zone.getResourcePrefix(), gameActivity.gameState.level.levelIndex);
    }

}
