/*
 * Tests Migrator end to end on JSON saves written through UserDao.saveJson; migrate stores a save,
 * runs Migrator and loads the result as UserState. The first test lets StartActivity trigger the
 * migration instead, then pulls the migrationVersionDate out of each "Data after:" log line and
 * compares that sequence with the version dates of the eleven migrations in order. The others
 * cover a new user, a failed migration, the level clamp, and the renumbering that grants zone keys
 * again and opens zones. medals turns a zone's level states into a sorted level-to-medals string
 * for compact assertions.
 */
package com.zenvelix.magnetmaze.domain.migration;

import android.app.Activity;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.ZoneState;
import com.zenvelix.magnetmaze.domain.persistence.Migration;
import com.zenvelix.magnetmaze.domain.persistence.Migrator;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Older saves, stored as the app stores them, run through the later migrations when the Migrator
 * runs at start; then the zone keys they carry unlock zones as in play.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationsTest {
    /**
     * From before the first migration: the level number at the top, Treetop's levels before the
     * June shift (15 becomes 16, July's arctic key level) and flags named "completed".
     */
    private static final String MAY_SAVE = "{\"currentLevelNumber\":20,\"currentZoneNumber\":1,"
            + "\"newZoneUnlocked\":false,\"migrationVersionDate\":\"May 1, 2014 10:00:00 AM\","
            + "\"zonesStates\":{\"Treetop\":{\"completed\":true,\"levelStates\":{"
            + "\"1\":{\"completed\":true,\"completedMagnetCount\":1},"
            + "\"9\":{\"completed\":true,\"completedMagnetCount\":5},"
            + "\"15\":{\"completed\":true,\"completedMagnetCount\":9}}}}}";
    /**
     * From after the July key migration: Treetop's arctic key on level 16 and both the arctic and
     * industrial keys on 24, and Arctic played up to level 18.
     */
    private static final String AUGUST_SAVE = "{\"currentZoneNumber\":2,\"newZoneUnlocked\":false,"
            + "\"migrationVersionDate\":\"Aug 1, 2014 10:00:00 AM\",\"trophyIds\":[\"treetop\"],\"zonesStates\":{"
            + "\"Treetop\":{\"currentLevelNumber\":30,\"levelStates\":{"
            + "\"10\":{\"isCompleted\":true,\"medalIds\":[\"complete\"]},"
            + "\"15\":{\"isCompleted\":true,\"medalIds\":[\"complete\",\"gold\"]},"
            + "\"16\":{\"isCompleted\":true,\"medalIds\":[\"complete\",\"arcticZoneKey\"]},"
            + "\"24\":{\"isCompleted\":true,\"medalIds\":[\"arcticZoneKey\",\"industrialZoneKey\",\"complete\"]}}},"
            + "\"Arctic\":{\"currentLevelNumber\":18,\"levelStates\":{"
            + "\"10\":{\"isCompleted\":true,\"medalIds\":[\"complete\"]},"
            + "\"17\":{\"isCompleted\":true,\"medalIds\":[\"complete\"]}}}}}";

    /**
     * Each new UserDao made from this activity still sees the earlier save, so the save lives
     * outside any one UserDao.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private UserState migrate(String save) {
        new UserDao(activity).saveJson(save);
        new Migrator(activity).migrate();
        return new UserDao(activity).loadUserState();
    }

    /** Started in a German locale, whose month names neither Migrator nor Gson reads. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void anOlderSaveRunsThroughEachMigrationInOrderAndLoadsWithItsProgress() {
        // Paused frames let setup return despite the start screen's endless background animation.
        ShadowChoreographer.setPaused(true);
        new UserDao(activity).saveJson(MAY_SAVE);
        // Opening StartActivity is what runs the Migrator on the save written just before.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // isShown needs the button and all its ancestors visible, so the start screen came up
        // after the migration.
        assertTrue(start.findViewById(R.id.startPlayButton).isShown());
        UserState state = new UserDao(activity).loadUserState();

        // Listed in the order they must run; the comparison with stamped checks that order, so a
        // new migration has to be added here in its place.
        Migration[] migrations = {new RemapLevelNumberMigration(), new ClampLevelNumberMigration(),
                new ShiftTreetopLevelsMigration(), new CapZoneNumberMigration(), new TreetopCompletedMigration(),
                new RenameCompletedFlagsMigration(), new AddTrophyIdsMigration(), new AddMedalIdsMigration(),
                new IncrementZoneNumberMigration(), new ZoneKeyMedalMigration(), new ZoneProgressMigration()};
        List<String> expected = new ArrayList<>();
        for (Migration migration : migrations) {
            // Locale.US, so the expected stamps use English month names like the saves, even
            // though the test runs under de-rDE.
            expected.add(new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.US).format(migration.getVersionDate()));
        }
        List<String> stamped = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Migrator")) {
            // Captures the quoted migrationVersionDate from each line that starts with "Data
            // after:"; other log lines are skipped.
            Matcher date = Pattern.compile("^Data after: .*\"migrationVersionDate\":\"([^\"]+)\"").matcher(item.msg);
            if (date.find()) {
                stamped.add(date.group(1));
            }
        }
        // One stamp per migration, in order: a skipped, repeated or reordered migration changes
        // this list.
        assertEquals(expected, stamped);
        assertEquals(Settings.releaseDate, state.migrationVersionDate);
        // July unlocked zone 2 with Treetop's level 16, which December drops; its key is granted
        // again on level 8 (old 9), below the current level 20 (old 30).
        assertEquals(2, state.currentZoneNumber);
        assertTrue(state.newZoneUnlocked);
        assertEquals(20, state.getZone("Treetop").currentLevelNumber);
        assertEquals("{1=[complete, gold], 8=[complete, arcticZoneKey]}", medals(state.getZone("Treetop")));
        // Old level 9's completedMagnetCount of 5 moves with it to level 8.
        assertEquals(5, state.getLevel("Treetop", 8).completedMagnetCount);

        // Saved again through Gson, the state is neither migrated nor failed at the next start.
        UserDao dao = new UserDao(activity);
        dao.savePersistence(dao.openPersistence());
        // Cleared so the check below sees only the next run's log.
        ShadowLog.clear();
        new Migrator(activity).migrate();
        assertTrue(ShadowLog.getLogsForTag("Migrator").isEmpty());
    }

    @Test
    public void aNewUserIsNotMigratedAndAFailedMigrationLeavesTheSaveAsItWas() {
        // With no save yet nothing is migrated, and the loaded state already carries releaseDate,
        // so a new user starts current.
        new Migrator(activity).migrate();
        assertTrue(ShadowLog.getLogsForTag("Migrator").isEmpty());
        assertEquals(Settings.releaseDate, new UserDao(activity).loadUserState().migrationVersionDate);

        // The first migration finds no level number in this save.
        String unreadable = "{\"currentZoneNumber\":1,\"migrationVersionDate\":\"May 1, 2014 10:00:00 AM\"}";
        migrate(unreadable);
        // The stored JSON is exactly the string written, so no step of the failed run is kept.
        assertEquals(unreadable, new UserDao(activity).loadJson());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Migrator");
        assertEquals("Migration failed.", logs.get(logs.size() - 1).msg);
    }

    /** Saved after the remap but before the clamp, with Treetop's level number above 30. */
    @Test
    public void aTreetopLevelNumberAboveThirtyIsClampedAndThenRenumbered() {
        UserState state = migrate("{\"currentZoneNumber\":1,\"newZoneUnlocked\":false,"
                + "\"migrationVersionDate\":\"May 25, 2014 10:00:00 AM\",\"zonesStates\":{"
                + "\"Treetop\":{\"currentLevelNumber\":42,\"completed\":false,\"levelStates\":{}}}}");
        // 42 is clamped to 30, which the December renumbering makes 20.
        assertEquals(20, state.getZone("Treetop").currentLevelNumber);
    }

    @Test
    public void zoneProgressRenumbersLevelsAndGrantsKeysAgainOnPassedKeyLevels() {
        UserState state = migrate(AUGUST_SAVE);

        // Treetop's 10, 15 and 24 become 8, 11 and 15 and its 16 is dropped; Arctic's 10 and 17
        // become 8 and 11. Keys go to levels 8 (arctic) and 11 (industrial) below each current level.
        assertEquals(20, state.getZone("Treetop").currentLevelNumber);
        // Old level 24's keys are gone from new level 15; keys sit only where the migration grants
        // them, on 8 and 11, both below 20.
        assertEquals("{8=[complete, arcticZoneKey], 11=[complete, gold, industrialZoneKey], 15=[complete]}",
                medals(state.getZone("Treetop")));
        // Arctic's 18 becomes 12, above 11, so its level 11 receives the industrial key too.
        assertEquals(12, state.getZone("Arctic").currentLevelNumber);
        assertEquals("{8=[complete, arcticZoneKey], 11=[complete, industrialZoneKey]}",
                medals(state.getZone("Arctic")));
        // Both zones hold the industrial key, which opens zone 3.
        assertEquals(3, state.currentZoneNumber);
        assertTrue(state.newZoneUnlocked);
        // trophyIds come through unchanged.
        assertEquals("[treetop]", state.trophyIds.toString());
    }

    private String medals(ZoneState zone) {
        // TreeMap orders by level number, so the string reads {8=..., 11=..., 15=...} and is
        // stable to compare.
        TreeMap<Integer, List<String>> medals = new TreeMap<>();
        for (Integer level : zone.levelStates.keySet()) {
            medals.put(level, zone.levelStates.get(level).medalIds);
        }
        return medals.toString();
    }
}
