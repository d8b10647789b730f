/*
 * An Updatable whose update hands a ScreenUpdateRunnable, built around this listener, to the
 * activity's UI thread.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Activity;

import com.zenvelix.magnetmaze.domain.Updatable;
import com.zenvelix.magnetmaze.view.MenuBar;

public class MenuRefreshListener implements Updatable {
    private final Activity activity;
    /**
     * Package-private, unlike activity, so ScreenUpdateRunnable in this package, which is given
     * the listener, can read it.
     */
    final MenuBar screen;

    public MenuRefreshListener(MenuBar screen, Activity activity) {
        this.screen = screen;
        this.activity = activity;
    }

    @Override
    public void update() {
        // The refresh goes through runOnUiThread, so the view is touched only on the UI thread,
        // whichever thread calls update.
        activity.runOnUiThread(new ScreenUpdateRunnable(this));
    }
}
