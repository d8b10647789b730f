/*
 * Holds final references to vertex, normal and texture coordinate arrays; the no-argument
 * constructor gives a mesh with all three arrays empty.
 */
package com.zenvelix.magnetmaze.model;

public class Mesh {
    public final float[] normals;
    public final float[] textureCoords;
    public final float[] vertices;

    public Mesh() {
        this(new float[0], new float[0], new float[0]);
    }

    public Mesh(float[] vertices, float[] normals, float[] textureCoords) {
        this.vertices = vertices;
        this.normals = normals;
        this.textureCoords = textureCoords;
    }
}
