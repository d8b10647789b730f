/*
 * Displays the activity_settings layout as a PreferenceActivity and sends a screen-view event to
 * analytics.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.api.AnalyticsTracker;

public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        new AnalyticsTracker(getApplication()).sendScreen("MagnetMaze SettingsActivity");
    }
}
