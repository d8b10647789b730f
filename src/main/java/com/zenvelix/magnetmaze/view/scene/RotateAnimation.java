package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;
import android.os.SystemClock;

public class RotateAnimation {

    private final Sprite renderer;
    // Rotating in 2D only.
    private final float[] axis = {0f, 0f, 1f};
    // Flat.
    private float angle = 0.0f;
    private final int period;

    public RotateAnimation(Sprite node, int periodLength) {
        renderer = node;
        period = periodLength;
    }

    private void computeAngle(final boolean isDoubleFrequency) {
        final int interval = isDoubleFrequency ? period / 2 : period;
        final int ticks = (int)(SystemClock.uptimeMillis() % interval);
        final int time = ticks;
        // One full turn per interval. With interval 2000 and uptime % 2000 = 500, the angle is
        // 90°. Double frequency halves the interval, so period must be at least 2.
        final float ratio = 360.0f / interval;
        angle = ratio * time;
    }

    public void rotate(boolean isPaused, boolean isDoubleFrequency) {
        // The angle is recomputed only when isPaused is false. Otherwise the last angle is
        // applied again.
        if (!isPaused) {
            computeAngle(isDoubleFrequency);
        }

        Matrix.rotateM(renderer.modelMatrix, 0, angle, axis[0], axis[1], axis[2]);
    }
}
