package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.domain.Magnet;
import com.zenvelix.magnetmaze.model.Mesh;
import com.zenvelix.magnetmaze.view.colors.Colors;

public class PoleSprite extends Sprite {
    private final Magnet magnet;

    public PoleSprite(Mesh mesh, Magnet magnet) {
        super(mesh, 0.1f, 5f, 2, Colors.DARK_BLUE);
        this.magnet = magnet;
    }

    @Override
    public void prepare() {
        super.prepare();
        // No animation is attached; this sprite is always visible and follows its magnet at z=0.
        Matrix.translateM(modelMatrix, 0, magnet.position.x, magnet.position.y, 0);
    }
}
