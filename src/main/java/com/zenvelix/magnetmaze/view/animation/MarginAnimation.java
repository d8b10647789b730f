/*
 * Moves an image across a RelativeLayout by adding to its left and top margins each frame at fixed
 * speeds. The 100 s duration with a linear interpolator makes xUnitSec and yUnitSec pixels per
 * second. For example, xUnitSec 3 gives an xSpeed of 300, spread over the 0 to 1 time range.
 */
package com.zenvelix.magnetmaze.view.animation;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MarginAnimation extends Animation {
    private final ImageView image;
    private final float xSpeed;
    private final float ySpeed;
    private float lastTime = 0;

    public MarginAnimation(ImageView image, int xUnitSec, int yUnitSec) {
        this.image = image;
        this.xSpeed = xUnitSec * 100;
        this.ySpeed = yUnitSec * 100;
        setDuration(100000);
        setStartOffset(0);
        setInterpolator(new LinearInterpolator());
        setAnimationListener(new ChainedAnimationListener(image, this));
    }

    private int computeOffset(float interpolatedTime, float velocity) {
        float timeDiff = interpolatedTime - lastTime;

        // Rounding away from zero means any frame with a positive step moves at least one pixel at
        // a nonzero speed. A zero speed gives 0.
        return velocity > 0 ? (int) Math.ceil(timeDiff * velocity) : (int) Math.floor(timeDiff * velocity);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transform) {
        // A frame at time 0 moves nothing but resets lastTime, so a restarted run counts from
        // zero.
        if (interpolatedTime != 0) {
            int xOffset = computeOffset(interpolatedTime, xSpeed);
            int yOffset = computeOffset(interpolatedTime, ySpeed);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) image.getLayoutParams();

            layout.leftMargin = layout.leftMargin + xOffset;
            layout.topMargin += yOffset;
            layout.rightMargin = layout.leftMargin;
            image.setLayoutParams(layout);
        }
        lastTime = interpolatedTime;
    }
}
