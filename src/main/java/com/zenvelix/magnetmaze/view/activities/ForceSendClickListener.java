/*
 * Click handler for the settings entry that asks the navigator to force a usage-data upload to the
 * server, then shows a short confirmation toast. SettingsFragment attaches it to that preference.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.preference.Preference;
import android.widget.Toast;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

class ForceSendClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;
    final Activity activity;

    ForceSendClickListener(final SettingsFragment fragment, final Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        new IntentNavigator(activity).forceServerUpdate();
        Toast.makeText(activity, R.string.setting_force_send_usage_data_button_success,
                Toast.LENGTH_SHORT).show();
        // Returning true marks the click as handled.
        return true;
    }

}
