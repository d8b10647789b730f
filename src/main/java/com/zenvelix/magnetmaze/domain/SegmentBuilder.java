/*
 * Turns a mesh's flat vertex array into per-face triangles or into an outline of edges. Both read
 * three floats per vertex and nine per face, and use only the first two floats of each vertex.
 * buildOutline walks every triangle edge in turn. If an edge matches one already kept, both are
 * dropped; if Segments.intersect splits it against a kept edge, the pieces are added and the kept
 * edge is dropped. Otherwise the edge is kept.
 */
package com.zenvelix.magnetmaze.domain;

import com.zenvelix.magnetmaze.model.Mesh;

import java.util.ArrayList;

public class SegmentBuilder {
    /**
     * Finds the first unmarked kept edge for which sameEnds(next) holds and marks it for removal.
     * Returning true tells the caller not to keep next either, so an edge shared by two faces
     * leaves the outline entirely.
     */
    private boolean attachToChain(ArrayList<Segment> chain, Segment next, ArrayList<Segment> ignored) {
        boolean found = false;

        for (Segment segment : chain) {
            if (!ignored.contains(segment) && segment.sameEnds(next)) {
                ignored.add(segment);
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Tries each unmarked kept edge against next with Segments.intersect. On the first non-null
     * result, it appends an ordered copy of each returned piece, marks the old edge and returns
     * true, so next itself is never added.
     */
    private boolean connectSplit(ArrayList<Segment> chain, Segment next, ArrayList<Segment> ignored) {
        Segment[] connected;
        boolean found = false;

        for (Segment segment : chain) {
            if (ignored.contains(segment)) {
                continue;
            }

            connected = Segments.intersect(segment, next);
            if (connected != null) {
                for (Segment connect : connected) {
                    Segment se = new Segment();
                    Segments.copyOrdered(se, connect);
                    chain.add(se);
                }

                ignored.add(segment);
                found = true;
                // Breaking right after adding to chain stops the for-each from continuing over a
                // list it just changed, which would throw ConcurrentModificationException.
                break;
            }
        }

        return found;
    }

    private Segment[] buildSegments(Mesh mesh) {
        float[] vertices = mesh.vertices;
        // Integer division drops leftover floats: 20 floats give 2 faces.
        int faceCount = vertices.length / 3 / 3;

        Segment[] segments = new Segment[faceCount * 3];

        for (int i = 0; i < faceCount; ++i) {
            int vertIdx = i * 3 * 3;
            int segIdx  = i * 3;

            // Edges run corner 0 to 1, 1 to 2 and 2 to 0, so face i fills slots 3i to 3i+2; face 1
            // reads floats 9, 10, 12, 13, 15 and 16.
            segments[segIdx] = new Segment(
                    new Position(vertices[vertIdx + 0], vertices[vertIdx + 1]),
                    new Position(vertices[vertIdx + 3], vertices[vertIdx + 4]));

            segments[segIdx + 1] = new Segment(
                    new Position(vertices[vertIdx + 3], vertices[vertIdx + 4]),
                    new Position(vertices[vertIdx + 6], vertices[vertIdx + 7]));

            segments[segIdx + 2] = new Segment(
                    new Position(vertices[vertIdx + 6], vertices[vertIdx + 7]),
                    new Position(vertices[vertIdx + 0], vertices[vertIdx + 1]));
        }

        return segments;
    }

    public Segment[] buildOutline(Mesh mesh) {
        Segment[] groups = buildSegments(mesh);

        ArrayList<Segment> all = new ArrayList<>();
        ArrayList<Segment> ignore = new ArrayList<>();

        Segment se;

        for (Segment segment : groups) {
            se = new Segment();
            Segments.copyOrdered(se, segment);

            if (!attachToChain(all, se, ignore)) {
                if (!connectSplit(all, se, ignore)) {
                    all.add(se);
                }
            }
        }

        // Marked edges are removed only after the loop, so the checks above can still skip them
        // through ignore.
        all.removeAll(ignore);

        return all.toArray(new Segment[all.size()]);
    }

    /**
     * Builds one Triangle per face from the same three edges as buildSegments, with no matching or
     * splitting, so interior faces are kept.
     */
    public Triangle[] buildTriangles(Mesh mesh) {
        float[] vertices = mesh.vertices;
        int faceCount = vertices.length / 3 / 3;

        Triangle[] triangles = new Triangle[faceCount];

        for (int i = 0; i < faceCount; ++i) {
            Segment[] segments = new Segment[3];

            int vertIdx = i * 3 * 3;

            segments[0] =  new Segment(
                    new Position(vertices[vertIdx + 0], vertices[vertIdx + 1]),
                    new Position(vertices[vertIdx + 3], vertices[vertIdx + 4]));

            segments[1] = new Segment(
                    new Position(vertices[vertIdx + 3], vertices[vertIdx + 4]),
                    new Position(vertices[vertIdx + 6], vertices[vertIdx + 7]));

            segments[2] = new Segment(
                    new Position(vertices[vertIdx + 6], vertices[vertIdx + 7]),
                    new Position(vertices[vertIdx + 0], vertices[vertIdx + 1]));

            triangles[i] = new Triangle(segments);
        }

        return triangles;
    }
}
