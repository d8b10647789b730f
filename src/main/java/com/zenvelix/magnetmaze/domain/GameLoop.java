package com.zenvelix.magnetmaze.domain;

import com.zenvelix.magnetmaze.RateLimitedLoop;

public class GameLoop extends RateLimitedLoop implements Runnable {
    private final GameController controller;

    public GameLoop(GameController controller) {
        super("GameLoop", 4, true);
        this.controller = controller;
    }

    /**
     * Balls move only in state 1. While the fastForward flag is set, each tick steps them twice
     * with the same elapsed time.
     */
    @Override
    protected void onTick(int elapsedMillis) {
        if (controller.isPlaying()) {
            controller.level.stepBalls(elapsedMillis);
            if (controller.fastForward) {
                controller.level.stepBalls(elapsedMillis);
            }
        }
    }

    @Override
    public void run() {
        runLoop();
    }
}
