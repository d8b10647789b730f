/*
 * Lets animations follow one another on a single view. Each instance holds the view and the
 * animation to run next, and only its end callback acts, so listeners set on successive animations
 * play them in turn.
 */
package com.zenvelix.magnetmaze.view.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the animation it listens to ends, starts the next animation on the view. An animation
 * passed as its own next one repeats.
 */
public class ChainedAnimationListener implements Animation.AnimationListener {
    private final View view;
    private final Animation next;

    public ChainedAnimationListener(View view, Animation next) {
        this.view = view;
        this.next = next;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
