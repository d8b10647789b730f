package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.domain.Magnet;
import com.zenvelix.magnetmaze.model.Mesh;
import com.zenvelix.magnetmaze.view.colors.Colors;

public class MagnetPoleSprite extends Sprite {
    private final Magnet poleState;

    private final ScaleAnimation poleEffect;

    public MagnetPoleSprite(Mesh mesh, Magnet poleState) {
        super(mesh, 0.1f, 30f, 3, Colors.BLUE);
        this.poleState = poleState;
        this.poleEffect = new ScaleAnimation(this);
    }

    @Override
    public void prepare() {
        super.prepare();
        Matrix.translateM(modelMatrix, 0, poleState.position.x, poleState.position.y, 0);

        // The pole is visible only while a release is pending and scales out from its grab time.
        // Otherwise it is hidden and scales in from its release time.
        if (poleState.placed) {
            visible = true;
            poleEffect.setHighlight(poleState.dragging);
            poleEffect.scaleOut(poleState.grabTime);
        } else {
            visible = false;
            poleEffect.scaleIn(poleState.releaseTime);
        }
    }
}
