/*
 * Over 500 ms this shrinks the sprite's model matrix by x, which falls from 1 to 0, and sets tint
 * alpha to x cubed; afterwards it hides the sprite.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.VectorMath;

/**
 * Shrink the associated sprite.
 */
public class ShrinkAnimation {

    private final Sprite renderer;
    private final float[] matrix = new float[4];

    public ShrinkAnimation(Sprite node) {
        renderer = node;
    }

    private float easeCubic(float x) {
        return (float)Math.pow(x, 3);
    }

    private float[] computeMatrix(float factor) {
        VectorMath.copyArray(matrix, renderer.color);
        matrix[3] = factor;
        return matrix;
    }

    public void shrink(long start) {
        final int length = 500;
        long elapsedTime = System.currentTimeMillis() - start;

        if(elapsedTime > length) {
            renderer.visible = false;
        } else {
            // At 250 ms x is 0.5, so the scale is 0.5 and alpha is 0.125; at exactly 500 ms the
            // scale is zero.
            float x = 1.0f - (elapsedTime / (float) length);
            Matrix.scaleM(renderer.modelMatrix, 0, renderer.modelMatrix, 0, x, x, x);
            renderer.tint = computeMatrix(easeCubic(x));
        }
    }
}
