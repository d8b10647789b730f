/*
 * Runnable that logs the step and asks the navigator to return to the level menu. Unlike the
 * restart and advance tasks, it does not call finish on the activity itself.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.util.Log;

import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

class ReturnToMenuTask implements Runnable {

    final GameActivity gameActivity;
    final Activity activity;

    ReturnToMenuTask(final GameActivity gameActivity, final Activity activity) {
        this.gameActivity = gameActivity;
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i("GameActivity", "Returning to level menu");
        new IntentNavigator(activity).returnToLevelMenu();
    }

}
