/*
 * Awards the complete medal on the first evaluation for a level, because its only condition is
 * that the medal is not yet recorded in the level state's medalIds.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class CompleteMedal extends Medal {
    public CompleteMedal() {
        super("complete", R.string.medal_complete_description, R.drawable.medal_complete);
    }

    @Override
    public boolean isAwarded(LevelState levelState, Level level, Zone zone) {
        return !levelState.medalIds.contains(key);
    }
}
