/*
 * Gives the app a single analytics Tracker, created on first request from the R.xml.tracker
 * configuration. Synchronization stops concurrent first calls from creating two trackers.
 */
package com.zenvelix.magnetmaze.view;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zenvelix.magnetmaze.R;

public class MagnetMazeApplication extends Application {
    private Tracker tracker;

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.tracker);
        }

        return tracker;
    }
}
