/*
 * Adjusts a parsed user-state tree in two steps. A root currentZoneNumber of 3 or more is set to
 * 2, and a root currentLevelNumber field is removed when present. The steps touch different
 * fields, and each one takes the tree returned by the step before.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jsonpatch.JsonPatchException;
import com.zenvelix.magnetmaze.domain.persistence.JsonMigration;

import java.util.Date;

public class CapZoneNumberMigration extends JsonMigration {
    @Override
    public Date getVersionDate() {
        return new Date(114, 5, 5, 15, 54);
    }

    @Override
    protected JsonNode transform(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedNode = jsonNode;

        updatedNode = capZoneNumber(updatedNode);
        updatedNode = removeCurrentLevelNumber(updatedNode);

        return updatedNode;
    }

    private JsonNode capZoneNumber(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedNode = jsonNode;

        // Needs currentZoneNumber at the root; if it is absent, get returns null and asInt throws.
        // A value of 5 becomes 2, while 2 or 1 stay as they are.
        int currentZoneNumber = updatedNode.get("currentZoneNumber").asInt();
        if(currentZoneNumber >= 3) {
            updatedNode = replaceAt(updatedNode, "/currentZoneNumber", "2");
        }

        return updatedNode;
    }

    private JsonNode removeCurrentLevelNumber(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedNode = jsonNode;

        // A tree without the field passes through unchanged.
        if(updatedNode.has("currentLevelNumber")) {
            updatedNode = removeAt(updatedNode, "/currentLevelNumber");
        }

        return updatedNode;
    }
}
