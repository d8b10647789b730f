/*
 * Moves Treetop's level states up by one. Level 24's state is dropped, states 2 to 23 move up to 3
 * to 24, and a currentLevelNumber from 2 to 24 is raised by one. Level 1 and any keys from 25 up
 * keep their place, and level 2 ends with no state. The zone and level nodes are read once from
 * the input and used for every existence check, while the patches chain through updatedJson.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jsonpatch.JsonPatchException;
import com.zenvelix.magnetmaze.domain.persistence.JsonMigration;

import java.util.Date;

public class ShiftTreetopLevelsMigration extends JsonMigration {
    @Override
    public Date getVersionDate() {
        return new Date(114, 5, 4, 12, 9);
    }

    @Override
    protected JsonNode transform(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        JsonNode zoneState = jsonNode.get("zonesStates").get("Treetop");
        JsonNode levelStates = zoneState.get("levelStates");

        // The removal must come before the shift, or state 23 would be moved onto the existing 24.
        updatedJson = incrementCurrentLevel(updatedJson, zoneState);
        updatedJson = removeLastLevel(updatedJson, levelStates);
        updatedJson = shiftLevelStates(updatedJson, levelStates);

        return updatedJson;
    }

    private JsonNode incrementCurrentLevel(JsonNode jsonNode, JsonNode zoneState) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        // Needs zonesStates.Treetop with both currentLevelNumber and levelStates; if either node
        // is missing, a call on it throws a NullPointerException.
        int currentLevel = zoneState.get("currentLevelNumber").asInt();
        // For example, 2 becomes 3 and 24 becomes 25, while 1 and 25 stay as they are.
        if(currentLevel >= 2 && currentLevel <= 24) {
            currentLevel++;
            updatedJson = replaceAt(updatedJson, "/zonesStates/Treetop/currentLevelNumber", String.valueOf(currentLevel));
        }

        return updatedJson;
    }

    private JsonNode removeLastLevel(JsonNode jsonNode, JsonNode levelStates) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        if(levelStates.has("24")) {
            updatedJson = removeAt(jsonNode, "/zonesStates/Treetop/levelStates/24");
        }

        return updatedJson;
    }

    private JsonNode shiftLevelStates(JsonNode jsonNode, JsonNode levelStates) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        // Walks downward so each target key has already been vacated: 23 goes to 24 first, then 22
        // to 23, and so on down to 2 to 3. With states 1, 2, 3 and 24, the result is 1, 3 and 4.
        for(int i = 23; i >= 2; i--) {
            if(levelStates.has(String.valueOf(i))) {
                updatedJson = moveAt(updatedJson, "/zonesStates/Treetop/levelStates/" + i, "/zonesStates/Treetop/levelStates/" + (i + 1));
            }
        }

        return updatedJson;
    }
}
