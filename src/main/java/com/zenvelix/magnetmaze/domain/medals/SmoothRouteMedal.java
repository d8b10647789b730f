/*
 * Awards the smooth-route medal only when every ball's trail stays within the turn limit over each
 * sliding window of 26 points; a level without balls never earns it.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Ball;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.Vectors;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class SmoothRouteMedal extends Medal {
    public SmoothRouteMedal() {
        super("smoothRoute", R.string.medal_smooth_route_description, R.drawable.medal_smooth_route);
    }

    @Override
    public boolean isAwarded(LevelState levelState, Level level, Zone zone) {
        if (levelState.medalIds.contains(key)) {
            return false;
        }

        if (level.balls.length == 0) {
            return false;
        }

        for (Ball ball : level.balls) {
            // No stretch of 26 trail points may turn more than 10 degrees
            for (int i = 26; i < ball.trail.size() - 2; i++) {
                if (Vectors.totalTurnAngle(ball.trail.subList(i - 26, i)) > 0.17453294F) {
                    return false;
                }
            }
        }

        return true;
    }
}
