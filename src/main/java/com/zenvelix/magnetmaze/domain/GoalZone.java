/*
 * Holds a goal centre plus fixed tuning constants set in the constructor; isWithinRadius counts a
 * point exactly 0.2 away as inside.
 */
package com.zenvelix.magnetmaze.domain;

public class GoalZone {
    public final float radius;
    public final float minDepth;
    public final float maxDepth;

    public final float snapRange;

    public final Position center;

    public GoalZone(Position center) {
        this.radius = 0.2F;
        this.minDepth = -0.5F;
        this.maxDepth = 3.0F;

        this.snapRange = 6.0F;
        this.center = center;
    }

    public boolean isWithinRadius(Position p) {
        return p.distance(center) <= radius;
    }
}
