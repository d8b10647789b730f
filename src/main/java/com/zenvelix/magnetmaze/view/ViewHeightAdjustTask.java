/*
 * Sets the view's height from its current width so the resource's aspect ratio is kept. A view not
 * yet laid out reports width 0 and so gets height 0.
 */
package com.zenvelix.magnetmaze.view;

import android.view.ViewGroup;

class ViewHeightAdjustTask implements Runnable {
    final ViewHeightAdjuster adjuster;

    ViewHeightAdjustTask(ViewHeightAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = adjuster.view.getLayoutParams();
        BitmapLoader bitmapLoader = new BitmapLoader(adjuster.loader.activity);
        params.height = bitmapLoader.scaledHeight(adjuster.resourceId, adjuster.view.getWidth());
        adjuster.view.setLayoutParams(params);
    }
}
