/*
 * Click handler that forwards every click on its view to HintController.showNextHint, with no
 * guard, no use of the clicked view and no state of its own.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.view.HintController;

public class NextHintClickListener implements View.OnClickListener {
    private final HintController hintController;

    public NextHintClickListener(HintController hintController) {
        this.hintController = hintController;
    }

    @Override
    public void onClick(View v) {
        // Each click moves on to the next hint.
        hintController.showNextHint();
    }
}
