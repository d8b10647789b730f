package com.zenvelix.magnetmaze.view;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Utility class for fetching the screen dimensions.
 */
public class ScreenSize {

    private final Point size = new Point();
    private final Display display;

    /**
     * Capture the current default display.
     *
     * @param activity Activity whose display to fetch.
     */
    public ScreenSize(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Get the size of the current display.
     *
     * @return Size instance, which will be recycled upon next call.
     */
    public Point getSize() {
        // The same Point is filled on every call, so callers must copy it if they need it after
        // the next call.
        size.set(display.getWidth(), display.getHeight());
        return size;
    }
}
