/*
 * Sets an image view's drawable when run; MenuBar.setImageDelayed posts one after 100 ms to
 * restore a button's base image.
 */
package com.zenvelix.magnetmaze.view;

import android.widget.ImageView;

class ImageResourceRunnable implements Runnable {

    final MenuBar menu;
    final ImageView imageView;
    final int resourceId;

    ImageResourceRunnable(MenuBar menuBar, ImageView imageView, int resourceId) {
        this.menu = menuBar;
        this.imageView = imageView;
        this.resourceId = resourceId;
    }

    @Override
    public void run() {
        imageView.setImageResource(resourceId);
    }
}
