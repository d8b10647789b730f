package com.zenvelix.magnetmaze.view;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Perspective configuration of the GL surface.
 */
public class Projection {

    /**
     * Perspective matrix
     */
    public final float[] projectionMatrix;

    /**
     * Near clipping plane.
     */
    public final float nearPlane;

    /**
     * Distance from eye to far clipping plane.
     */
    public final float farPlane;

    /**
     * Viewport width.
     */
    public int viewportWidth;

    /**
     * Viewport height.
     */
    public int viewportHeight;

    /**
     * Top plane coordinate along the y axis.
     */
    public float top;

    /**
     * Bottom plane coordinate along the y axis.
     */
    public float bottom;

    /**
     * Left plane coordinate along the x axis.
     */
    public float left;

    /**
     * Right plane coordinate along the x axis.
     */
    public float right;

    private float surfaceWidth;
    private float surfaceHeight;
    private float halfHeight;

    /**
     * Create a new Projection.
     */
    public Projection() {
        this.nearPlane = 1f;
        this.farPlane = 15f;

        this.projectionMatrix = new float[16];
        // This starting value is replaced whenever setZoom is called.
        this.halfHeight = 6f;
    }

    /**
     * Apply the new viewport and compute the perspective.
     */
    public void apply() {
        // setSize must run first; with a zero height the aspect ratio below is NaN or infinite.
        viewportWidth = (int) surfaceWidth;
        viewportHeight = (int) surfaceHeight;

        top = halfHeight;
        bottom = -halfHeight;
        // Scaling by the aspect ratio keeps units square. For example, 1080x1920 with halfHeight 6
        // gives right = 3.375.
        right = (surfaceWidth / surfaceHeight) * halfHeight;
        left = -right;

        // GL calls need the current GL context, so apply must run on the GL thread.
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);

        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, nearPlane, farPlane);
    }

    /**
     * Set the current zoom.
     *
     * @param zoom Zoom factor.
     */
    public void setZoom(float zoom) {
        // Zoom 1 gives halfHeight 1/6 and zoom 0.5 gives 1/3. Zoom 0 gives an infinite frustum.
        halfHeight = 1f / (6f * zoom);
    }

    /**
     * Set the current surface size.
     *
     * @param width  Width of the surface
     * @param height Height of the surface
     */
    public void setSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
