/*
 * Shared colors as float arrays of red, green, blue and alpha, each between 0 and 1, and every
 * entry here is fully opaque. The references are final, but the elements can still be written,
 * which changes that color for every user.
 */
package com.zenvelix.magnetmaze.view.colors;

public class Colors {
    public static final float[] WHITE = {1.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] BLACK = {0.0f, 0.0f, 0.0f, 1.0f};
    public static final float[] RED = {1.0f, 0.2f, 0.2f, 1.0f};
    public static final float[] GREEN = {0.2f, 1.0f, 0.2f, 1.0f};
    public static final float[] BLUE = {0.2f, 0.2f, 1.0f, 1.0f};
    public static final float[] DARK_BLUE = {0.2f, 0.2f, 0.5f, 1.0f};
    public static final float[] YELLOW = {1.0f, 1.0f, 0.1f, 1.0f};
    public static final float[] ORANGE = {0.9f, 0.5f, 0.2f, 1.0f};
    public static final float[] PURPLE = {0.3f, 0.05f, 0.3f, 1.0f};
    public static final float[] GRAY = {0.7f, 0.7f, 0.7f, 1.0f};
    public static final float[] SLATE = {0.6f, 0.6f, 0.8f, 1.0f};
    public static final float[] PINK = {1.0f, 0.7f, 0.7f, 1.0f};
    public static final float[] TAN = {0.8f, 0.7f, 0.4f, 1.0f};
}
