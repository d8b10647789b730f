/*
 * Rewrites a parsed user-state tree in two passes. The first pass appends a trophy id to the root
 * trophyIds array for each listed zone whose isCompleted flag reads true. The second pass gives
 * each completed level of those zones a new medalIds array. Every such level gets "complete",
 * Treetop level 25 also gets "zoneKey", and a level earns "gold" when its stored magnet count is
 * within that zone's threshold table. Each pass reads zone data from the tree it was handed and
 * passes the result of every patch into the next one.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jsonpatch.JsonPatchException;
import com.google.common.collect.ImmutableMap;
import com.zenvelix.magnetmaze.domain.persistence.JsonMigration;

import java.util.Date;
import java.util.Map;

public class AddMedalIdsMigration extends JsonMigration {
    private String[] zoneNames = {"Treetop", "Industrial"};
    /**
     * Parallel to zoneNames: the trophy id for zoneNames[i] is trophyIds[i].
     */
    private String[] trophyIds = {"treetop", "industrial"};
    /**
     * Holds thirty entries per zone, indexed by level minus one, so the loop's levels 1 to 30 all
     * fall inside. A level earns gold when its completedMagnetCount is at most the entry. For
     * example, Treetop level 30 reads index 29, so 11 magnets earn gold and 12 do not.
     */
    private Map<String, int[]> goldThresholds = ImmutableMap.<String, int[]>builder()
        .put("Treetop", new int[]{1, 1, 1, 2, 2, 2, 2, 3, 3, 4, 4, 4, 5, 4, 5, 5, 4, 5, 4, 4, 5, 4, 5, 4, 5, 5, 6, 7, 8, 11})
        .put("Industrial", new int[]{2, 3, 4, 4, 5, 5, 5, 5, 5, 4, 7, 3, 4, 5, 7, 5, 6, 5, 6, 6, 5, 6, 8, 7, 9, 11, 7, 8, 12, 11})
        .build();

    @Override
    public Date getVersionDate() {
        return new Date(114, 5, 21, 16, 49);
    }

    @Override
    protected JsonNode transform(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        updatedJson = addTrophies(updatedJson);
        updatedJson = addMedals(updatedJson);

        return updatedJson;
    }

    private JsonNode addTrophies(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        // Needs a root zonesStates object, since without it the has call below throws a
        // NullPointerException. The appends also need a root trophyIds array, such as the empty
        // one AddTrophyIdsMigration writes.
        JsonNode zonesStates = jsonNode.get("zonesStates");
        for(int i = 0; i < zoneNames.length; i++) {
            String zoneName = zoneNames[i];
            String trophyId = trophyIds[i];
            if(zonesStates.has(zoneName)) {
                if(zonesStates.get(zoneName).has("isCompleted")) {
                    if(zonesStates.get(zoneName).get("isCompleted").asBoolean()) {
                        // The JSON Pointer "-" index names the slot past the last element, so each
                        // completed zone appends one quoted id, in zoneNames order.
                        updatedJson = addAt(updatedJson, "/trophyIds/-", quote(trophyId));
                    }
                }
            }
        }

        return updatedJson;
    }

    private JsonNode addMedals(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        JsonNode zonesStates = jsonNode.get("zonesStates");

        for(String zoneName : zoneNames) {
            if (zonesStates.has(zoneName)) {
                for(int level = 1; level <= 30; level++) {
                    // Each listed zone that is present must hold levelStates. Level keys are
                    // strings, so level 7 is looked up as "7" and missing levels are skipped.
                    JsonNode levelStates = zonesStates.get(zoneName).get("levelStates");
                    if (levelStates.has(String.valueOf(level))) {
                        if (levelStates.get(String.valueOf(level)).has("isCompleted") && levelStates.get(String.valueOf(level)).get("isCompleted").asBoolean()) {
                            String medalIdsPath = "/zonesStates/" + zoneName + "/levelStates/" + level + "/medalIds";
                            // medalIds is first set to an empty array and then filled by appends,
                            // so "complete" is always its first element.
                            updatedJson = addAt(updatedJson, medalIdsPath, "[]");
                            updatedJson = addAt(updatedJson, medalIdsPath + "/-", quote("complete"));
                            if(zoneName.equals("Treetop") && level == 25) {
                                updatedJson = addAt(updatedJson, medalIdsPath + "/-", quote("zoneKey"));
                            }

                            if(levelStates.get(String.valueOf(level)).has("completedMagnetCount")) {
                                // asInt(0) turns a value that cannot be read as a number into 0,
                                // which then counts as gold. With Industrial level 1 (threshold
                                // 2), a count of 2 earns gold and 3 does not.
                                if (levelStates.get(String.valueOf(level)).get("completedMagnetCount").asInt(0) <= goldThresholds.get(zoneName)[level - 1]) {
                                    updatedJson = addAt(updatedJson, medalIdsPath + "/-", quote("gold"));
                                }
                            }
                        }
                    }
                }
            }
        }

        return updatedJson;
    }
}
