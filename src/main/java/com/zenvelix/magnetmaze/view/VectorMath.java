package com.zenvelix.magnetmaze.view;

/**
 * In-place helpers on float arrays used as colours and vectors. Each works over the length of its
 * first array.
 */
public class VectorMath {
    public static void clearArray(float[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = 0;
        }
    }

    public static void copyArray(float[] target, float[] source) {
        System.arraycopy(source, 0, target, 0, target.length);
    }

    /**
     * Element-wise product, as when a colour is tinted by another.
     */
    public static void multiplyArrays(float[] result, float[] a, float[] b) {
        for (int i = 0; i < result.length; i++) {
            result[i] = a[i] * b[i];
        }
    }

    public static void subtract(float[] result, float[] a, float[] b) {
        for (int i = 0; i < result.length; i++) {
            result[i] = a[i] - b[i];
        }
    }

    public static float vectorLength(float[] vector) {
        float sum = 0;
        for (float value : vector) {
            sum += value * value;
        }
        return (float) Math.sqrt(sum);
    }

    /**
     * Scales the vector to length 1; a zero vector is left as it is.
     */
    public static void normalize(float[] vector) {
        final float length = vectorLength(vector);
        if (length == 0) return;
        for (int i = 0; i < vector.length; i++) {
            vector[i] /= length;
        }
    }

    /**
     * Divides x, y and z of a homogeneous point by its w, leaving w at 1.
     */
    public static void homogenize(float[] point) {
        final float w = point[3];
        for (int i = 0; i < 4; i++) {
            point[i] /= w;
        }
    }
}
