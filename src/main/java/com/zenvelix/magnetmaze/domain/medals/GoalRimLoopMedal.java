/*
 * Awards the goal-rim-loop medal when any ball's goal trail, without its last point, turns through
 * more than the threshold; a medal already recorded for the level is never awarded again.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Ball;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.Vectors;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class GoalRimLoopMedal extends Medal {
    public GoalRimLoopMedal() {
        super("goalRimLoop",
                R.string.medal_goal_rim_loop_description,
                R.drawable.medal_goal_rim_loop);
    }

    @Override
    public boolean isAwarded(LevelState levelState, Level level, Zone zone) {
        if (levelState.medalIds.contains(key)) {
            return false;
        }

        for (Ball ball : level.balls) {
            // The goal trail turned more than one and a quarter full turns
            if (Vectors.totalTurnAngle(ball.goalTrail.subList(0, ball.goalTrail.size() - 1)) > 7.853982F) {
                return true;
            }
        }

        return false;
    }
}
