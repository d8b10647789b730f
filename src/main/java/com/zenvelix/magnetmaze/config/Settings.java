package com.zenvelix.magnetmaze.config;

/**
 * Build settings. publicKey is the store's public key for the app; none ships with this source,
 * so it stays null and Migrator skips the step that uses it.
 */
public class Settings {
    public static String publicKey = null;
}
