/*
 * Replays a pan gesture as fading momentum on a background thread. For up to 25 frames about 12 ms
 * apart, it drags the level's anchor along the pan direction by a shrinking step, and it stops
 * early once cancelled. level.zoom is read fresh each frame, so a larger zoom gives smaller steps,
 * and a change during the run alters the remaining steps.
 */
package com.zenvelix.magnetmaze.domain;

import android.os.AsyncTask;
import android.util.Log;

public class PanMomentumTask extends AsyncTask<Position, Void, Void> {
    private static final Position scratch;

    private final Level level;

    static {
        scratch = new Position();
    }

    public PanMomentumTask(Level level) {
        this.level = level;
    }

    @Override
    protected Void doInBackground(Position... panVector) {
        return applyMomentum(panVector);
    }

    protected Void applyMomentum(Position[] panVector) {
        final int frameCount = 25;

        for (int i = 0; i < frameCount && !isCancelled(); ++i) {
            Vectors.normalize(scratch, panVector[0]);
            // Strength fades linearly, factor 1.0 on frame 0 down to 0.04 on frame 24; a 1000-unit
            // pan at zoom 1 starts at 0.3.
            float mag = (1.0F - i * 0.04F) * panVector[0].distance() * 0.0003F / level.zoom;
            Vectors.scale(scratch, scratch, mag);

            level.dragAnchor(scratch);

            try {
                Thread.sleep(12, 0);
            } catch (InterruptedException e) {
                Log.i("PanMomentumTask", "The thread has been interrupted.", e);
                // Restores the interrupt flag that catching the exception cleared; the loop keeps
                // going until 25 frames pass or the task is cancelled.
                Thread.currentThread().interrupt();
            }
        }

        return null;
    }
}
