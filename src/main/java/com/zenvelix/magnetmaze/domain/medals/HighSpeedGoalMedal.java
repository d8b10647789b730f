/*
 * Awards the high-speed-goal medal once the level's highestCaptureSpeed reaches at least 5.0, so
 * exactly 5.0 qualifies; a medal already recorded is not awarded again.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class HighSpeedGoalMedal extends Medal {
    public HighSpeedGoalMedal() {
        super("highSpeedGoal",
                R.string.medal_high_speed_goal_description,
                R.drawable.medal_high_speed_goal);
    }

    @Override
    public boolean isAwarded(LevelState levelState, Level level, Zone zone) {
        return !levelState.medalIds.contains(key) && levelState.highestCaptureSpeed >= 5.0F;
    }
}
