package com.zenvelix.magnetmaze.domain;

/**
 * Magnetic field whose strength falls off with distance from the center.
 * <p>
 * This class stores the configuration used to model the central attraction
 * point of a level. The actual pulling behavior is implemented by the ball
 * physics code.
 * </p>
 */
public class CaptureZone {

    public final Position center;

    /**
     * The win check only runs for balls already within farRadius. farRadius must therefore stay
     * larger than nearRadius for a level to be winnable.
     */
    public final float farRadius = 0.2f;

    public final float nearRadius = 0.05f;

    /**
     * These are the scale and range passed to the ball's inverse-square force. Beyond a reach of
     * 3.0 the center has no effect.
     */
    public final float pullStrength = -0.5f;

    public final float pushStrength = 2.0f;

    public final float reach = 3.0f;

    /**
     * Creates a capture zone centered at the supplied position.
     *
     * @param center capture-zone center
     */
    public CaptureZone(Position center) {
        this.center = center;
    }

    /**
     * Checks whether a ball has reached the center.
     *
     * @param segment current movement segment of the ball
     * @return true when the ball is in the near-capture band
     */
    public boolean isNear(Segment segment) {
        return segment.distanceTo(center) <= nearRadius;
    }

    /**
     * Checks whether a ball is close enough to be captured.
     *
     * @param segment current movement segment of the ball
     * @return true when the ball is within far-capture range
     */
    public boolean isInRange(Segment segment) {
        return segment.distanceTo(center) <= farRadius;
    }
}
