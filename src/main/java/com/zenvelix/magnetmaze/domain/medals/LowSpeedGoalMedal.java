/*
 * Awards the low-speed-goal medal when the level's lowestCaptureSpeed is at most 1.75, so exactly
 * 1.75 qualifies; a medal already recorded is never awarded again.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class LowSpeedGoalMedal extends Medal {
    public LowSpeedGoalMedal() {
        super("lowSpeedGoal",
                R.string.medal_low_speed_goal_description,
                R.drawable.medal_low_speed_goal);
    }

    @Override
    public boolean isAwarded(LevelState levelState, Level level, Zone zone) {
        return !levelState.medalIds.contains(key) && levelState.lowestCaptureSpeed <= 1.75f;
    }
}
