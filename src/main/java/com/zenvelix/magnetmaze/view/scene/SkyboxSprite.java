/*
 * Draws the zone's background texture on a large square pushed far back behind the scene.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.model.Mesh;

public class SkyboxSprite extends Sprite {
    private final SceneNode anchor;

    public SkyboxSprite(Mesh mesh, SceneNode node, GameController world) {
        super(mesh, 1, 0, 2, world.zone.getBackgroundId());
        this.anchor = node;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Translating before scaling keeps the -4 offset in scene units; the scale of 60 affects
        // only the mesh.
        Matrix.translateM(modelMatrix, 0, 0, 0, -4);
        Matrix.scaleM(modelMatrix, 0, 60, 60, 60);
    }
}
