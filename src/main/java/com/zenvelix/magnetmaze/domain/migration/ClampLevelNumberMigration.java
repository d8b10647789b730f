package com.zenvelix.magnetmaze.domain.migration;

import com.zenvelix.magnetmaze.domain.persistence.Migration;
import com.zenvelix.magnetmaze.domain.persistence.MigrationException;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClampLevelNumberMigration implements Migration {
    private String insertLevelNumber(String userJsonString, int newLevelNumber) {
        // Gives every existing field the new value, since a later duplicate wins when parsed, and
        // adds one as the first member of Treetop. Without the exact text {"Treetop":{ only the
        // existing fields change.
        return userJsonString.replaceAll("\"currentLevelNumber\":[0-9]+", "\"currentLevelNumber\":" + newLevelNumber)
                .replace("{\"Treetop\":{", "{\"Treetop\":{\"currentLevelNumber\":" + newLevelNumber + ",");
    }

    private int parseLevelNumber(String userJsonString) throws MigrationException {
        Pattern pattern = Pattern.compile("\"currentLevelNumber\":([0-9]+)");
        Matcher matcher = pattern.matcher(userJsonString);
        if (!matcher.find() || matcher.groupCount() != 1) {
            throw new MigrationException("Regex pattern not found.");
        }
        String levelNumberString = matcher.group(1);
        return Integer.parseInt(levelNumberString);
    }

    @Override
    public String migrate(String userJsonString) throws MigrationException {
        int levelNumber = parseLevelNumber(userJsonString);
        // Values above 30 become 30, e.g. 42 gives 30; smaller values are kept.
        int newLevelNumber = levelNumber <= 30 ? levelNumber : 30;
        return insertLevelNumber(userJsonString, newLevelNumber);
    }

    @Override
    public Date getVersionDate() {
        return new Date(114, 4, 30, 19, 10);
    }
}
