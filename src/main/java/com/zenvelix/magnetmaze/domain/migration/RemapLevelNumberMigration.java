/*
 * Finds the first currentLevelNumber in the raw user JSON text with a regex and maps it through a
 * fixed table. It then writes the mapped number over every occurrence of that field. Because it
 * works on text, object nesting is ignored, and all matching fields end up with the same value.
 */
package com.zenvelix.magnetmaze.domain.migration;

import com.zenvelix.magnetmaze.domain.persistence.Migration;
import com.zenvelix.magnetmaze.domain.persistence.MigrationException;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemapLevelNumberMigration implements Migration {
    /**
     * Old levels 2 to 20 map to higher numbers with gaps, and both 11 and 12 become 21. Levels 1,
     * 0 and anything above 20 fall to the default of 1. For example, 7 becomes 11 and 25 becomes
     * 1.
     */
    private int mapLevelNumber(int oldLevelNumber) {
        switch (oldLevelNumber) {
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 6;
            case 5:
                return 8;
            case 6:
                return 9;
            case 7:
                return 11;
            case 8:
                return 14;
            case 9:
                return 17;
            case 10:
                return 20;
            case 11:
                return 21;
            case 12:
                return 21;
            case 13:
                return 22;
            case 14:
                return 23;
            case 15:
                return 25;
            case 16:
                return 26;
            case 17:
                return 27;
            case 18:
                return 28;
            case 19:
                return 29;
            case 20:
                return 30;
            default:
                return 1;
        }
    }

    private int parseLevelNumber(String userJsonString) throws MigrationException {
        // Only digits directly after the colon match. A space before the number or a negative
        // value is not found, so the method throws MigrationException. A run of digits too large
        // for an int makes parseInt throw NumberFormatException.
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
        int newLevelNumber = mapLevelNumber(levelNumber);

        // Every occurrence takes the value mapped from the first one, so text holding levels 4 and
        // 9 ends with both set to 6.
        return userJsonString.replaceAll("\"currentLevelNumber\":[0-9]+", "\"currentLevelNumber\":" + newLevelNumber);
    }

    @Override
    public Date getVersionDate() {
        return new Date(114, 4, 23, 16, 47);
    }
}
