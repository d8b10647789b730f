/*
 * Builds a gesture detector for a SurfaceTouchHandler when run, passing that handler in as both
 * gesture and double-tap listener, and stores it in the owner's package-visible field.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;

public class GestureSetupRunnable implements Runnable {
    private Context context;
    private SurfaceTouchHandler listener;
    final SurfaceTouchHandler owner;

    public GestureSetupRunnable(SurfaceTouchHandler owner, Context context, SurfaceTouchHandler listener){
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Replaces any detector the owner already holds. SurfaceTouchHandler's constructor hands
        // this runnable to runOnUiThread.
        owner.gestureDetector = new GestureDetectorCompat(context, listener);
        owner.gestureDetector.setOnDoubleTapListener(listener);
    }
}
