/*
 * Hides both edit and playback buttons of a menu bar; MenuBar.hideMenuAsync runs it on the UI
 * thread.
 */
package com.zenvelix.magnetmaze.view;

import android.view.View;

class MenuHideRunnable implements Runnable {

    final MenuBar menu;

    MenuHideRunnable(MenuBar menuBar) {
        menu = menuBar;
    }

    @Override
    public void run() {
        menu.setEditButtonsVisibility(View.GONE);
        menu.setPlaybackButtonsVisibility(View.GONE);
    }
}
