/*
 * Static 2D vector helpers on Position, plus length and turning measures over point lists. Most
 * helpers write into a caller-supplied output instead of returning a new object. totalTurnAngle
 * keeps its intermediate points in five static scratch positions shared by all calls.
 */
package com.zenvelix.magnetmaze.domain;

import java.util.List;

public class Vectors {
    private static final Position scratchA, scratchB, scratchC, scratchD, scratchE;

    static {
        scratchA = new Position();
        scratchB = new Position();
        scratchC = new Position();
        scratchD = new Position();
        scratchE = new Position();
    }

    /**
     * Sums the lengths of all edges: four points one apart sum 3.
     */
    public static float pathLength(List<Position> path) {
        float sum = 0;
        // Fewer than two points gives 0.
        for (int i = 1; i < path.size(); ++i) {
            final Position a = path.get(i - 1);
            final Position b = path.get(i);
            sum += a.distance(b);
        }

        return sum;
    }

    public static void limitLength(Position output, float length, Position vector) {
        // Vectors shorter than length pass through unchanged; others are rescaled, so (6,8) with
        // limit 5 becomes (3,4).
        if (Math.abs(vector.distance()) < length) {
            output.set(vector);
        } else {
            normalize(output, vector);
            scale(output, output, length);
        }
    }

    public static void normalize(Position output, Position vector) {
        float len = vector.distance();
        // A zero vector has no direction, so it maps to zero instead of dividing by 0.
        if (len == 0) {
            output.setZero();
        } else {
            output.set(vector.x / len, vector.y / len);
        }
    }

    public static void scale(Position output, Position vector, float scale) {
        // Both products are computed before set, so output may be the same object as vector, as in
        // scale(v, v, k).
        output.set(vector.x * scale, vector.y * scale);
    }

    public static void add(Position result, Position a, Position b) {
        result.set(a.x + b.x, a.y + b.y);
    }

    public static float distance(Position a, Position b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;

        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Adds the angle between successive edges, up to the last point. A straight run adds 0, a
     * right-angle turn pi/2; a zero-length edge makes the sum NaN.
     */
    public static float totalTurnAngle(List<Position> path) {
        float sum = 0;
        for (int i = 2; i < path.size(); ++i) {
            scratchA.set(path.get(i - 2));
            scratchB.set(path.get(i - 1));
            scratchC.set(path.get(i));

            // D and E are the incoming and outgoing edges; dot(A, B, C) computes the same D·E, so
            // the ratio is the cosine of the turn.
            Vectors.subtract(scratchD, scratchB, scratchA);
            Vectors.subtract(scratchE, scratchC, scratchB);

            // Clamped to [-1, 1]: float rounding can put a straight run's ratio just above 1.
            float cosine = dot(scratchA, scratchB, scratchC) / (scratchD.distance() * scratchE.distance());
            // acos gives 0 to pi whatever the turn direction, so left and right turns of the same
            // size add the same amount, and a U-turn adds pi.
            sum += Math.abs(Math.acos(Math.max(-1f, Math.min(1f, cosine))));
        }

        return sum;
    }

    public static void subtract(Position result, Position a, Position b) {
        result.set(a.x - b.x, a.y - b.y);
    }

    /**
     * Dot product of the edges a→b and b→c, not of the points themselves; (0,0), (1,0), (2,0)
     * gives 1.
     */
    public static float dot(Position a, Position b, Position c) {
        float abx = b.x - a.x;
        float aby = b.y - a.y;

        float bcx = c.x - b.x;
        float bcy = c.y - b.y;

        return abx * bcx + aby * bcy;
    }

    /**
     * A quarter-turn clockwise in y-up axes: (1,0) becomes (0,-1).
     */
    public static void rotateRight(Position result, Position vector) {
        result.set(vector.y, -vector.x);
    }

    /**
     * Z component of (a - origin) × (b - origin), positive when b is counter-clockwise of a;
     * origin (0,0), a (1,0), b (0,1) gives 1.
     */
    public static float cross(Position origin, Position a, Position b) {
        final float ax = a.x - origin.x;
        final float ay = a.y - origin.y;

        final float bx = b.x - origin.x;
        final float by = b.y - origin.y;

        return ax * by - ay * bx;
    }

    /**
     * Undoes rotateRight: (1,0) becomes (0,1).
     */
    public static void rotateLeft(Position result, Position vector) {
        result.set(-vector.y, vector.x);
    }
}
