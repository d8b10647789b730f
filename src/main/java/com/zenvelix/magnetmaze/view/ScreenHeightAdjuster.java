package com.zenvelix.magnetmaze.view;

import android.view.View;

class ScreenHeightAdjuster implements Runnable {
    final BitmapLoader loader;
    final View view;
    /**
     * Holds the background resource id passed in by BitmapLoader, not a numeric ratio.
     */
    final int ratio;

    ScreenHeightAdjuster(BitmapLoader loader, View view, int ratio) {
        this.loader = loader;
        this.view = view;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        // Hands the view update to the UI thread.
        loader.activity.runOnUiThread(new ScreenHeightAdjustTask(this));
    }
}
