/*
 * Formats the log lines for a level's life cycle, each naming the level number before the zone;
 * for example, loadingMessage("A", 2) gives "Loading level 2 of zone A.".
 */
package com.zenvelix.magnetmaze.config;

/**
 * The log lines for a level's loading, completion, restart and advance.
 */
public class StatusMessages {
    public static String loadingMessage(String zoneName, int levelNumber) {
        return "Loading level " + levelNumber + " of zone " + zoneName + ".";
    }

    public static String completedMessage(String zoneName, int levelNumber) {
        return "Completed level " + levelNumber + " of zone " + zoneName + ".";
    }

    public static String restartingMessage(String zoneName, int levelNumber) {
        return "Restarting level " + levelNumber + " of zone " + zoneName + ".";
    }

    public static String advancingMessage(String zoneName, int levelNumber) {
        return "Advancing to level " + levelNumber + " of zone " + zoneName + ".";
    }
}
