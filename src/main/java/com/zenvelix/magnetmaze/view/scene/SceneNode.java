/*
 * Keeps the camera and projection for a level. Each update moves the camera by the change in the
 * level's anchor since the last update, then applies the level's zoom to the projection. The graph
 * field is filled in by the SceneGraph constructor.
 */
package com.zenvelix.magnetmaze.view.scene;

import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.domain.Vectors;
import com.zenvelix.magnetmaze.view.Camera;
import com.zenvelix.magnetmaze.view.Projection;

public class SceneNode {
    /**
     * Assigned by SceneGraph's constructor rather than here.
     */
    public SceneGraph graph;
    private final Position position = new Position();
    private final Position transformed = new Position();
    public final Camera camera;
    public final Projection renderer = new Projection();
    protected final Level level;

    public SceneNode(Level level) {
        this.camera = Camera.createDefault();
        this.level = level;
    }

    private void updatePosition() {
        // Computes the anchor change into transformed, then stores the anchor, so the camera moves
        // by a delta rather than to an absolute point.
        Vectors.subtract(transformed, level.anchor, position);
        position.set(level.anchor);
        camera.move(transformed.x, transformed.y);
    }

    public void update() {
        updatePosition();
        // Zoom is set before apply() so the projection reflects this frame's zoom.
        renderer.setZoom(level.zoom);
        renderer.apply();
    }
}
