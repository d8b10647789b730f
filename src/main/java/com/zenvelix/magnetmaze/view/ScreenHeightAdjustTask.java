/*
 * Sets the adjuster's view height so its resource keeps its aspect ratio when drawn across the
 * full screen width. It runs on the UI thread, where layout params may be changed.
 */
package com.zenvelix.magnetmaze.view;

import android.view.ViewGroup;

class ScreenHeightAdjustTask implements Runnable {
    final ScreenHeightAdjuster adjuster;

    ScreenHeightAdjustTask(ScreenHeightAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public void run() {
        int screenWidth = new ScreenSize(adjuster.loader.activity).getSize().x;
        ViewGroup.LayoutParams params = adjuster.view.getLayoutParams();
        BitmapLoader bitmapLoader = new BitmapLoader(adjuster.loader.activity);
        params.height = bitmapLoader.scaledHeight(adjuster.resourceId, screenWidth);
        adjuster.view.setLayoutParams(params);
    }
}
