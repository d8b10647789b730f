/*
 * Keeps pager arrows blinking toward the pages that remain. Each selected page clears both arrows'
 * animations. It then starts a fade cycle on the left arrow unless at the first page, and on the
 * right arrow unless at the last. A cycle is two AlphaAnimation objects, each given a
 * ChainedAnimationListener holding the arrow and the other fade.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.view.animation.ChainedAnimationListener;

public class PagerArrowListener implements ViewPager.OnPageChangeListener {
    private final ViewPager pager;
    private final ImageView leftArrow;
    private final ImageView rightArrow;
    private final Animation leftFadeIn = new AlphaAnimation(0.0f, 1.0f);
    private final Animation leftFadeOut = new AlphaAnimation(1.0f, 0.0f);
    private final Animation rightFadeIn = new AlphaAnimation(0.0f, 1.0f);
    private final Animation rightFadeOut = new AlphaAnimation(1.0f, 0.0f);

    public PagerArrowListener(ViewPager progressPager, Activity activity) {
        pager = progressPager;
        leftArrow = (ImageView) activity.findViewById(R.id.leftPagerArrow);
        rightArrow = (ImageView) activity.findViewById(R.id.rightPagerArrow);
    }

    private void clearArrowAnimation(View arrow) {
        if (arrow.getAnimation() != null) {
            // The listener is removed before clearing, so clearing cannot reach the
            // ChainedAnimationListener that links the pair.
            arrow.getAnimation().setAnimationListener(null);
        }
        arrow.clearAnimation();
    }

    private void fadeArrow(View toFade, Animation fadeIn, Animation fadeOut) {
        fadeIn.setStartOffset(750);
        fadeIn.setDuration(500);
        fadeOut.setStartOffset(100);
        fadeOut.setDuration(750);

        fadeIn.setAnimationListener(new ChainedAnimationListener(toFade, fadeOut));
        fadeOut.setAnimationListener(new ChainedAnimationListener(toFade, fadeIn));

        toFade.startAnimation(fadeIn);
    }

    public void resetArrows() {
        clearArrowAnimation(leftArrow);
        clearArrowAnimation(rightArrow);
    }

    /**
     * Scrolling alone changes nothing, and the arrows update only on selection.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        resetArrows();

        if (position != 0) {
            fadeArrow(leftArrow, leftFadeIn, leftFadeOut);
        }

        // Needs an adapter to be set. With 3 pages, position 0 gets only the right arrow, 1 gets
        // both and 2 gets only the left, while a single page gets neither.
        if (position != pager.getAdapter().getCount() - 1) {
            fadeArrow(rightArrow, rightFadeIn, rightFadeOut);
        }
    }
}
