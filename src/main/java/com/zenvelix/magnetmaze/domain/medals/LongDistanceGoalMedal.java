/*
 * Awards the long-distance-goal medal when any ball's full trail, not just its goal trail, has a
 * path length above 25.0.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Ball;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.Vectors;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class LongDistanceGoalMedal extends Medal {
    public LongDistanceGoalMedal() {
        super("longDistanceGoal",
                R.string.medal_long_distance_goal_description,
                R.drawable.medal_long_distance_goal);
    }

    @Override
    public boolean isAwarded(LevelState levelState, Level level, Zone zone) {
        if (levelState.medalIds.contains(key)) {
            return false;
        }

        // One qualifying ball is enough; a level with no balls falls through to false, and a
        // length of exactly 25.0 does not count.
        for (Ball ball : level.balls) {
            if (Vectors.pathLength(ball.trail) > 25.0F) {
                return true;
            }
        }

        return false;
    }
}
