/*
 * Posted by BitmapLoader.adjustHeightToAspect. When run, it forwards the work to the activity's UI
 * thread as a ViewHeightAdjustTask.
 */
package com.zenvelix.magnetmaze.view;

import android.view.View;

class ViewHeightAdjuster implements Runnable {
    final BitmapLoader loader;
    final View view;
    final int resourceId;

    ViewHeightAdjuster(BitmapLoader loader, View view, int resourceId) {
        this.loader = loader;
        this.view = view;
        this.resourceId = resourceId;
    }

    @Override
    public void run() {
        loader.activity.runOnUiThread(new ViewHeightAdjustTask(this));
    }
}
