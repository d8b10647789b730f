package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Magnet;
import com.zenvelix.magnetmaze.domain.TouchController;
import com.zenvelix.magnetmaze.model.Mesh;

public class MagnetFieldSprite extends Sprite {
    private final TouchController input;
    private final RotateAnimation rotation;

    public MagnetFieldSprite(Mesh mesh, TouchController controller) {
        super(mesh, 1, 0f, 0, R.drawable.magnet_influence_disc);
        this.input = controller;
        rotation = new RotateAnimation(this, 4000);
    }

    @Override
    public void prepare() {
        super.prepare();
        Magnet magnet = input.grabbed;
        // The disc shows only while a grabbed magnet is being dragged; when hidden, the early return
        // skips the transform and the animation.
        visible = magnet != null && magnet.dragging;
        if (!visible) return;
        // A z of 0.001 puts the disc just in front of the z=0 plane the balls sit on; the 3x scale
        // enlarges the radius-1 mesh.
        Matrix.translateM(modelMatrix, 0, magnet.position.x, magnet.position.y, 0.001f);
        Matrix.scaleM(modelMatrix, 0, 3, 3, 3);
        rotation.rotate(false, false);
    }
}
