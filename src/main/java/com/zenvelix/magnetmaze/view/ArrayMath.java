package com.zenvelix.magnetmaze.view;

public class ArrayMath {
    /**
     * The length of result sets the count. a and b must be at least that long.
     */
    public static void multiplyArrays(float[] result, float[] a, float[] b) {
        for (int i = 0; i < result.length; i++) {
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
}
