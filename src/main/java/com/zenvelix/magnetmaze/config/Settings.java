/*
 * Gathers static configuration read across the app, with releaseDate and appUuid computed once
 * when the class first loads. It also reads two player preferences from the default shared
 * preferences, keyed by string resources that must match the keys in xml/settings.xml.
 */
package com.zenvelix.magnetmaze.config;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.persistence.Migrator;

import java.util.Date;
import java.util.UUID;

/**
 * App-wide settings: the build's public key, the release's migration date, the app's id for the
 * server, the address of the game's server, and the player's preferences from xml/settings.xml.
 */
public class Settings {
    /**
     * Migrator.migrate saves publicKey as the user's stored JSON when the device has no user yet;
     * none ships with this source, so it stays null and Migrator skips that step.
     */
    public static String publicKey = null;

    /**
     * New user states are stamped with the newest migration's date, so no migration runs on them.
     */
    public static final Date releaseDate = Migrator.getLatestVersionDate();

    /**
     * Derived from the package name, so every install of this app sends the same id.
     */
    public static final String appUuid = UUID.nameUUIDFromBytes("com.zenvelix.magnetmaze".getBytes()).toString();

    /**
     * The game's server. It points at this machine, where the stand-in server of stubs/ listens.
     */
    public static String serverAddress = "http://localhost:8480";

    /**
     * Writes the defaults of xml/settings.xml for preferences the player has not set yet.
     */
    public static void applyDefaults(Context context) {
        // With readAgain false, the defaults are applied only on the first call, so later calls
        // leave changed preferences alone.
        PreferenceManager.setDefaultValues(context, R.xml.settings, false);
    }

    public static boolean isSendUsageData(Context context) {
        // A missing value counts as true, so usage data is sent until the player turns it off.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.setting_send_usage_data), true);
    }

    public static boolean isZoomOutOnRun(Context context) {
        // A missing value counts as false.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.setting_zoom_out_on_run), false);
    }
}
