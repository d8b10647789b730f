/*
 * Opens the game for the stored zone at the level number held in the clicked view's tag. The tag
 * must be an Integer: any other type fails the cast, and a missing tag fails unboxing.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.content.Context;
import android.view.View;

import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

public class LevelClickListener implements View.OnClickListener {
    private final Context context;
    private final String zoneId;

    public LevelClickListener(Context context, String zoneId) {
        this.context = context;
        this.zoneId = zoneId;
    }

    @Override
    public void onClick(View v) {
        int level = (Integer) v.getTag();

        new IntentNavigator(context).openGame(zoneId, level);
    }
}
