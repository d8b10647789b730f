/*
 * Static helpers on Segment: turning a segment into its direction vector, copying it with its ends
 * swapped or in a fixed order, and finding the non-overlapping pieces of two collinear segments.
 */
package com.zenvelix.magnetmaze.domain;

public class Segments {
    public static void toVector(Position vector, Segment segment) {
        vector.set(segment.end.x - segment.start.x, segment.end.y - segment.start.y);
    }

    /**
     * Returns null unless both ends of other lie on segment's line, the toRightOf checks pass and
     * the segments differ; for example (0,0)-(2,0) and (1,0)-(2,0) share an end and give one piece
     * (0,0)-(1,0).
     */
    public static Segment[] intersect(Segment segment, Segment other) {
        if (!segment.liesOn(other))
            return null;

        Segment copy1 = new Segment();
        Segment copy2 = new Segment();
        copyOrdered(copy1, segment);
        copyOrdered(copy2, other);

        if (copy1.start.toRightOf(copy2.end) || copy2.start.toRightOf(copy1.end))
            return null;

        if (copy1.start.equals(copy2.start) && copy1.end.equals(copy2.end))
            return null;

        if (copy1.start.equals(copy2.start)) {
            return new Segment[]{new Segment(copy1.end, copy2.end)};
        } else if (copy1.end.equals(copy2.end)) {
            return new Segment[]{new Segment(copy1.start, copy2.start)};
        } else {
            return new Segment[]{new Segment(copy1.start, copy2.start), new Segment(copy1.end, copy2.end)};
        }
    }

    public static void copyReversed(Segment target, Segment source) {
        target.start.set(source.end);
        target.end.set(source.start);
    }

    /**
     * Ordering by x then y makes the start and end comparisons in intersect independent of each
     * segment's direction.
     */
    public static void copyOrdered(Segment target, Segment source) {
        if (!source.isOrdered())
            copyReversed(target, source);
        else
            target.copyFrom(source);
    }
}
