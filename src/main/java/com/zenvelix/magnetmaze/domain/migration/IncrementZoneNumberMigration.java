/*
 * Raises a root currentZoneNumber that is above 1 by one and leaves zone 1 as it is.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jsonpatch.JsonPatchException;
import com.zenvelix.magnetmaze.domain.persistence.JsonMigration;

import java.util.Date;

public class IncrementZoneNumberMigration extends JsonMigration {
    @Override
    public Date getVersionDate() {
        return new Date(114, 6, 9, 18, 53);
    }

    @Override
    protected JsonNode transform(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedJson = jsonNode;

        int zoneNumber = updatedJson.get("currentZoneNumber").asInt();

        // Zone 2 becomes 3 and zone 3 becomes 4. Values of 1, 0 or below, and text that asInt
        // reads as 0, keep their stored value.
        if(zoneNumber > 1) {
            zoneNumber = zoneNumber + 1;
            updatedJson = replaceAt(updatedJson, "/currentZoneNumber", String.valueOf(zoneNumber));
        }

        return updatedJson;
    }
}
