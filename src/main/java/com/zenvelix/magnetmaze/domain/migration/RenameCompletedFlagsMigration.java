/*
 * Renames the completion flags in a parsed user-state tree for the two listed zones. First each
 * present zone loses its own completed field. Then, in levels 1 to 30 of those zones, a completed
 * field is moved to isCompleted and keeps its value. Both passes look fields up in the tree they
 * were given and pass each patch's result into the next.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jsonpatch.JsonPatchException;
import com.zenvelix.magnetmaze.domain.persistence.JsonMigration;

import java.util.Date;

public class RenameCompletedFlagsMigration extends JsonMigration {
    /**
     * Only these zones are visited; any other key under zonesStates is left as it is.
     */
    private String[] zoneNames = {"Treetop", "Industrial"};

    @Override
    public Date getVersionDate() {
        return new Date(114, 5, 16, 17, 6);
    }

    @Override
    protected JsonNode transform(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        updatedJson = removeZoneCompleted(updatedJson);
        updatedJson = renameLevelCompleted(updatedJson);

        return updatedJson;
    }

    private JsonNode removeZoneCompleted(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        // Needs a root zonesStates object; without it the has call below throws a
        // NullPointerException.
        JsonNode zonesStates = jsonNode.get("zonesStates");

        for(String zoneName : zoneNames) {
            if(zonesStates.has(zoneName)) {
                if(zonesStates.get(zoneName).has("completed")) {
                    updatedJson = removeAt(updatedJson, "/zonesStates/" + zoneName + "/completed");
                }
            }
        }

        return updatedJson;
    }

    private JsonNode renameLevelCompleted(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        JsonNode zonesStates = jsonNode.get("zonesStates");

        for(String zoneName : zoneNames) {
            if (zonesStates.has(zoneName)) {
                for(int level = 1; level <= 30; level++) {
                    // A present zone must hold levelStates. Missing level keys such as "12" are
                    // skipped, and keys above 30 are never visited.
                    if (zonesStates.get(zoneName).get("levelStates").has(String.valueOf(level))) {
                        if (zonesStates.get(zoneName).get("levelStates").get(String.valueOf(level)).has("completed")) {
                            // Moves the value, so afterwards the level holds isCompleted with the
                            // old flag and no longer has a completed field.
                            updatedJson = moveAt(updatedJson, "/zonesStates/" + zoneName + "/levelStates/" + level + "/completed", "/zonesStates/" + zoneName + "/levelStates/" + level + "/isCompleted");
                        }
                    }
                }
            }
        }

        return updatedJson;
    }
}
