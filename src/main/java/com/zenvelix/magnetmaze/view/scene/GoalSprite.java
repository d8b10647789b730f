/*
 * Draws the goal as a textured square placed at the capture zone center each frame and spun by a
 * rotation animation that reads the game's state and fast-forward flag.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.CaptureZone;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.model.Mesh;

public class GoalSprite extends Sprite {
    public final CaptureZone goal;
    private final RotateAnimation rotation;

    public final int index = 0;
    public final GameController game;

    public GoalSprite(Mesh mesh, CaptureZone goal, GameController game) {
        // Radius 0.2 shrinks the square mesh, with shininess 0 and light type 2.
        super(mesh, 0.2f, 0, 2, R.drawable.goal);
        this.goal = goal;
        this.game = game;

        rotation = new RotateAnimation(this, 1000);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Applied after super.prepare has reset the matrix, so the goal is placed fresh every
        // frame.
        Matrix.translateM(modelMatrix, 0, goal.center.x, goal.center.y, 0);
        // Rotation stops while game.state is 2 (paused); the fastForward flag
        // doubles its speed.
        rotation.rotate(game.state == 2, game.fastForward);
    }
}
