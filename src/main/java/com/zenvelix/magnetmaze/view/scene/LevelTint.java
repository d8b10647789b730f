/*
 * Light tint whose update also advances an oscillation animation, fed each frame with whether the
 * game is playing and whether fast-forward is on.
 */
package com.zenvelix.magnetmaze.view.scene;

import com.zenvelix.magnetmaze.domain.GameController;

public class LevelTint extends ColorTint {
    private final GameController gameState;
    private final OscillationAnimation lightEffect;

    public LevelTint(GameController state, boolean flipDirection, boolean flipPosition, float[] position, float[] colorVector, float brightness) {
        super(position, colorVector, brightness);
        this.gameState = state;
        this.lightEffect = new OscillationAnimation(this, flipDirection, flipPosition);
    }

    @Override
    public void update() {
        super.update();
        // The base update is empty, so all motion of this tint comes from the oscillation
        // animation.
        lightEffect.update(gameState.isPlaying(), gameState.fastForward);
    }
}
