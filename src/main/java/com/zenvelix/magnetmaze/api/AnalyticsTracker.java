/*
 * Turns game events into analytics hits: each public method builds a fresh parameter map through
 * hit, adds the fields for its hit type and sends it through the tracker taken once from the
 * application.
 */
package com.zenvelix.magnetmaze.api;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.zenvelix.magnetmaze.logging.CriticalException;
import com.zenvelix.magnetmaze.view.MagnetMazeApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one analytics hit per call through the application's shared tracker. Hits are maps of
 * measurement parameters: "&t" names the hit type, and the others its screen, event or exception.
 */
public class AnalyticsTracker {
    private final Tracker tracker;

    public AnalyticsTracker(Application application) {
        // Throws ClassCastException unless the application is a MagnetMazeApplication.
        this.tracker = ((MagnetMazeApplication) application).getTracker();
    }

    /**
     * Sets the screen name on the tracker, so later events carry it too, and sends a screen view.
     */
    public void sendScreen(String name) {
        tracker.setScreenName(name);
        tracker.send(hit("screenview"));
    }

    /**
     * One event per completed level; the label names the zone and the level number.
     */
    public void sendLevelComplete(String zone, int level) {
        // The label joins zone and level with a space: zone "A" and level 3 give "A 3".
        sendEvent("Level", "Complete", zone + " " + level);
    }

    public void sendTrophyAwarded(String trophyId) {
        sendEvent("Trophy", "Awarded", trophyId);
    }

    /**
     * Sent as a non-fatal exception hit: the app keeps running, and the description holds the
     * exception's type and message.
     */
    public void sendCriticalException(CriticalException exception) {
        Map<String, String> params = hit("exception");
        // For example, type X and message Y give the description "X: Y".
        params.put("&exd", exception.type + ": " + exception.message);
        params.put("&exf", "0");
        tracker.send(params);
    }

    private void sendEvent(String category, String action, String label) {
        Map<String, String> params = hit("event");
        params.put("&ec", category);
        params.put("&ea", action);
        params.put("&el", label);
        tracker.send(params);
    }

    private Map<String, String> hit(String type) {
        // A new map per hit, so parameters from one hit never leak into the next.
        Map<String, String> params = new HashMap<>();
        params.put("&t", type);
        return params;
    }
}
