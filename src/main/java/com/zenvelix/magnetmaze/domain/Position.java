/*
 * Stores a mutable 2-D point and offers in-place arithmetic, lengths and angles for the level and
 * magnet code, leaving the distance between two points to Vectors.
 */
package com.zenvelix.magnetmaze.domain;

/**
 * A mutable 2-D point or vector on the platform plane. Gson reads and writes it as {"x": .., "y": ..},
 * so the field names and the no-arg constructor stay. Equality is by value.
 */
public class Position {
    public float x;
    public float y;

    public Position() {
    }

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Position(Position other) {
        // Copies the values, so the new point shares no state with other.
        this(other.x, other.y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Position other) {
        set(other.x, other.y);
    }

    public void setZero() {
        set(0, 0);
    }

    /**
     * In place: (1, 2) plus (3, 4) leaves this at (4, 6).
     */
    public void add(Position other) {
        set(x + other.x, y + other.y);
    }

    public void scale(float factor) {
        set(x * factor, y * factor);
    }

    /**
     * The vector's length.
     */
    public float distance() {
        // For example, (3, 4) has length 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The Euclidean distance to another point.
     */
    public float distance(Position other) {
        return Vectors.distance(this, other);
    }

    /**
     * The vector's angle from the x axis, in radians (-pi to pi).
     */
    public float toRadians() {
        // atan2 takes y first: (0, 1) gives pi/2 and (-1, 0) gives pi.
        return (float) Math.atan2(y, x);
    }

    /**
     * Points the vector at an absolute angle in radians and keeps its length.
     */
    public void rotateToAngle(float angle) {
        final float length = distance();
        set((float) Math.cos(angle) * length, (float) Math.sin(angle) * length);
    }

    /**
     * True when this point comes after the other in the order of Segment.isOrdered: by x, then y.
     */
    public boolean toRightOf(Position other) {
        // For example, (1, 2) is to the right of (1, 1) and of (0, 5).
        return x > other.x || (x == other.x && y > other.y);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Position)) return false;
        Position other = (Position) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
