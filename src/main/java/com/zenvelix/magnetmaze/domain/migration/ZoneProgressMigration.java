/*
 * Rewrites saved zone progress JSON for a level set in which each of five zones loses ten listed
 * levels and the rest are renumbered. transform runs three passes in a fixed order: it renumbers
 * each zone's current level, then deletes dropped level states and moves the rest under their new
 * numbers, then rebuilds zone-key medals. The last pass depends on the first two, because it
 * compares the already renumbered level keys with the renumbered current level. Every edit goes
 * through JsonMigration's patch helpers, and each call returns a node that the next step uses. The
 * medal pass shares one counter map across all zones, and that map decides how far
 * currentZoneNumber advances.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jsonpatch.JsonPatchException;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Ints;
import com.zenvelix.magnetmaze.domain.persistence.JsonMigration;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ZoneProgressMigration extends JsonMigration {

    // Levels dropped from each zone; the remaining levels are renumbered.
    private Map<String, int[]> droppedLevelNumbers = ImmutableMap.<String, int[]>builder()
            .put("Treetop", new int[] { 6, 9, 11, 13, 16, 18, 21, 22, 23, 27 })
            .put("Arctic", new int[] { 5, 6, 11, 12, 13, 16, 18, 20, 21, 23 })
            .put("Industrial", new int[] { 4, 7, 9, 11, 13, 14, 15, 18, 20, 25 })
            .put("Volcano", new int[] { 3, 4, 7, 8, 9, 12, 16, 17, 19, 22 })
            .put("Sky", new int[] { 4, 5, 7, 8, 11, 12, 14, 15, 17, 21 })
            .build();

    /**
     * Renumbered level at which each key medal is granted, and Guava's ImmutableMap iterates these
     * four keys in insertion order; a zone grants a key only if the user has passed that level
     * there (see grantZoneKey).
     */
    private Map<String, Integer> zoneKeyLevels = ImmutableMap.<String, Integer>builder()
            .put("arcticZoneKey", 8)
            .put("industrialZoneKey", 11)
            .put("volcanoZoneKey", 14)
            .put("skyZoneKey", 17)
            .build();

    private String levelStatesKey = "levelStates";
    private String medalIdsKey = "medalIds";

    /**
     * Returns the highest zone whose counter has been counted down to zero, or 1 if none has; e.g.
     * arcticZoneKey alone at 0 gives 2, while skyZoneKey at 0 gives 5 whatever the other counters
     * hold.
     */
    private int computeZoneNumber(Map<String, Integer> zoneKeys) {
        return zoneKeys.get("skyZoneKey") == 0 ? 5
            : zoneKeys.get("volcanoZoneKey") == 0 ? 4
            : zoneKeys.get("industrialZoneKey") == 0 ? 3
            : zoneKeys.get("arcticZoneKey") == 0 ? 2
            : 1;
    }

    /**
     * Deletes every element of the level's medalIds equal to zoneKeyName; levelState must be that
     * same level as read from node, because its indices become the patch paths under prefix.
     */
    private JsonNode removeMedalId(
        JsonNode node, JsonNode levelState, String zoneKeyName, String prefix
    ) throws JsonPatchException {

        if (levelState.has(medalIdsKey)) {
            // Walks from the end, so removing index i leaves the lower indices, which are still to
            // be checked, pointing at the same elements; with [key, gold, key], index 2 goes
            // first, then 0.
            for (int i = levelState.get(medalIdsKey).size() - 1; i >= 0; i--) {
                if (levelState.get(medalIdsKey).get(i).asText().equals(zoneKeyName)) {
                    node = removeAt(node, prefix + i);
                }
            }
        }

        return node;
    }

    /**
     * Sets currentZoneNumber from the counters and flags newZoneUnlocked, but only when that
     * raises the number; a user in zone 4 whose counters give 3 is left unchanged.
     */
    private JsonNode unlockNewZone(JsonNode node, Map<String, Integer> zoneKeys) throws JsonPatchException {
        int zoneNumber = computeZoneNumber(zoneKeys);
        // node must carry a top-level currentZoneNumber field.
        int prevZoneNumber = node.get("currentZoneNumber").asInt();

        if (
            zoneNumber > prevZoneNumber
        ) {
            node = replaceAt(node, "/currentZoneNumber", String.valueOf(zoneNumber));
            node = replaceAt(node, "/newZoneUnlocked", String.valueOf(true));
        }

        return node;
    }

    /**
     * Grants the key only for a level strictly before the zone's current level that is also the
     * key's level, and counts that key down in the shared map; with currentLevelNumber 12, level
     * 11 earns industrialZoneKey, while with 11 it does not.
     */
    private JsonNode grantZoneKey(
        JsonNode node,
        Map <String, Integer> zoneKeys,
        int levelNumber,
        int currentLevelNumber,
        String zoneKeyName,
        String prefix
    ) throws JsonPatchException {

        if (levelNumber < currentLevelNumber && zoneKeyLevels.get(zoneKeyName) == levelNumber) {
            // In a JSON Patch add, the trailing "-" pointer token appends past the end of the
            // array.
            node = addAt(node, prefix + "-", quote(zoneKeyName));
            zoneKeys.put(zoneKeyName, zoneKeys.get(zoneKeyName) - 1);
        }

        return node;
    }

    /**
     * zoneName must be a key of droppedLevelNumbers; every caller takes it from that key set.
     */
    private boolean isDroppedLevel(String zoneName, int levelNumber) {
        return Ints.contains(droppedLevelNumbers.get(zoneName), levelNumber);
    }

    /**
     * Subtracts the number of dropped levels strictly below levelNumber, so Treetop 12 loses 6, 9
     * and 11 and becomes 9. A dropped level does not count itself, so Treetop 6 stays 6.
     */
    private int remapLevelNumber(String zoneName, int levelNumber) {
        int[] droppedLevels = droppedLevelNumbers.get(zoneName);
        int newLevelNumber = levelNumber;

        for (int droppedLevel : droppedLevels) {
            if (droppedLevel < levelNumber) {
                --newLevelNumber;
            }
        }

        return newLevelNumber;
    }

    /**
     * Replaces each zone's currentLevelNumber with its renumbered value; zones absent from
     * zonesStates, or lacking the field, are skipped. source must contain zonesStates.
     */
    private JsonNode migrateCurrentLevels(JsonNode source) throws JsonPatchException {
        final JsonNode zonesStates = source.get("zonesStates");

        for (String zoneName : droppedLevelNumbers.keySet()) {
            if (
                zonesStates.has(zoneName) &&
                zonesStates.get(zoneName).has("currentLevelNumber")
            ) {
                int currentLevelNumber = zonesStates.get(zoneName).get("currentLevelNumber").asInt();
                int newLevelNumber = remapLevelNumber(zoneName, currentLevelNumber);

                source = replaceAt(
                    source, "/zonesStates/" + zoneName + "/currentLevelNumber", String.valueOf(newLevelNumber)
                );
            }
        }

        return source;
    }

    /**
     * Per zone, removes each dropped level's state and moves every other state under its new
     * number key.
     */
    private JsonNode migrateLevelStates(JsonNode source) throws JsonPatchException {
        final JsonNode zonesStates = source.get("zonesStates");

        for (String zoneName : droppedLevelNumbers.keySet()) {
            if (
                zonesStates.has(zoneName) &&
                zonesStates.get(zoneName).has(levelStatesKey)
            ) {
                JsonNode levelStates = zonesStates.get(zoneName).get(levelStatesKey);
                JsonNode node = source;

                // Ascending order matters: a state moves to a key at or below its own, and by then
                // every lower original key has already been removed or moved away, so no surviving
                // state is overwritten. Keys outside 1 to 30 are not touched.
                for (int levelNumber = 1; levelNumber <= 30; levelNumber++) {

                    // The snapshot taken before patching still answers correctly here, because
                    // states only ever move downward onto keys already visited.
                    if (levelStates.has(String.valueOf(levelNumber))) {
                        String prefix = "/zonesStates/" + zoneName + "/levelStates/";

                        if (isDroppedLevel(zoneName, levelNumber)) {
                            node = removeAt(node, prefix + levelNumber);
                        } else {
                            int newLevelNumber = remapLevelNumber(zoneName, levelNumber);
                            node = moveAt(node, prefix + levelNumber, prefix + newLevelNumber);
                        }
                    }
                }

                source = node;
            }
        }

        return source;
    }

    private JsonNode migrateMedalIds(JsonNode source) throws JsonPatchException {
        // Number of key medals still needed before each zone opens, shared by all five zones; it
        // is wrapped in a HashMap because grantZoneKey decrements it in place. industrialZoneKey
        // reaches 0, for example, once level 11 has been passed in two zones.
        Map<String, Integer> zoneKeys = new HashMap<>(ImmutableMap.<String, Integer>builder()
            .put("arcticZoneKey", 1)
            .put("industrialZoneKey", 2)
            .put("volcanoZoneKey", 3)
            .put("skyZoneKey", 4)
            .build()
        );
        final JsonNode zonesStates = source.get("zonesStates");

        for (String zoneName : droppedLevelNumbers.keySet()) {
            if (
                zonesStates.has(zoneName) &&
                zonesStates.get(zoneName).has(levelStatesKey)
            ) {
                JsonNode zoneState = zonesStates.get(zoneName);
                JsonNode levelStates = zoneState.get(levelStatesKey);
                JsonNode node = source;

                // The renumbered keys run from 1 to at most 20, since each zone drops ten of its
                // levels 1 to 30.
                for (int levelNumber = 1; levelNumber <= 20; levelNumber++) {

                    if (levelStates.has(String.valueOf(levelNumber))) {
                        // A zone without currentLevelNumber counts as being at level 1, so no
                        // level lies before it and it grants no keys.
                        int currentLevelNumber = 1;

                        if (zoneState.has("currentLevelNumber")) {
                            currentLevelNumber = zoneState.get("currentLevelNumber").asInt();
                        }

                        // For each key, the old copies are stripped before the grant check, so a
                        // level keeps one copy of a key only if it is that key's level and has
                        // been passed.
                        for (String zoneKeyName : zoneKeyLevels.keySet()) {
                            String prefix = "/zonesStates/" + zoneName + "/levelStates/" + levelNumber + "/medalIds/";
                            // Read from the patched node, so removeMedalId sees the indices as the
                            // last key's removal left them.
                            JsonNode levelState = node.get("zonesStates").get(zoneName).get(levelStatesKey).get(String.valueOf(levelNumber));

                            node = removeMedalId(node, levelState, zoneKeyName, prefix);
                            node = grantZoneKey(node, zoneKeys, levelNumber, currentLevelNumber, zoneKeyName, prefix);
                        }
                    }
                }

                source = node;
            }
        }

        // Runs once after all zones, so the counters reflect the keys granted across all of them.
        return unlockNewZone(source, zoneKeys);
    }

    @Override
    protected JsonNode transform(JsonNode source) throws JsonPatchException {
        source = migrateCurrentLevels(source);
        source = migrateLevelStates(source);
        source = migrateMedalIds(source);
        return source;
    }

    @Override
    public Date getVersionDate() {
        // The deprecated Date constructor counts the year from 1900 and the month from zero.
        return new Date(114, 11, 17, 15, 17);
    }
}
