/*
 * Awards the bullseye medal when any ball's goal trail, without its final point, turns by less
 * than the threshold in total; one qualifying ball is enough.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Ball;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.Vectors;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class BullseyeMedal extends Medal {
    public BullseyeMedal() {
        super("bullseye", R.string.medal_bullseye_description, R.drawable.medal_bullseye);
    }

    @Override
    public boolean isAwarded(LevelState levelState, Level level, Zone zone) {
        // A medal already recorded for the level is never awarded again.
        if (levelState.medalIds.contains(key)) {
            return false;
        }

        for (Ball ball : level.balls) {
            // The goal trail turned less than 10 degrees in total
            if (Vectors.totalTurnAngle(ball.goalTrail.subList(0, ball.goalTrail.size() - 1)) < 0.17453294F) {
                return true;
            }
        }

        return false;
    }
}
