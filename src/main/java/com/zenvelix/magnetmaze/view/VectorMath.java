/*
 * Performs element-wise arithmetic on float arrays in place, writing into a result array or into
 * the vector passed in, with no allocation.
 */
package com.zenvelix.magnetmaze.view;

/**
 * In-place helpers on float arrays used as colours and vectors.
 */
public class VectorMath {
    /**
     * The length of result sets the count. a and b must be at least that long.
     */
    public static void multiplyArrays(float[] result, float[] a, float[] b) {
        for (int i = 0; i < result.length; i++) {
            // Each element is read before it is written, so result may be a or b. Colours {1, 0.5,
            // 0, 1} and {0.5, 0.5, 0.5, 1} give {0.5, 0.25, 0, 1}.
            result[i] = a[i] * b[i];
        }
    }

    public static float vectorLength(float[] a) {
        float sumOfSquares = 0.0f;

        for (float item : a) {
            sumOfSquares += item * item;
        }

        // Euclidean length. For example, {3, 4} gives 5.
        return (float) Math.sqrt(sumOfSquares);
    }

    public static void clearArray(float[] result) {
        for (int i = 0; i < result.length; i++) {
            result[i] = 0.0f;
        }
    }

    public static void copyArray(float[] target, float[] source) {
        // Copies target.length elements, so source must be at least as long as target.
        System.arraycopy(source, 0, target, 0, target.length);
    }

    /**
     * The vector from a to b (b minus a), as DropIntoHoleAnimation heads the camera from its eye
     * to its target. The length of result sets the count.
     */
    public static void subtract(float[] result, float[] a, float[] b) {
        for (int i = 0; i < result.length; i++) {
            // For example, a {1, 1, 1} and b {4, 5, 1} give {3, 4, 0}.
            result[i] = b[i] - a[i];
        }
    }

    /**
     * Scales the vector to length 1; a zero vector is left as it is.
     */
    public static void normalize(float[] vector) {
        final float length = vectorLength(vector);
        if (length == 0) return;
        for (int i = 0; i < vector.length; i++) {
            // For example, {3, 4} becomes {0.6, 0.8}.
            vector[i] /= length;
        }
    }

    /**
     * Divides x, y and z of a homogeneous point by its w, leaving w at 1.
     */
    public static void homogenize(float[] point) {
        // w is read once, before the loop, because the loop also divides point[3] and would
        // otherwise change its own divisor: {2, 4, 6, 2} becomes {1, 2, 3, 1}.
        final float w = point[3];
        for (int i = 0; i < 4; i++) {
            point[i] /= w;
        }
    }
}
