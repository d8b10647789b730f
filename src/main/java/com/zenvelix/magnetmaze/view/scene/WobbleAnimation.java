package com.zenvelix.magnetmaze.view.scene;

public class WobbleAnimation {

    private SceneNode camera;

    private float previousOffset = 0f;

    public WobbleAnimation(SceneNode node) {
        camera = node;
    }

    public void animate(long start) {
        final int length = 250;
        long elapsedTime = System.currentTimeMillis() - start;

        float freq = 0.0f;

        // sin(5πt/250) gives 2.5 swings in 250 ms, with an amplitude of 0.01 that shrinks linearly
        // to 0.
        if (elapsedTime < length) {
            float factor = (length - elapsedTime) / (float) length;
            float x = (float) Math.PI * elapsedTime * 5;
            x /= length;
            float a = 0.01f;
            freq = (float) Math.sin(x) * factor * a;
        }

        // Only the change since the last frame is applied. Once freq is back to 0, eye and center
        // return to where they started.
        float delta = freq - previousOffset;
        camera.camera.eye[0] += delta;
        camera.camera.center[0] += delta * 2;
        previousOffset = freq;

    }
}
