/*
 * Treats a set of triangles as one region: a point is inside if any triangle contains it, and an
 * empty array contains nothing.
 */
package com.zenvelix.magnetmaze.domain;

public class TriangleArea {
    private Triangle[] triangles;

    public TriangleArea(Triangle[] triangles) {
        this.triangles = triangles;
    }

    public boolean contains(Position p) {
        boolean contains = false;

        for (Triangle triangle : triangles) {
            if (triangle.contains(p)) {
                contains = true;
                break;
            }
        }

        return contains;
    }
}
