/*
 * Keeps a fixed set of segments and returns whatever other.findCrossings computes against that
 * set.
 */
package com.zenvelix.magnetmaze.domain;

import java.util.List;

public class SegmentFinder {
    private final Segment[] segments;

    public SegmentFinder(Segment[] segments) {
        this.segments = segments;
    }

    public List<Segment> findCrossings(Segment other) {
        return other.findCrossings(segments);
    }
}
