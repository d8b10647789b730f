/*
 * Appends an empty root trophyIds array to the user JSON by splicing text, without parsing it.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.zenvelix.magnetmaze.domain.persistence.Migration;

import java.util.Date;

public class AddTrophyIdsMigration implements Migration {

    @Override
    public String migrate(String userJsonString) {
        // Drops the last character, taken to be the top-level closing brace, then adds the new
        // member and a closing brace; an empty string makes substring throw.
        String updatedJson = userJsonString.substring(0, userJsonString.length() - 1) + ",\"trophyIds\":[]}";
        return updatedJson;
    }

    @Override
    public Date getVersionDate() {
        return new Date(114, 5, 21, 16, 0);
    }
}
