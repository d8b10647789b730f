/*
 * Records one level's progress: its completion flag, the magnet count stored on completion,
 * capture speed extremes, magnet positions and earned medal keys.
 */
package com.zenvelix.magnetmaze.domain;

import com.zenvelix.magnetmaze.domain.medals.Medal;

import java.util.ArrayList;
import java.util.List;

public class LevelState {
    public int completedMagnetCount = 0;
    public Boolean isCompleted = Boolean.valueOf(false);
    public float highestCaptureSpeed = 0.0f;
    /**
     * Starts at Float.MAX_VALUE so the first ball's speed always becomes the lowest.
     */
    public float lowestCaptureSpeed = Float.MAX_VALUE;
    public Position[] magnetStates;
    public List<String> medalIds = new ArrayList<>();

    public boolean isCompletedAsGold(int magnetTarget) {
        // Gold needs completion and at most magnetTarget magnets, e.g. 3 used with a target of 3
        // qualifies but 4 does not.
        return this.isCompleted.booleanValue() && this.completedMagnetCount <= magnetTarget;
    }

    public void setHighestAndLowestCaptureSpeeds(Ball[] playerBalls) {
        for (Ball ball : playerBalls) {
            float ballSpeed = ball.goalEntryVelocity.distance();
            // The extremes only widen across calls; an empty ball array leaves both values
            // unchanged.
            if (this.highestCaptureSpeed < ballSpeed) {
                this.highestCaptureSpeed = ballSpeed;
            }
            if (this.lowestCaptureSpeed > ballSpeed) {
                this.lowestCaptureSpeed = ballSpeed;
            }
        }
    }

    public void addMedals(List<Medal> earnedMedals) {
        for (Medal medal : earnedMedals) {
            // Keys are appended without a duplicate check, so a medal earned again is listed
            // again.
            this.medalIds.add(medal.key);
        }
    }
}
