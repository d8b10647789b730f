/*
 * Animates a LinearLayout child's weight toward the interpolated time and takes the same change
 * back out of the first two indicator views, half from each, clamping them at zero. Each step of
 * indicatorId delays the start by 600 ms, so id 2 starts 1200 ms in and a set of these plays one
 * after another. The final weights are kept after the end.
 */
package com.zenvelix.magnetmaze.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class IndicatorWeightAnimation extends Animation {
    private final View target;
    private List<ImageView> indicators;

    public IndicatorWeightAnimation(View target, int indicatorId,
                                    List<ImageView> indicatorViews) {
        this.target = target;
        indicators = indicatorViews;
        setDuration(1000);
        setStartOffset(indicatorId * 600);
        setFillBefore(false);
        setFillAfter(true);
        // Tension 4 overshoots: the weight passes 1 and falls back, so late frames give a negative
        // change and the indicators regain weight.
        setInterpolator(new OvershootInterpolator(4.0f));
    }

    private void updateIndicators(float weightDiff) {
        // Needs at least two indicators. A change of 0.3 takes 0.15 from each.
        adjustWeight(indicators.get(0), weightDiff / 2);
        adjustWeight(indicators.get(1), weightDiff / 2);
    }

    private void adjustWeight(ImageView indicator, float diff) {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        layout.weight -= diff;
        if (layout.weight < 0) {
            layout.weight = 0;
        }
        indicator.setLayoutParams(layout);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transform) {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) target.getLayoutParams();
        // The change is measured against the weight last set, so each frame applies only its own
        // step.
        float diff = interpolatedTime - layout.weight;

        layout.weight = interpolatedTime;
        target.setLayoutParams(layout);

        updateIndicators(diff);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
