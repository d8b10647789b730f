/*
 * scaleIn and scaleOut animate a sprite over 150 ms from a start time on the wall clock. Each
 * frame multiplies its model matrix by a scale factor and sets tint to its color with alpha
 * replaced. After 150 ms neither changes anything, so the last tint stays.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.view.VectorMath;

/**
 * Scale the associated View.
 */
public class ScaleAnimation {

    private final Sprite renderer;
    private final float[] matrix = new float[4];

    public ScaleAnimation(Sprite sprite) {
        renderer = sprite;
    }

    /**
     * Returns the one shared buffer, so tint refers to it and every later call overwrites it.
     */
    private float[] computeColor(float intensity) {
        VectorMath.copyArray(matrix, renderer.color);
        matrix[3] = intensity;
        return matrix;
    }

    public void scaleIn(long start) {
        final int length = 150;
        long elapsedTime = System.currentTimeMillis() - start;

        if(elapsedTime < length) {
            renderer.visible = true;
            float percent = elapsedTime / (float) length;
            // Grows from 1 to 2 while intensity falls from 0.1 to 0.05: at 75 ms the factor is 1.5
            // and intensity is 0.075.
            float factor = 1.0f + percent;
            Matrix.scaleM(renderer.modelMatrix, 0, factor, factor, factor);

            final float baseIntensity = 0.05f;
            final float brightnessFactor = 1f - percent;
            final float colorIntensity = baseIntensity + baseIntensity * brightnessFactor;
            renderer.tint = computeColor(colorIntensity);
        }
    }

    public void setHighlight(boolean on) {
        renderer.tint = on ? computeColor(0.05f) : renderer.color;
    }

    public void scaleOut(long start) {
        final int length = 150;
        long elapsedTime = System.currentTimeMillis() - start;

        if (elapsedTime < length) {
            float percent = elapsedTime / (float) length;
            // Reverse of scaleIn: the factor goes from 2 to 1 and intensity from 0.05 to 0.1.
            float factor = 1 - percent + 1;
            Matrix.scaleM(renderer.modelMatrix, 0, factor, factor, factor);

            final float baseIntensity = 0.05f;
            final float brightnessFactor = percent;
            final float colorIntensity = baseIntensity + baseIntensity * brightnessFactor;
            renderer.tint = computeColor(colorIntensity);
        }
    }
}
