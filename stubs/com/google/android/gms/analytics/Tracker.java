/*
 * Stand-in for Google Play services' analytics library (com.google.android.gms.analytics), which is
 * not served here.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends hits, each a map of measurement parameters. Nothing leaves the process: every hit is kept
 * in the order sent.
 */
public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    /**
     * Sets the screen name ("&cd") that every later hit carries.
     */
    public synchronized void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    /**
     * Sends one hit: the tracker's fields, overridden by the hit's own parameters.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(Collections.unmodifiableMap(hit));
    }

    /**
     * The hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
