/*
 * Paces repeated calls to onTick, either from runLoop's own blocking loop or from outside calls to
 * tick, and works out each step's elapsed time from the wall clock. stop only clears the running
 * flag, which runLoop checks before each tick, so a tick already under way finishes first.
 */
package com.zenvelix.magnetmaze;

import android.util.Log;

/**
 * Calls onTick at a fixed rate. runLoop runs the loop on the calling thread until stop is called;
 * tick runs a single step for a caller that is paced from outside, such as the GL thread.
 * With fixedStep, onTick is handed the period itself, so every step has the same length however
 * late it runs; otherwise it gets the milliseconds since the previous tick (0 on the first).
 */
public abstract class RateLimitedLoop {
    private final String name;
    private final int periodMillis;
    private final boolean fixedStep;
    /**
     * volatile so that a stop from another thread is seen by runLoop's next check.
     */
    private volatile boolean running = true;
    private long lastTickMillis = 0;

    protected RateLimitedLoop(String name, int periodMillis, boolean fixedStep) {
        this.name = name;
        this.periodMillis = periodMillis;
        this.fixedStep = fixedStep;
    }

    protected abstract void onTick(int elapsedMillis);

    public void tick() {
        final long now = System.currentTimeMillis();
        // For example, ticks at 1000 and 1016 ms hand 16 to onTick; the difference is cast to int.
        final int elapsedMillis = lastTickMillis == 0 ? 0 : (int) (now - lastTickMillis);
        lastTickMillis = now;
        onTick(fixedStep ? periodMillis : elapsedMillis);
    }

    /**
     * Sleeps what is left of each period after the tick, so a slow tick is not followed by a
     * burst. An interrupt ends the loop like stop does.
     */
    public void runLoop() {
        while (running) {
            final long start = System.currentTimeMillis();
            tick();
            // The period minus the time the tick took: a period of 16 and a 5 ms tick sleep 11 ms,
            // while a 20 ms tick gives -4, so the next tick starts at once.
            final long rest = periodMillis - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    Log.i(name, "The loop has been interrupted.", e);
                    return;
                }
            }
        }
    }

    public void stop() {
        running = false;
    }
}
