/*
 * Maps a touch on the GL surface to the point where the touch ray meets the scene's z = 0 plane.
 * The touch is unprojected at window depths 1 and 0 using the camera's view matrix and the
 * renderer's projection matrix and viewport. The line through those two points is intersected with
 * the plane, and the resulting x and y are written into the given Position. Scratch arrays and
 * fields are reused across calls, so one instance must not handle touches concurrently.
 */
package com.zenvelix.magnetmaze.view;

import android.opengl.GLU;
import android.util.Log;

import com.zenvelix.magnetmaze.view.VectorMath;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.view.scene.SceneNode;

public class OnSurfaceTouchHandler {
    private final Camera camera;
    private final Projection projection;
    private final float[] near = new float[3];
    private final float[] far = new float[3];
    private final float[] worldOut = new float[4];
    private final int[] viewport = new int[4];
    private final float[] direction = new float[3];

    private boolean hit;
    private int unprojectResult;
    private float rayT;
    private float touchX;
    private float flippedY;
    private float originZ;
    private float directionZ;
    private float hitX;
    private float hitY;

    public OnSurfaceTouchHandler(SceneNode scene) {
        this.camera = scene.camera;
        this.projection = scene.renderer;
    }

    // Intersects the unprojected ray with the z = 0 plane.
    private void computeHitPoint() {
        direction[0] = far[0] - near[0];
        direction[1] = far[1] - near[1];
        direction[2] = far[2] - near[2];
        VectorMath.normalize(direction);
        originZ = near[2];
        directionZ = direction[2];
        // Take near (0, 0, 10) and far (2, 0, -10): the direction normalizes to about (0.0995, 0,
        // -0.995), rayT is about 10.05, and the hit is (1, 0). A ray parallel to the plane has a
        // directionZ of 0, which makes rayT infinite or NaN.
        rayT = -originZ / directionZ;
        hitX = near[0] + direction[0] * rayT;
        hitY = near[1] + direction[1] * rayT;
    }

    private boolean unprojectTouch(float x, float y) {
        viewport[2] = projection.viewportWidth;
        viewport[3] = projection.viewportHeight;
        touchX = x;
        // GL window coordinates start at the bottom edge
        flippedY = projection.viewportHeight - y;
        // The depth-1 point is stored in near and the depth-0 point in far. Only the line through
        // them affects the hit.
        boolean result = unprojectAtDepth(1);

        if(!result) {
            return false;
        }

        near[0] = worldOut[0];
        near[1] = worldOut[1];
        near[2] = worldOut[2];
        result = unprojectAtDepth(0);

        if(!result) {
            return false;
        }

        far[0] = worldOut[0];
        far[1] = worldOut[1];
        far[2] = worldOut[2];

        return true;
    }

    private boolean unprojectAtDepth(int depth) {
        unprojectResult = GLU.gluUnProject(touchX, flippedY, depth,
                camera.viewMatrix, 0, projection.projectionMatrix, 0, viewport,
                0, worldOut, 0);

        if (unprojectResult == 0) {
            Log.e("OnSurfaceTouchHandler", "Unproject failed.");
            return false;
        }

        VectorMath.homogenize(worldOut);

        return true;
    }

    public void handleTouch(Position position, float x, float y) {
        hit = unprojectTouch(x, y);

        if(hit) {
            computeHitPoint();
            // If either unproject fails, the position is left unchanged.
            position.set(hitX, hitY);
        }
    }
}
