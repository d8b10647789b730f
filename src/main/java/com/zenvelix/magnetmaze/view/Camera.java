package com.zenvelix.magnetmaze.view;

import android.opengl.Matrix;

/**
 * Handles the positioning of the game's camera.
 */
public class Camera {

    /**
     * 4x4 view matrix
     */
    public final float[] viewMatrix = new float[16];

    public final float[] eye;
    public final float[] center;
    public final float[] up;

    /**
     * Create a new Camera.
     *
     * @param eye    Eye position.
     * @param center Center position.
     * @param up     Up vector.
     */
    public Camera(float[] eye, float[] center, float[] up) {
        // The arrays are stored, not copied, so move changes the caller's arrays too.
        this.eye = eye;
        this.center = center;
        this.up = up;

        updateView();
    }

    public static Camera createDefault() {
        // Set the camera position (View matrix)
        final float[] eye = {0f, 0f, 10f};
        // The camera looks along -z from z = 10. With near plane 1 and far plane 15, it sees z
        // from 9 down to -5.
        final float[] center = {0f, 0f, -1f};
        final float[] up = {0f, 1f, 0f};

        return new Camera(eye, center, up);
    }

    /**
     * Update the view matrix using the current eye centre and up coordinates.
     */
    private void updateView() {
        Matrix.setLookAtM(viewMatrix, 0, eye[0], eye[1], eye[2], center[0], center[1], center[2], up[0], up[1], up[2]);
    }

    /**
     * Move the camera.
     *
     * @param x Horizontal movement.
     * @param y Vertical movement.
     */
    public void move(float x, float y) {
        // Eye and center shift by the same amount, so the camera pans without turning.
        eye[0] += x;
        eye[1] += y;
        center[0] += x;
        center[1] += y;

        updateView();
    }
}
