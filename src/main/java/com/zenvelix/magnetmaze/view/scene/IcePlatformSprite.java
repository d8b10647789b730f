/*
 * Draws the ice layer mesh with the ice platform texture, shifted along z by a fixed height each
 * frame after the identity reset.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.model.Mesh;

public class IcePlatformSprite extends Sprite {
    private final float height;

    public IcePlatformSprite(Mesh mesh, float height) {
        super(mesh, 1, 5, 2, R.drawable.platform_ice);
        this.height = height;
    }

    @Override
    public void prepare() {
        super.prepare();
        // SceneBuilder passes half the surface depth, -0.05, placing ice between the ground at
        // -0.1 and zero.
        Matrix.translateM(modelMatrix, 0, 0, 0, height);
    }
}
