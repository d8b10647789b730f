/*
 * Draws a hazard zone as a textured square at the zone's center and a fixed height. It is spun
 * each frame by a rotation animation fed the game's state and fast-forward flag.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.GoalZone;
import com.zenvelix.magnetmaze.model.Mesh;

public class TornadoSprite extends Sprite {
    private final GoalZone tornado;
    private final RotateAnimation rotation;
    private final GameController game;
    private final float height;

    public TornadoSprite(Mesh mesh, GoalZone tornado, float height, GameController game) {
        // Same radius, shininess and light type as the goal sprite, but with the tornado texture.
        super(mesh, 0.2f, 0, 2, R.drawable.tornado);
        this.tornado = tornado;
        this.height = height;
        this.game = game;

        // Same value as GoalSprite passes to RotateAnimation, so both spin at the same base rate.
        rotation = new RotateAnimation(this, 1000);
    }

    @Override
    public void prepare() {
        super.prepare();
        // SceneBuilder passes a height of -0.05, level with the ice layer.
        Matrix.translateM(modelMatrix, 0, tornado.center.x, tornado.center.y, height);
        // Rotation stops while game.state is 2 (paused), the same condition as GoalSprite.
        rotation.rotate(game.state == 2, game.fastForward);
    }
}
