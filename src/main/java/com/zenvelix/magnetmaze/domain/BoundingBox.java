/*
 * Computes an axis-aligned box around a set of segments and answers clamping, containment and
 * crossing queries against it. Clamping and containment pad the box by unitScale (1) on every
 * side. The box is fixed at construction, and countCrossings hands the stored segments to
 * Segment.countCrossings.
 */
package com.zenvelix.magnetmaze.domain;

public class BoundingBox {
    private final float unitScale = 1.0F;
    private final Segment[] segments;

    public final float minX;
    public final float maxX;
    public final float minY;
    public final float maxY;

    public BoundingBox(Segment[] segments) {
        this.segments = segments;

        // Starting at 0 rather than at the first point means the box always includes the origin:
        // segments with x only in 2..5 still give minX 0, and an empty array gives a zero box.
        float minX = 0;
        float maxX = 0;
        float minY = 0;
        float maxY = 0;

        for (Segment segment : segments) {
            minX = Math.min(segment.start.x, Math.min(segment.end.x, minX));
            maxX = Math.max(segment.start.x, Math.max(segment.end.x, maxX));
            minY = Math.min(segment.start.y, Math.min(segment.end.y, minY));
            maxY = Math.max(segment.start.y, Math.max(segment.end.y, maxY));
        }

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public float size() {
        float dx = maxX - minX;
        float dy = maxY - minY;

        return Math.max(dx, dy);
    }

    public float clampY(float y) {
        // Clamps into [minY - 1, maxY + 1]; with minY 0 and maxY 4, y 7 becomes 5 and y -3 becomes
        // -1.
        return Math.max(Math.min(y, maxY + unitScale), minY - unitScale);
    }

    public float clampX(float x) {
        return Math.max(Math.min(x, maxX + unitScale), minX - unitScale);
    }

    public int countCrossings(Segment segment) {
        return segment.countCrossings(segments);
    }

    public boolean contains(Position p) {
        return p.x >= minX - unitScale &&
                p.x <= maxX + unitScale &&
                p.y >= minY - unitScale &&
                p.y <= maxY + unitScale;
    }
}
