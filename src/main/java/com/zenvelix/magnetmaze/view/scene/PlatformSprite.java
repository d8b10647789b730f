/*
 * Draws the ground mesh with the zone's platform texture, shifted along z by a fixed offset after
 * each identity reset.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.model.Mesh;

public class PlatformSprite extends Sprite {
    private final float offset;

    public PlatformSprite(Mesh mesh, float offset, GameController world) {
        // The texture id comes from the current zone, so the same class serves every zone's look.
        super(mesh, 1, 5, 2, world.zone.getPlatformId());
        this.offset = offset;
    }

    @Override
    public void prepare() {
        super.prepare();
        Matrix.translateM(modelMatrix, 0, 0, 0, offset);
    }
}
