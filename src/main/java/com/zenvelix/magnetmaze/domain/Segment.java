package com.zenvelix.magnetmaze.domain;

import java.util.ArrayList;
import java.util.List;

public class Segment {
    public final Position start = new Position();
    public final Position end = new Position();

    List<Segment> overlaps = new ArrayList<Segment>();

    public Segment() {
    }

    public Segment(Position start, Position end) {
        this.start.set(start);
        this.end.set(end);
    }

    /**
     * Sign of the cross product. It is 0 only for points exactly on the line, since no tolerance
     * is used.
     */
    private int side(Position point) {
        // Uses cross product to determine if on left or right side
        float z = ((end.x - start.x) * (point.y - start.y) - (end.y - start.y) * (point.x - start.x));
        return z == 0 ? 0 : (z > 0 ? 1 : -1);
    }

    /**
     * Finds distance from the closest point on the line segment to the queried point
     */
    public float distanceTo(Position point) {
        // Check if the point lies beyond the end point of the segment
        if (Vectors.dot(start, end, point) > 0) {
            return Vectors.distance(end, point);
        }
        // Check if the point lies beyond the start point of the segment
        else if (Vectors.dot(end, start, point) > 0) {
            return Vectors.distance(start, point);
        } else {
            // A segment of zero length is treated as a single point
            float magnitude = Vectors.distance(start, end);
            if (magnitude == 0) return Vectors.distance(start, point);
            // Find the distance from the point to the line using cross product
            return Math.abs(Vectors.cross(start, end, point) / magnitude);
        }
    }

    /**
     * Reports the number of segments crossed
     */
    public int countCrossings(Segment[] others) {
        // Touching segments are counted too, as in crosses.
        int sum = 0;
        for (Segment other : others) {
            if (other.crosses(this)) sum++;
        }
        return sum;
    }

    public void setEnds(Position start, Position end) {
        this.start.set(start);
        this.end.set(end);
    }

    public void copyFrom(Segment segment) {
        start.set(segment.start);
        end.set(segment.end);
    }

    /**
     * Lexicographic order by x, then y. A zero-length segment is not ordered.
     */
    public boolean isOrdered() {
        return start.x < end.x || (start.x == end.x && start.y < end.y);
    }

    /**
     * Returns this segment's own list, which is cleared on every call. Copy it before calling
     * again.
     */
    public List<Segment> findCrossings(Segment[] others) {
        overlaps.clear();
        for (Segment other : others) {
            if (other.crosses(this)) overlaps.add(other);
        }
        return overlaps;
    }

    /**
     * Checks if two segments cross or touch by testing the endpoints of each
     * segment against the line of the other
     */
    public boolean crosses(Segment other) {
        // See if the current pair of segments crosses by testing sides
        int side00 = other.side(start);
        int side01 = other.side(end);
        if (side00 != 0 && side01 != 0 && side00 == side01) return false;
        int side10 = side(other.start);
        int side11 = side(other.end);
        // Touching counts: an endpoint exactly on the other line gives true. Collinear segments
        // therefore report true even when they are apart along the line.
        return side10 == 0 || side11 == 0 || side10 != side11;
    }

    public boolean liesOn(Segment segment) {
        // Checks if both endpoints of the other segment lie on this line
        int side0 = side(segment.start);
        int side1 = side(segment.end);
        return side0 == 0 && side1 == 0;
    }

    /**
     * Direction matters, so reversed ends compare unequal. null gives false.
     */
    public boolean sameEnds(Segment segment) {
        return segment != null && segment.start.equals(start) && segment.end.equals(end);
    }

    @Override
    public String toString() {
        return "<" + start + ", " + end + ">";
    }
}
