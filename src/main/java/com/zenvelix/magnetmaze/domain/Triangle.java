/*
 * Represents a triangle built from three edges and tests whether a point lies inside it. The
 * constructor derives a bounding box and the distinct corner points from the edges. contains first
 * rejects points outside the box, then checks the point's side of each corner-to-corner line.
 */
package com.zenvelix.magnetmaze.domain;

public class Triangle {
    public final Position[] vertices;
    public final Segment[] edges;

    private final float minX, maxX, minY, maxY;

    public Triangle(Segment[] edges) {
        vertices = new Position[3];

        this.edges = edges;

        float minX = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;

        for (Segment edge : edges) {
            minX = Math.min(Math.min(minX, edge.start.x), edge.end.x);
            maxX = Math.max(Math.max(maxX, edge.start.x), edge.end.x);
            minY = Math.min(Math.min(minY, edge.start.y), edge.end.y);
            maxY = Math.max(Math.max(maxY, edge.start.y), edge.end.y);
        }

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        collectVertices(edges);
    }

    /**
     * Cross product of (a - v) and (b - v), positive when b lies counter-clockwise of a around v
     * in y-up axes; v (0,0), a (1,0), b (0,1) gives 1.
     */
    private float crossSign(Position a, Position b, Position v) {
        float aPx = a.x;
        float aPy = a.y;

        float bPx = b.x;
        float bPy = b.y;

        float vx = v.x;
        float vy = v.y;

        return  (aPx - vx) * (bPy - vy) -  (bPx - vx) * (aPy - vy);
    }

    /**
     * Keeps each edge end the first time it appears by Position.equals. More than three distinct
     * points would run past the end of the three-slot array.
     */
    private void collectVertices(Segment[] edges) {
        int vi = 0;

        for (int i = 0; i < 3; ++i) {
            if (!hasVertex(edges[i].start)) {
                vertices[vi++] = edges[i].start;
            }

            if (!hasVertex(edges[i].end)) {
                vertices[vi++] = edges[i].end;
            }
        }
    }

    private boolean hasVertex(Position vertex) {
        boolean has = false;

        // Unfilled slots are still null; the searched point is the receiver of equals, so those
        // slots are passed to equals and never dereferenced.
        for (Position v : vertices) {
            if (vertex.equals(v)) {
                has = true;
                break;
            }
        }

        return has;
    }

    private boolean inBounds(Position p) {
        return p.x >= minX && p.x <= maxX &&
               p.y >= minY && p.y <= maxY;
    }

    public boolean contains(Position p) {
        boolean withinBounds = inBounds(p);
        boolean withinTriangle = false;

        if (withinBounds) {
            // Inside means all three signs agree, whichever way the corners wind: with corners
            // (0,0), (1,0), (0,1) and p (0.2,0.2), the values are 0.2, 0.6 and 0.2. A value of
            // exactly 0 counts as non-negative.
            boolean d1 = crossSign(p, vertices[0], vertices[1]) < 0.0F;
            boolean d2 = crossSign(p, vertices[1], vertices[2]) < 0.0F;
            boolean d3 = crossSign(p, vertices[2], vertices[0]) < 0.0F;

            withinTriangle =  ((d1 == d2) && (d2 == d3));
        }

        return withinTriangle;
    }
}
