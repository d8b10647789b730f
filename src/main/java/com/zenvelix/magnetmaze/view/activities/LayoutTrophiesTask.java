/*
 * Runnable that rebuilds the trophy shelf. It empties the layout, then sizes the cells from the
 * layout's current dimensions, and only after that places decorations and trophies using those
 * sizes.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.widget.RelativeLayout;

class LayoutTrophiesTask implements Runnable {

    final TrophiesActivity activity;
    final RelativeLayout layout;

    LayoutTrophiesTask(final TrophiesActivity activity, final RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.removeAllViews();
        activity.computeSizes(layout);
        activity.addDecorations(layout);
        activity.loadTrophies(layout);
    }

}
