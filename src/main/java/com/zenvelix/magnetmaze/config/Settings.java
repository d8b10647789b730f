package com.zenvelix.magnetmaze.config;

/**
 * Build settings. Migrator.migrate saves publicKey as the user's stored JSON when the device has
 * no user yet; none ships with this source, so it stays null and Migrator skips that step.
 */
public class Settings {
    public static String publicKey = null;
}
