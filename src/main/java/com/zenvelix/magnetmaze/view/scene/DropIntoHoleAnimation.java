package com.zenvelix.magnetmaze.view.scene;

import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.view.VectorMath;

/**
 * Begin a level transition by moving the camera to the center of the goal.
 */
public class DropIntoHoleAnimation {

    private Level level;
    private SceneNode node;
    private GoalSprite layout;
    private Position origin;
    private float startValue;

    private final float restZ;
    private final float[] target = new float[4];
    private final float[] direction = new float[3];
    private final Position originBuffer = new Position();
    private final Position currentPosition = new Position();

    private float distance;
    private float totalDistance = 0f;

    public DropIntoHoleAnimation(SceneNode node, GoalSprite layout, Level level) {
        this.node = node;
        this.layout = layout;
        this.level = level;
        final float wallDepth = 0;
        // Comes to 1.01. This is the camera height where the transition ends.
        restZ = 0 + wallDepth + 0.01f + 1;
    }

    private void moveView() {

        // Speed is 0.2 at distance 0 and 0.12 at distance 10. At distance 5 it is 0.12 + 0.08 ×
        // 0.25 = 0.14.
        float x = distance / 10;
        float speed = 0.12f + 0.080000006f * (float) Math.pow(1 - x, 2);

        float dx = direction[0] * speed;
        float dy = direction[1] * speed;
        float dz = direction[2] * speed;

        node.camera.eye[0] += dx;
        node.camera.eye[1] += dy;
        node.camera.eye[2] += dz;

        node.camera.center[0] += dx;
        node.camera.center[1] += dy;
        node.camera.center[2] += dz;

        final float buffer = 0.01f;
        // Within 1% above restZ (at or below 1.0201), the camera snaps onto the goal at restZ,
        // looking 1 unit down z. This lets update's end check pass on the next frame.
        if (node.camera.eye[2] <= restZ * (1 + buffer)) {
            node.camera.eye[0] = layout.goal.center.x;
            node.camera.eye[1] = layout.goal.center.y;
            node.camera.eye[2] = restZ;

            node.camera.center[0] = node.camera.eye[0];
            node.camera.center[1] = node.camera.eye[1];
            node.camera.center[2] = node.camera.eye[2] - 1;
        }
    }

    private void slideToOrigin() {
        // totalDistance is 0 only before prepare has measured it, so this guards the division
        // below.
        if (totalDistance == 0) {
            return;
        }

        // Move ball to the origin.
        float o = 1 - (float) Math.pow(distance / totalDistance, 3);

        currentPosition.x = -origin.x * o + origin.x;
        currentPosition.y = o * -origin.y + origin.y;
        level.setAnchor(currentPosition);
    }

    private void adjustZoom() {

        if (totalDistance == 0) {
            return;
        }

        // The fifth power holds the zoom near startValue for longest before it reaches
        // level.fullViewZoom.
        float o = 1 - (float) Math.pow(distance / totalDistance, 5);
        float value = o * (level.fullViewZoom - startValue) + startValue;
        level.setZoom(value);
    }

    private void decayGravity() {

        final float buffer = 0.01f;
        if (node.camera.eye[2] <= restZ * (1 + buffer)) {
            level.zoom = 50;
        }

        float zoom = level.zoom;

        if (distance < 6.0f) {
            // The weight (1 - d/6)^50 stays negligible until very close: at d = 3 it is about
            // 9e-16. Past that point it pulls zoom toward 50.
            zoom = zoom + (float) Math.pow(1.0f - distance / 6.0f, 50) * (50 - zoom);
        }

        level.zoom = zoom;
    }

    private void prepare() {
        target[0] = layout.goal.center.x;
        target[1] = layout.goal.center.y;
        target[2] = restZ;
        target[3] = 1;

        VectorMath.subtract(direction, node.camera.eye, target);
        // Zero and null mean unset here. totalDistance, startValue and origin are captured on the
        // first frame only, and a starting zoom of 0 is read again every frame.
        if (totalDistance == 0) {
            totalDistance = VectorMath.vectorLength(direction);
        }
        distance = VectorMath.vectorLength(direction);
        VectorMath.normalize(direction);
        if (startValue == 0) {
            startValue = level.zoom;
        }

        if (origin == null) {
            origin = originBuffer;
            originBuffer.set(level.anchor);
        }
    }

    /**
     * Clearing the fields lets the next transition capture fresh start values. prepare must run
     * first, since the later steps use distance and direction.
     */
    public void update() {
        if (node.camera.eye[2] <= restZ) {
            // Reset.
            totalDistance = 0;
            startValue = 0;
            origin = null;

            node.graph.ready = true;
        } else {

            prepare();

            slideToOrigin();
            adjustZoom();

            moveView();
            decayGravity();
        }
    }
}
