package com.zenvelix.magnetmaze.view.listeners;

import android.view.View;

import com.zenvelix.magnetmaze.view.HintController;

public class OpenMenuClickListener implements View.OnClickListener {
    private final HintController menu;

    public OpenMenuClickListener(HintController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Each click moves on to the next hint.
        menu.showNextHint();
    }
}
