/*
 * Scene node for a level that, on top of the camera and zoom update, runs a wobble animation timed
 * from the latest magnet sprite duration and, once the level is solved, a drop-into-hole animation
 * toward the goal.
 */
package com.zenvelix.magnetmaze.view.scene;

import com.zenvelix.magnetmaze.domain.Level;

public class MagnetSceneNode extends SceneNode {
    private final WobbleAnimation pulseEffect;
    private final DropIntoHoleAnimation trailEffect;
    // Linked sprites
    private final MagnetSprite[] magnets;

    public MagnetSceneNode(Level level, MagnetSprite[] magnets, GoalSprite goal) {
        super(level);
        this.pulseEffect = new WobbleAnimation(this);
        this.trailEffect = new DropIntoHoleAnimation(this, goal, level);
        this.magnets = magnets;
    }

    @Override
    public void update() {
        super.update();

        // Latest time reported by any magnet sprite
        long duration = 0;
        // Keeps the largest duration; with no magnet sprites or all durations zero it stays 0.
        for(MagnetSprite magnet: magnets)
            if (magnet.getDuration() > duration)
                duration = magnet.getDuration();

        // Zero means no sprite reported a time, so the wobble is skipped.
        if (duration != 0L) pulseEffect.animate(duration);

        if (level.solved)trailEffect.update();
    }
}
