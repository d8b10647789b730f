/*
 * Models one magnet of a level and the moves allowed on it: tryGrab places a free magnet, tryMove
 * and pull shift a placed one, and release frees it, with every move first checked by
 * Level.isPlacementBlocked. isNear decides whether a touch point hits the magnet, using a range
 * that depends on the level's current zoom.
 */
package com.zenvelix.magnetmaze.domain;

/**
 * Magnet moved only through its level's isPlacementBlocked check.
 */
public class Magnet {
    public final float friction = 0.1F;
    public final float scale = 1.0F;
    /**
     * Used by isNear to scale the capture range.
     */
    public final float reach = 3.0F;

    public long releaseTime;
    public long grabTime;

    public boolean dragging;

    public final Position position;

    private final Level level;
    /**
     * Scratch vectors reused by isNear and pull, so neither allocates per call.
     */
    private final Position offset;
    private final Position pullVector;

    public boolean placed;

    public Magnet(Position position, Level level) {
        this.offset = new Position();
        this.pullVector = new Position();

        this.releaseTime = 0;
        this.grabTime = 0;

        this.position = position;
        this.level = level;

        this.placed = false;
        this.dragging = false;
    }

    /**
     * releaseTime is stamped once per grab, since only tryGrab sets placed.
     */
    public void release() {
        if (placed) {
            placed = false;
            releaseTime = System.currentTimeMillis();
        }
    }

    public boolean isNear(Position point) {
        offset.set(position);
        // offset becomes position minus point; the set just before is overwritten.
        Vectors.subtract(offset, position, point);

        // The capture range shrinks as the level's zoom grows.
        final float time = (this.level.zoom - 0.1F) / 4.9F;
        // Worked: zoom 0.1 gives time 0, exponent 1, factor 3, range 0.4; zoom 5.0
        // gives time 1, factor 0.3, range 0.13.
        final float exponent = (float)Math.pow((1.0F - time) * 10.0F, 2.0) / 100.0F;
        final float factor = this.reach * (exponent * 0.9F + 0.1F);
        final float range = factor * 0.1F + 0.1F;

        final float mag = Math.abs(offset.distance());
        // Strict: a point at exactly the range distance does not count.
        return mag < range;
    }

    public void startDragging() {
        dragging = true;
    }

    /**
     * When isPlacementBlocked reports true the magnet stays put and false is returned; otherwise it
     * moves to p, records grabTime and sets placed.
     */
    public boolean tryGrab(Position p) {
        boolean moved = true;

        // A blocked grab changes nothing, not even dragging.
        if (level.isPlacementBlocked(p, this)) {
            moved = false;
        } else {
            grabTime = System.currentTimeMillis();

            // Copies p's values, so the caller may reuse p.
            position.set(p);

            placed = true;
            dragging = true;
        }

        return moved;
    }

    public void stopDragging() {
        dragging = false;
    }

    /**
     * p is an offset added to the current position; pullVector is reused per call.
     */
    public boolean pull(Position p) {
        // For example, a magnet at (1, 1) pulled by (0.5, 0) tries (1.5, 1).
        Vectors.add(pullVector, position, p);
        return tryMove(pullVector);
    }

    public boolean tryMove(Position p) {
        boolean moved = true;

        // Unlike tryGrab, a successful move leaves placed and grabTime as they are.
        if (level.isPlacementBlocked(p, this)) {
            moved = false;
        } else {
            position.set(p);
            dragging = true;
        }

        return moved;
    }
}
