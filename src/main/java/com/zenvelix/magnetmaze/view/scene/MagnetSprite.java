package com.zenvelix.magnetmaze.view.scene;

import android.opengl.Matrix;

import com.zenvelix.magnetmaze.domain.Ball;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.model.Mesh;
import com.zenvelix.magnetmaze.view.colors.Colors;

public class MagnetSprite extends Sprite {
    private final Ball magnet;
    private final GameController state;
    public long lastUpdate = 0;

    private final SlideAnimation arcEffect;
    private final ScaleAnimation ringEffect;
    private final ShrinkAnimation glowEffect;

    public MagnetSprite(Mesh mesh, Ball ball, GameController gameState, boolean isNorth) {
        super(mesh, 0.1f, 30f, 3, isNorth ? Colors.TAN : Colors.SLATE);
        this.magnet = ball;
        this.state = gameState;
        ringEffect = new ScaleAnimation(this);
        arcEffect = new SlideAnimation(this);
        glowEffect = new ShrinkAnimation(this);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Visibility and tint are reset every frame, so any change an effect made last frame
        // starts again from the stored base color.
        this.visible = true;
        this.tint = this.color;
        Matrix.translateM(modelMatrix, 0, magnet.position.x, magnet.position.y, 0);

        // The arc effect runs only while off the platform and the glow only once finished, but the ring
        // effect is driven from the start time every frame.
        if (magnet.offPlatform) arcEffect.slide(magnet.offPlatformTime);

        ringEffect.scaleOut(magnet.startTime);

        if (magnet.finished)
            glowEffect.shrink(magnet.endTime);
    }

    public void clearEffects() {
        state.exit();
    }

    /**
     * The later of the ball's end time and lastUpdate; MagnetSceneNode takes the maximum of this
     * across all magnet sprites.
     */
    public long getDuration() {
        return Math.max(magnet.endTime, lastUpdate);
    }
}
