/*
 * Holds a light's position, color vector and intensity, and derives ambient, diffuse and specular
 * colors from them on request. Each getter scales the RGB channels by intensity times a fixed
 * factor and writes the result into its own reused array. The position and base color fields keep
 * the arrays passed to the constructor, while direction is filled from the position once at
 * construction.
 */
package com.zenvelix.magnetmaze.view.scene;

import com.zenvelix.magnetmaze.view.VectorMath;

public class ColorTint {
    // A particular color filter to tint object color

    public final float[] position, direction = new float[3], baseColor;
    public float[] colorVector;
    public float intensity;
    public final float brightness;

    private final float ambientScale = 0.1f;
    private final float diffuseScale = 0.8f;
    private final float specularScale = 1f;

    private float[] ambientColor = new float[4];
    private float[] diffuseColor = new float[4];
    private float[] specularColor = new float[4];

    public ColorTint(float[] pos, float[] color, float intensity) {
        this.position = pos;
        this.colorVector = color;
        this.intensity = intensity;
        VectorMath.copyArray(direction, pos);
        this.baseColor = color;
        this.brightness = intensity;
    }

    /**
     * Writes the color vector times intensity times scale into RGB and copies alpha unscaled; with
     * intensity 0.5 and ambient scale 0.1, a red of 1.0 becomes 0.05. colorVector needs at least
     * four entries.
     */
    private void scaleColor(float[] color, float scale) {
        float level = intensity * scale;
        color[0] = colorVector[0] * level;
        color[1] = colorVector[1] * level;
        color[2] = colorVector[2] * level;
        color[3] = colorVector[3];
    }

    /**
     * Writes into the constructor's position array, so its caller sees the change; direction is
     * not updated.
     */
    public void setPosition(float x, float y, float z) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
    }

    /**
     * Empty per-frame hook that LevelTint overrides.
     */
    public void update() {
    }

    /**
     * Each getter recomputes from the current intensity and returns the same array every call, so
     * a held reference changes on the next call.
     */
    public float[] getAmbient() {
        scaleColor(ambientColor, ambientScale);
        return ambientColor;
    }

    public float[] getDiffuse() {
        scaleColor(diffuseColor, diffuseScale);
        return diffuseColor;
    }

    public float[] getSpecular() {
        scaleColor(specularColor, specularScale);
        return specularColor;
    }
}
