/*
 * Upgrades the stored user JSON through an ordered list of migrations. migrate takes the user
 * store's lock, reads the JSON, and for each migration whose version date is later than the date
 * stamped in the data, applies it, restamps the date with that migration's version and saves at
 * once, so a later run resumes after the last saved step. The first MigrationException stops the
 * run with earlier steps kept, and the finally block releases the lock.
 */
package com.zenvelix.magnetmaze.domain.persistence;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.domain.migration.AddMedalIdsMigration;
import com.zenvelix.magnetmaze.domain.migration.AddTrophyIdsMigration;
import com.zenvelix.magnetmaze.domain.migration.CapZoneNumberMigration;
import com.zenvelix.magnetmaze.domain.migration.ClampLevelNumberMigration;
import com.zenvelix.magnetmaze.domain.migration.IncrementZoneNumberMigration;
import com.zenvelix.magnetmaze.domain.migration.RemapLevelNumberMigration;
import com.zenvelix.magnetmaze.domain.migration.RenameCompletedFlagsMigration;
import com.zenvelix.magnetmaze.domain.migration.ShiftTreetopLevelsMigration;
import com.zenvelix.magnetmaze.domain.migration.TreetopCompletedMigration;
import com.zenvelix.magnetmaze.domain.migration.ZoneKeyMedalMigration;
import com.zenvelix.magnetmaze.domain.migration.ZoneProgressMigration;
import com.zenvelix.magnetmaze.logging.CriticalException;
import com.zenvelix.magnetmaze.logging.ExceptionRepository;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Migrator {
    /**
     * Must stay in ascending version-date order: migrate runs them front to back, and
     * getLatestVersionDate takes the last entry as the newest.
     */
    private static final Migration[] migrations = new Migration[]{
            new RemapLevelNumberMigration(),
            new ClampLevelNumberMigration(),
            new ShiftTreetopLevelsMigration(),
            new CapZoneNumberMigration(),
            new TreetopCompletedMigration(),
            new RenameCompletedFlagsMigration(),
            new AddTrophyIdsMigration(),
            new AddMedalIdsMigration(),
            new IncrementZoneNumberMigration(),
            new ZoneKeyMedalMigration(),
            new ZoneProgressMigration(),
    };

    private Activity activity;

    public Migrator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the migrationVersionDate value straight from the JSON text with a regex; a missing
     * field and an unparsable date both throw MigrationException.
     */
    private Date parseVersionDate(String data) throws MigrationException {
        Pattern pattern = Pattern.compile(
                "\"migrationVersionDate\":\"([^\"]+)\"");
        Matcher matcher = pattern.matcher(data);

        if (!matcher.find() || matcher.groupCount() != 1) {
            throw new MigrationException("Regex pattern not found.");
        }

        String versionDate = matcher.group(1);

        // Read as UserDao's Gson reads the field: the text Gson writes on this platform and the
        // stamps below both parse.
        try {
            return new Gson().fromJson("\"" + versionDate + "\"", Date.class);
        } catch (JsonParseException e) {
            throw new MigrationException("Regex pattern not found.");
        }
    }

    // Logcat cuts long entries, so the data is logged in pieces of up to 4000 characters
    private void logChunked(String data, String tag) {
        // Each piece plus the tag fits in 4000 characters; with an empty tag and 9000 characters
        // the pieces cover 0-4000, 4000-8000 and 8000-9000.
        int step = 4000 - tag.length();

        for (int i = 0; i <= data.length() / step; i++) {
            int beginIndex = i * step;
            int endIndex = (i + 1) * step;

            if (endIndex > data.length()) {
                endIndex = data.length();
            }

            Log.i("Migrator", tag + data.substring(beginIndex, endIndex));
        }
    }

    public static Date getLatestVersionDate() {
        return migrations[migrations.length - 1].getVersionDate();
    }

    public String stampVersionDate(Migration migration, String data) {
        // Replaces every migrationVersionDate value in the text with the migration's date,
        // formatted in a fixed US-locale pattern so the result does not depend on the device
        // locale.
        return data.replaceAll("\"migrationVersionDate\":\"([^\"]+)\"",
                "\"migrationVersionDate\":\"" +
                        new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.US).format(migration.getVersionDate()) +
                        "\"");
    }

    public void migrate() {
        UserDao userDao = new UserDao(activity);

        // Without stored user state nothing is migrated; a critical exception is recorded instead
        // and the lock is never taken.
        if (userDao.loadUserState() == null) {
            new ExceptionRepository(activity.getApplication())
                    .saveException(CriticalException.getUserStateNullCannotMigrateException());
        } else {
            userDao.acquireLock();

            // When the store has no user yet, Settings.publicKey is saved as the JSON to migrate.
            if (Settings.publicKey != null && !userDao.hasUser()) {
                userDao.saveJson(Settings.publicKey);
            }

            String data = userDao.loadJson();

            try {
                for (Migration migration : migrations) {
                    // The date is parsed again on each pass because the previous step restamped
                    // data; a step is skipped when the stored date equals or follows its own.
                    if (parseVersionDate(data).before(migration.getVersionDate())) {
                        Log.i("Migrator", "Migrating to: " + migration.getVersionDate());

                        logChunked(data, "Data before: ");
                        // The migration output is restamped before saving, so the stored date
                        // names the last step applied.
                        data = stampVersionDate(migration, migration.migrate(data));
                        userDao.saveJson(data);
                        Log.i("Migrator", "Migrated to: " + migration.getVersionDate());
                        logChunked(data, "Data after: ");
                    }
                }
            } catch (MigrationException e) {
                // Only MigrationException is caught here; later migrations are skipped and the
                // store keeps the last saved step.
                Log.e("Migrator", "Migration failed.", e);
            } finally {
                userDao.releaseLock();
            }
        }
    }
}
