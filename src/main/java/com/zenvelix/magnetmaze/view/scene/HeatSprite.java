/*
 * Draws the heat layer mesh with the heat texture, shifted along z by a fixed height after each
 * identity reset.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.model.Mesh;

public class HeatSprite extends Sprite {
    private final float height;

    public HeatSprite(Mesh mesh, float height) {
        super(mesh, 1, 5, 2, R.drawable.heat);
        this.height = height;
    }

    @Override
    public void prepare() {
        super.prepare();
        // SceneBuilder passes 0.1 here, the negated surface depth.
        Matrix.translateM(modelMatrix, 0, 0, 0, height);
    }
}
