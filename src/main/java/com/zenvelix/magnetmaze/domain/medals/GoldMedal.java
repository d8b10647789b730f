/*
 * Awards the gold medal when the level state reports the level completed within the level's
 * goldMagnetLimit, and only while gold is not yet recorded in its medalIds.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class GoldMedal extends Medal {
    public GoldMedal() {
        super("gold", R.string.medal_gold_description, R.drawable.medal_gold);
    }

    @Override
    public boolean isAwarded(LevelState levelState, Level level, Zone zone) {
        return !levelState.medalIds.contains(key) && levelState.isCompletedAsGold(level.goldMagnetLimit);
    }
}
