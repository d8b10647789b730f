/*
 * Replaces the generic zoneKey medal with named key medals in a parsed user-state tree. It first
 * strips every zoneKey entry from the medalIds of levels 1 to 30 in both listed zones. It then
 * appends a named key medal to particular completed levels of each zone. Finally, it moves a
 * player still on zone 1 to zone 2 once Treetop level 16 is completed. Each step reads the current
 * tree through updatedJson and hands its result to the next.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jsonpatch.JsonPatchException;
import com.zenvelix.magnetmaze.domain.persistence.JsonMigration;

import java.util.Date;

public class ZoneKeyMedalMigration extends JsonMigration {
    private static final String[] zoneNames = {"Treetop", "Industrial"};

    @Override
    public Date getVersionDate() {
        return new Date(114, 6, 24, 11, 44);
    }

    @Override
    protected JsonNode transform(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        // Removal runs before the additions, so no generic zoneKey entry is left beside the named
        // ones.
        updatedJson = removeZoneKeyMedals(updatedJson);

        // Treetop
        updatedJson = addZoneKeyMedal(updatedJson, 16, "arcticZoneKey", "Treetop");
        updatedJson = addZoneKeyMedal(updatedJson, 24, "industrialZoneKey", "Treetop");
        updatedJson = addZoneKeyMedal(updatedJson, 28, "volcanoZoneKey", "Treetop");
        updatedJson = addZoneKeyMedal(updatedJson, 30, "skyZoneKey", "Treetop");

        // Industrial
        updatedJson = addZoneKeyMedal(updatedJson, 28, "volcanoZoneKey", "Industrial");
        updatedJson = addZoneKeyMedal(updatedJson, 30, "skyZoneKey", "Industrial");

        updatedJson = unlockSecondZone(updatedJson);

        return updatedJson;
    }

    private JsonNode removeZoneKeyMedals(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        JsonNode zonesStates = updatedJson.get("zonesStates");

        for(String zoneName : zoneNames) {
            if (zonesStates.has(zoneName)) {
                for(int level = 1; level <= 30; level++) {
                    JsonNode levelStates = zonesStates.get(zoneName).get("levelStates");
                    if (levelStates.has(String.valueOf(level))) {
                        JsonNode levelStateNode = levelStates.get(String.valueOf(level));

                        if(levelStateNode.has("medalIds")) {
                            // Walks indices from the end so a removal never shifts an index still
                            // to be visited. With medals complete, zoneKey, zoneKey, the removals
                            // hit index 2 and then index 1, and complete stays.
                            for(int i = levelStateNode.get("medalIds").size() - 1; i >= 0; i--) {
                                if(levelStateNode.get("medalIds").get(i).asText().equals("zoneKey")){
                                    updatedJson = removeAt(updatedJson, "/zonesStates/" + zoneName + "/levelStates/" + level + "/medalIds/" + i);
                                }
                            }
                        }
                    }
                }
            }
        }

        return updatedJson;
    }

    private JsonNode unlockSecondZone(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        JsonNode zonesStates = updatedJson.get("zonesStates");

        if (zonesStates.has("Treetop")) {
            int level = 16;
            JsonNode levelStates = zonesStates.get("Treetop").get("levelStates");
            if (levelStates.has(String.valueOf(level))) {
                if (levelStates.get(String.valueOf(level)).has("isCompleted") && levelStates.get(String.valueOf(level)).get("isCompleted").asBoolean()) {
                    // Needs a root currentZoneNumber. Only a player still on zone 1 is moved, so a
                    // higher zone is never lowered to 2.
                    int currentZone = updatedJson.get("currentZoneNumber").asInt();
                    if(currentZone == 1) {
                        updatedJson = replaceAt(updatedJson, "/currentZoneNumber", "2");
                        updatedJson = replaceAt(updatedJson, "/newZoneUnlocked", "true");
                    }
                }
            }
        }

        return updatedJson;
    }

    /**
     * Appends medalName to one level's medalIds only when the zone exists and that level's
     * isCompleted reads true; absent or unfinished levels get nothing. Treetop levels 16, 24, 28
     * and 30 and Industrial levels 28 and 30 are the targets. Since the append uses the "-" index,
     * the level needs an existing medalIds array, like the one AddMedalIdsMigration creates for
     * completed levels.
     */
    private JsonNode addZoneKeyMedal(JsonNode jsonNode, int level, String medalName, String zoneName) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        JsonNode zonesStates = updatedJson.get("zonesStates");

        if (zonesStates.has(zoneName)) {
            JsonNode levelStates = zonesStates.get(zoneName).get("levelStates");
            if (levelStates.has(String.valueOf(level))) {
                if (levelStates.get(String.valueOf(level)).has("isCompleted") && levelStates.get(String.valueOf(level)).get("isCompleted").asBoolean()) {
                    String medalIdsPath = "/zonesStates/" + zoneName + "/levelStates/" + level + "/medalIds/-";
                    updatedJson = addAt(updatedJson, medalIdsPath, quote(medalName));
                }
            }
        }

        return updatedJson;
    }
}
