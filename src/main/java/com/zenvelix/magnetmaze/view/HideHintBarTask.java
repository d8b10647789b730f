/*
 * Hides the hint bar. HintController.hideHintBar runs this task on the UI thread, where view
 * changes must happen.
 */
package com.zenvelix.magnetmaze.view;

import android.view.View;

class HideHintBarTask implements Runnable {
    final HintController controller;

    HideHintBarTask(HintController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.hintBar.setVisibility(View.GONE);
    }
}
