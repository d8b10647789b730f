package com.zenvelix.magnetmaze.view.scene;

public class WobbleAnimation {

    private SceneNode node;

    private float previousOffset = 0f;

    public WobbleAnimation(SceneNode node) {
        this.node = node;
    }

    public void animate(long start) {
        final int length = 250;
        long elapsedTime = System.currentTimeMillis() - start;

        float offset = 0.0f;

        // sin(5πt/250) gives 2.5 swings in 250 ms, with an amplitude of 0.01 that shrinks linearly
        // to 0.
        if (elapsedTime < length) {
            float factor = (length - elapsedTime) / (float) length;
            float phase = (float) Math.PI * elapsedTime * 5;
            phase /= length;
            float amplitude = 0.01f;
            offset = (float) Math.sin(phase) * factor * amplitude;
        }

        // Only the change since the last frame is applied. Once offset is back to 0, eye and center
        // return to where they started.
        float delta = offset - previousOffset;
        node.camera.eye[0] += delta;
        node.camera.center[0] += delta * 2;
        previousOffset = offset;

    }
}
