package com.zenvelix.magnetmaze.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A ball moved by inverse-square forces each tick. The scratch Positions are reused on every step,
 * so callers must not hold on to any of them.
 */
public class Ball {
    public final float diameter = 0.1f;
    private final Position startPosition = new Position();
    public final Position position;
    private final Position velocity = new Position();
    private final Position step = new Position();
    private final Position scratchVelocity = new Position();
    private final Position offset = new Position();
    private final Position force = new Position();
    private final Position previousPosition = new Position();
    private final Position tangent = new Position();
    private final Position direction = new Position();
    private final Segment segment = new Segment();
    public boolean offPlatform = false;
    public long offPlatformTime = 0;
    public long startTime = System.currentTimeMillis();
    public long endTime = 0;
    public boolean finished = false;
    public final Position goalEntryVelocity = new Position();
    public final List<Position> trail = new ArrayList<>();
    public final List<Position> goalTrail = new ArrayList<>();
    private final GameController game;
    /**
     * Set by the Level constructor. update dereferences it, so it must be assigned before the
     * first tick.
     */
    public Level level;

    private boolean inGoalRange = false;
    private boolean onIce = false;

    /**
     * The given position is stored and moved in place. startPosition keeps a copy of it for reset.
     */
    public Ball(Position position, GameController game) {
        this.position = position;
        this.startPosition.set(position);
        this.game = game;
        this.trail.add(new Position(this.startPosition));
    }

    private float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * The capture zone always pulls. Once the ball is in goal range, placed magnets and hazards
     * stop acting on it.
     */
    private void applyForces(float elapsedTime) {
        applyForce(this.level.goal.center, this.level.goal.pullStrength, elapsedTime, this.level.goal.reach, 0);
        if (!this.inGoalRange) {
            for (Magnet magnet : this.level.magnetPieces) {
                if (magnet.placed) {
                    applyForce(magnet.position, 1.0f, elapsedTime, 3.0f, 0);
                }
            }
            for (Magnet magnet : this.level.fixedMagnets) {
                if (magnet.placed) {
                    applyForce(magnet.position, 1.0f, elapsedTime, 3.0f, 0);
                }
            }
            for (GoalZone hazard : this.level.hazards) {
                // minDistance 0.2 caps the hazard force at 0.5 / 0.04 = 12.5 per second in
                // magnitude.
                applyForce(hazard.center, -0.5f, elapsedTime, 3.0f, 0.2f);
            }
        }
    }

    /**
     * Reduces speed by scaleFactor × elapsedTime and keeps the direction. When the reduction
     * exceeds the speed, the ball stops instead of reversing. Example: speed 1.0, factor 0.5 and
     * 0.25 s give 0.875.
     */
    private void dampVelocity(float elapsedTime, float scaleFactor) {
        float amount = scaleFactor * elapsedTime;
        float remaining = velocity.distance();
        if (Math.abs(remaining) < amount) {
            velocity.setZero();
            return;
        }
        float adjust = 0;
        if (remaining < 0) {
            adjust = -amount;
        } else {
            adjust = amount;
        }
        Vectors.normalize(scratchVelocity, velocity);
        scratchVelocity.scale(remaining - adjust);
        velocity.set(scratchVelocity);
    }

    /**
     * Inverse-square impulse from source, scaled by elapsed time. It is ignored beyond
     * thresholdDistance. Example: distance 0.5 and scale −0.5 add 2 per second in magnitude.
     */
    private void applyForce(Position source, float scaleFactor, float elapsedTime, float thresholdDistance, float minDistance) {
        Vectors.subtract(offset, position, source);
        Vectors.normalize(force, offset);
        float distance = offset.distance();
        if (distance > thresholdDistance) {
            return;
        }
        // Closer than minDistance the force stops growing
        float strength = Math.max(minDistance, distance);
        force.scale(1.0f / (strength * strength) * scaleFactor);
        force.scale(elapsedTime);
        velocity.add(force);
    }

