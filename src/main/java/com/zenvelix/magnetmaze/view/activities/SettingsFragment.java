/*
 * Preference screen built from the settings XML resource. Once the preferences are loaded, the
 * force-send entry, found by its key string, gets a click listener.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zenvelix.magnetmaze.R;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // Must run after addPreferencesFromResource, because findPreference only finds entries
        // that are already loaded.
        bindForceSendButton();
    }

    private void bindForceSendButton() {
        final Activity activity = getActivity();
        findPreference(activity.getString(R.string.setting_force_send_usage_data_button))
                .setOnPreferenceClickListener(new ForceSendClickListener(this, activity));
    }

}
