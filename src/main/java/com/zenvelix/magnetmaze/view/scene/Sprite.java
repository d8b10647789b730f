/*
 * Turns a mesh into render-ready data: scaled vertex positions, texture coordinates and normals in
 * direct float buffers, plus a texture id or color, shininess, light type and a model matrix.
 * Subclasses override prepare, call it first to reset the matrix to identity, then add their own
 * transforms and visibility for the frame.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.model.Mesh;
import com.zenvelix.magnetmaze.view.VectorMath;
import com.zenvelix.magnetmaze.view.colors.Colors;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Sprite {
    // A class that represents a 'sprite' - a particular piece of geometry with texture
    // Camera, view and projection are determined by the scene
    public final FloatBuffer vertexBuffer;
    /**
     * Texture coordinates and normals are buffered as given; only vertex positions are scaled by
     * the radius.
     */
    public final FloatBuffer texCoordBuffer;
    public final FloatBuffer normalBuffer;
    /**
     * Counts vertices as xyz triples, so the mesh vertex array length should be a multiple of 3.
     */
    public final int vertexCount;
    public final int textureId;
    public final float shininess;
    /**
     * Holds the caller's array; MagnetSprite resets it to color each frame.
     */
    public float[] tint;
    public final float[] modelMatrix = new float[16];
    /**
     * Filled from the constructor tint, so later changes to tint do not alter it.
     */
    public final float[] color = new float[4];
    public final int lightType;
    /**
     * Subclasses set this in prepare; the sprite starts visible.
     */
    public boolean visible = true;
    public final boolean textured;

    /**
     * Textured form: the tint is white and the texture is used.
     */
    public Sprite(Mesh mesh, float radius, float shininess, int lightType, int texture) {
        // Textured form: the tint is white and the texture is used.
        this(mesh, radius, shininess, lightType, Colors.WHITE, texture, true);
    }

    /**
     * Color-only form: the texture id is -1 and no texture is used.
     */
    public Sprite(Mesh mesh, float radius, float shininess, int lightType, float[] colorTint) {
        // Color-only form: the texture id is -1 and no texture is used.
        this(mesh, radius, shininess, lightType, colorTint, -1, false);
    }

    public Sprite(Mesh mesh, float radius, float shininess, int lightType, float[] colorTint, int texture, boolean textured) {
        this.shininess = shininess;
        float[] meshVertices = mesh.vertices;
        float[] finalVertices = new float[meshVertices.length];
        // Scales every coordinate uniformly, so radius 0.2 turns a vertex at (1, 0, 0) into (0.2,
        // 0, 0).
        for (int i = 0; i < meshVertices.length; i++) {
            finalVertices[i] = meshVertices[i] * radius;
        }

        this.vertexBuffer = toBuffer(finalVertices);
        this.texCoordBuffer = toBuffer(mesh.textureCoords);
        this.normalBuffer = toBuffer(mesh.normals);
        this.vertexCount = mesh.vertices.length/3;
        this.lightType = lightType;
        this.tint = colorTint;
        VectorMath.copyArray(color, tint);
        this.textureId = texture;
        this.textured = textured;
    }

    /**
     * Uses 4 bytes per float in native byte order, as OpenGL attribute pointers expect.
     */
    private FloatBuffer toBuffer(float[] buffer) {
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(buffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) floatBuffer.put(buffer)).position(0);
        return floatBuffer;
    }

    /**
     * Subclasses call this first, so each frame's transforms start from identity instead of piling
     * up.
     */
    public void prepare() {
        Matrix.setIdentityM(modelMatrix, 0);
    }
}