    /**
     * Turns the velocity like refraction across the edge normal. The angle to the normal becomes
     * asin(speedFactor × sin(angle)).
     */
    private void refractAt(Segment edge) {
        Segments.toVector(tangent, edge);
        Vectors.rotateRight(tangent, tangent);
        float slopeAngle = tangent.toRadians();
        float angleDiff = angleDifference(slopeAngle);
        // Use the opposite normal when the ball comes from the other side of the edge
        if (Math.abs(angleDiff) > Math.PI / 2 && Math.abs(angleDiff) < 3 * Math.PI / 2) {
            Segments.toVector(tangent, edge);
            Vectors.rotateLeft(tangent, tangent);
            slopeAngle = tangent.toRadians();
            angleDiff = angleDifference(slopeAngle);
        }
        // The clamp keeps asin defined and limits the outgoing angle to about 64° from the normal.
        // With speedFactor 1, smaller angles keep their direction.
        float deflection = (float) Math.asin(clamp((float) (speedFactor() * Math.sin(angleDiff)), -0.9f, 0.9f));
        velocity.rotateToAngle(deflection + slopeAngle);
    }

    private float angleDifference(float edgeAngle) {
        Vectors.normalize(direction, velocity);
        return direction.toRadians() - edgeAngle;
    }

    private void moveStep() {
        previousPosition.set(position);
        position.add(step);
        segment.setEnds(previousPosition, position);
        checkCollisions();
    }

    /**
     * There are three phases. Free balls refract and may leave the platform by a wall crossing or
     * enter the zone. Balls in goal range only wait to come within nearRadius. Balls off the
     * platform only stop on a further crossing.
     */
    private void checkCollisions() {
        if (offPlatform) {
            onIce = false;
            if (level.walls.countCrossings(segment) > 0) {
                velocity.setZero();
            }
        } else if (inGoalRange) {
            onIce = false;
            if (level.goal.isNear(segment)) {
                finished = true;
                endTime = System.currentTimeMillis();
                game.win();
            }
        } else {
            for (Segment edge : level.iceEdges.findCrossings(segment)) {
                refractAt(edge);
                // Each ice edge crossed flips onIce. While it is set, drag is skipped and
                // speedFactor is inverted.
                onIce = !onIce;
            }
            int crossingCount = level.walls.countCrossings(segment);
            if (crossingCount > 0) {
                offPlatform = true;
                offPlatformTime = System.currentTimeMillis();
                // Crossing two or more walls in one step stops the ball at once. A single crossing
                // lets it keep moving until isStuck.
                if (crossingCount >= 2) {
                    velocity.setZero();
                }
            } else if (level.goal.isInRange(segment)) {
                // On entering the far radius, the velocity is multiplied by pushStrength (2.0).
                // The velocity from before entry is kept in goalEntryVelocity.
                goalEntryVelocity.set(velocity);
                Vectors.scale(velocity, velocity, level.goal.pushStrength);
                inGoalRange = true;
                goalTrail.add(new Position(previousPosition));
            }
        }
    }

    private void applyDrag(float elapsedTime) {
        if (!onIce) {
            dampVelocity(elapsedTime, game.zone.getScaleFactor());
        }
    }

    private void applyTornadoDrag(float elapsedTime) {
        for (GoalZone hazard : level.hazards) {
            if (hazard.isWithinRadius(position)) {
                dampVelocity(elapsedTime, 6.0f);
            }
        }
    }

    /**
     * Softened scale: factor 2 gives 1.7, and the inverted 0.5 gives 0.65.
     */
    private float speedFactor() {
        float factor = 0;
        if (onIce) {
            factor = 1.0f / game.zone.getScaleFactor();
        } else {
            factor = game.zone.getScaleFactor();
        }
        return 1 + 0.7f * (factor - 1);
    }

    private boolean isStuck() {
        // A ball off the platform keeps moving for 3000 ms, after which update ignores it.
        return offPlatform && System.currentTimeMillis() - offPlatformTime > 3000;
    }

    public void reset() {
        position.set(startPosition);
        onIce = false;
        inGoalRange = false;
        finished = false;
        velocity.setZero();
        offPlatform = false;
        offPlatformTime = 0;
        startTime = System.currentTimeMillis();
        endTime = 0;
        trail.clear();
        goalTrail.clear();
    }

    /**
     * Order matters. Forces and drag change the velocity before it becomes this tick's step, and
     * collisions are checked on the resulting move.
     */
    public void update(int elapsedMillis) {
        if (isStuck() || finished) return;

        float elapsedTime = elapsedMillis / 1000.0f;
        applyForces(elapsedTime);
        applyTornadoDrag(elapsedTime);
        applyDrag(elapsedTime);
        step.set(velocity);
        step.scale(elapsedTime);
        moveStep();

        trail.add(new Position(position));
        if (inGoalRange) goalTrail.add(new Position(position));
    }
}
