package com.zenvelix.magnetmaze.view.animation;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;

/**
 * Drags the pager one page width to the left with a bounce, as a series of separate fake drags.
 */
public class PagerFakeDragAnimation extends Animation {
    private final ViewPager pager;
    private float lastOffset;

    public PagerFakeDragAnimation(ViewPager pager) {
        this.pager = pager;
        setStartOffset(500);
        setDuration(1000);
        setFillBefore(false);
        // Not kept after its end: a kept animation would fake-drag again on every later frame,
        // restarting the pager's settle scroll so that it never reaches the page.
        setFillAfter(false);
        setInterpolator(new BounceInterpolator());
        lastOffset = 0;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transform) {
        // If beginFakeDrag returns false, the frame is skipped and lastOffset is kept, so the next
        // frame drags the whole missed distance.
        if (pager.beginFakeDrag()) {
            // The offset is cumulative. For example, width 1000 at time 0.5 gives -500, and only
            // the step from lastOffset is applied.
            float offset = -pager.getWidth() * interpolatedTime;

            pager.fakeDragBy(offset - lastOffset);
            pager.endFakeDrag();

            lastOffset = offset;
        }
    }
}
