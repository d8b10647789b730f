/*
 * Makes the hint bar visible and advances to the next hint. HintController.showHintBar schedules
 * it on the UI thread.
 */
package com.zenvelix.magnetmaze.view;

import android.view.View;

class ShowHintBarTask implements Runnable {
    final HintController controller;

    ShowHintBarTask(HintController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.hintBar.setVisibility(View.VISIBLE);
        controller.showNextHint();
    }
}
