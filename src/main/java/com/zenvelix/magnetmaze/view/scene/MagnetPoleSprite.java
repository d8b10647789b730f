package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.domain.Magnet;
import com.zenvelix.magnetmaze.model.Mesh;
import com.zenvelix.magnetmaze.view.colors.Colors;

public class MagnetPoleSprite extends Sprite {
    private final Magnet magnet;

    private final ScaleAnimation scaleEffect;

    public MagnetPoleSprite(Mesh mesh, Magnet magnet) {
        super(mesh, 0.1f, 30f, 3, Colors.BLUE);
        this.magnet = magnet;
        this.scaleEffect = new ScaleAnimation(this);
    }

    @Override
    public void prepare() {
        super.prepare();
        Matrix.translateM(modelMatrix, 0, magnet.position.x, magnet.position.y, 0);

        // The pole is visible only while the magnet is placed and scales out from its grab time.
        // Otherwise it is hidden and scales in from its release time.
        if (magnet.placed) {
            visible = true;
            scaleEffect.setHighlight(magnet.dragging);
            scaleEffect.scaleOut(magnet.grabTime);
        } else {
            visible = false;
            scaleEffect.scaleIn(magnet.releaseTime);
        }
    }
}
