/*
 * Removes a completed field from a Treetop object at the root of the parsed user tree when both
 * are present; other trees pass through unchanged.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jsonpatch.JsonPatchException;
import com.zenvelix.magnetmaze.domain.persistence.JsonMigration;

import java.util.Date;

public class TreetopCompletedMigration extends JsonMigration {
    @Override
    public Date getVersionDate() {
        return new Date(114, 5, 7, 11, 25);
    }

    @Override
    protected JsonNode transform(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedNode = jsonNode;

        updatedNode = removeTreetopCompleted(updatedNode);

        return updatedNode;
    }

    private JsonNode removeTreetopCompleted(JsonNode jsonNode) throws JsonPatchException {
        JsonNode updatedNode = jsonNode;

        // Looks at Treetop directly under the root; a tree without it, or with a Treetop lacking
        // completed, is returned as given.
        if(updatedNode.has("Treetop")) {
            if(updatedNode.get("Treetop").has("completed")) {
                updatedNode = removeAt(updatedNode, "/Treetop/completed");
            }
        }

        return updatedNode;
    }
}
