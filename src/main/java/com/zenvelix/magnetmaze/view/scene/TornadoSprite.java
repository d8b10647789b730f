package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.GoalZone;
import com.zenvelix.magnetmaze.model.Mesh;

public class TornadoSprite extends Sprite {
    private final GoalZone tornadoState;
    private final RotateAnimation pulse;
    private final GameController game;
    private final float strength;

    public TornadoSprite(Mesh mesh, GoalZone tornadoState, float height, GameController game) {
        super(mesh, 0.2f, 0, 2, R.drawable.tornado);
        this.tornadoState = tornadoState;
        // The height argument becomes the z translation. SceneBuilder passes z/2 = -0.05.
        this.strength = height;
        this.game = game;

        pulse = new RotateAnimation(this, 1000);
    }

    @Override
    public void prepare() {
        super.prepare();
        Matrix.translateM(modelMatrix, 0, tornadoState.center.x, tornadoState.center.y, strength);
        // Rotation stops while game.state is 2 (paused), the same condition as GoalSprite.
        pulse.rotate(game.state == 2, game.fastForward);
    }
}
