/*
 * Draws a ball as a sphere that follows the ball's position each frame. The color is TAN or SLATE
 * depending on the isNorth flag. Slide, scale and shrink animations are driven from the ball's
 * off-platform, start and end timestamps.
 */
package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.domain.Ball;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.model.Mesh;
import com.zenvelix.magnetmaze.view.colors.Colors;

public class MagnetSprite extends Sprite {
    private final Ball ball;
    private final GameController game;
    /**
     * Public and read by getDuration; not written in this class.
     */
    public long lastUpdate = 0;

    private final SlideAnimation slideEffect;
    private final ScaleAnimation scaleEffect;
    private final ShrinkAnimation shrinkEffect;

    public MagnetSprite(Mesh mesh, Ball ball, GameController gameState, boolean isNorth) {
        super(mesh, 0.1f, 30f, 3, isNorth ? Colors.TAN : Colors.SLATE);
        this.ball = ball;
        this.game = gameState;
        scaleEffect = new ScaleAnimation(this);
        slideEffect = new SlideAnimation(this);
        shrinkEffect = new ShrinkAnimation(this);
    }

    @Override
    public void prepare() {
        super.prepare();
        this.visible = true;
        // Restores the construction-time color each frame, so any tint change made during a frame
        // lasts only until the next prepare.
        this.tint = this.color;
        // The translation follows the identity reset, so effects applied below compose on top of
        // the ball position.
        Matrix.translateM(modelMatrix, 0, ball.position.x, ball.position.y, 0);

        // The slide runs only while off the platform and the shrink only once finished, but the
        // scale effect is driven from the start time every frame.
        if (ball.offPlatform) slideEffect.slide(ball.offPlatformTime);

        scaleEffect.scaleOut(ball.startTime);

        if (ball.finished)
            shrinkEffect.shrink(ball.endTime);
    }

    /**
     * Delegates straight to game.exit().
     */
    public void clearEffects() {
        game.exit();
    }

    /**
     * Takes the later of the ball end time and lastUpdate; when both are 0 it returns 0 and
     * MagnetSceneNode skips its wobble.
     */
    public long getDuration() {
        return Math.max(ball.endTime, lastUpdate);
    }
}
