/*
 * Runnable that ends the current game screen and then opens the next level of the same zone. It
 * reads the zone prefix and level index from the game activity's state only when it runs, so for
 * level index 4 it opens index 5.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.util.Log;

import com.zenvelix.magnetmaze.config.StatusMessages;
import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

class FinishAndNextLevelTask implements Runnable {

    final GameActivity gameActivity;
    final Activity activity;

    FinishAndNextLevelTask(final GameActivity gameActivity, final Activity activity) {
        this.gameActivity = gameActivity;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        Log.i("GameActivity", StatusMessages.advancingMessage(gameActivity.gameState.zone.getResourcePrefix(), gameActivity.gameState.level.levelIndex + 1));
        new IntentNavigator(activity).openGame(gameActivity.gameState.zone.getResourcePrefix(), gameActivity.gameState.level.levelIndex + 1);
    }

}
