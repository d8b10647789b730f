/*
 * Tests each trophy rule against hand-built `UserState` objects. Medal-count trophies are checked
 * just below and at their threshold. Each zone trophy needs every level of its zone completed. A
 * trophy already held is never earned again. The zone test also checks that
 * `AchievementTracker.findUnlockedTrophies` returns exactly the zone trophy for a user whose only
 * progress is that zone's completed levels.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.domain.AchievementTracker;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;
import com.zenvelix.magnetmaze.domain.zones.ZoneRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each trophy rule: medals counted by level over every zone, each zone's trophy for completing all
 * of its levels, and a trophy held is not awarded again.
 */
@RunWith(RobolectricTestRunner.class)
public class TrophiesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The zones are loaded from the application context and are only used to pass real `Zone`
     * objects to `isEarnedBy`.
     */
    private final ZoneRegistry zones = new ZoneRegistry(context);

    /** Gives the medal to the first count levels, 20 to a zone. */
    private static void medals(UserState user, String medal, int count) {
        for (int i = 0; i < count; i++) {
            // Level i goes to zone "Zone" + i/20, level i%20 + 1. For example, i = 25 gives
            // "Zone1" level 6, so counts above 20 spread over several zone names.
            user.getLevel("Zone" + i / 20, i % 20 + 1).medalIds.add(medal);
        }
    }

    private boolean earned(String trophyId, UserState user) {
        // Zone 1 is passed as the zone just played. The medal-count rules are checked the same way
        // for any rule, with medals spread over several zone names.
        return Trophy.byId(trophyId).isEarnedBy(user, zones.getZoneByNumber(1));
    }

    @Test
    public void medalCountTrophies() {
        Object[][] rules = {{"trainee", "complete", 5}, {"apprentice", "complete", 15}, {"master", "complete", 30},
                {"guru", "complete", 90}, {"goldRush", "gold", 15}, {"goldeneye", "gold", 40}, {"fortKnox", "gold", 80},
                {"lightspeed", "highSpeedGoal", 10}, {"creeper", "lowSpeedGoal", 20},
                {"voyager", "longDistanceGoal", 30}, {"sharpShooter", "bullseye", 40},
                {"smoothRider", "smoothRoute", 50}, {"twister", "goalRimLoop", 60}};
        for (Object[] rule : rules) {
            String trophy = (String) rule[0];
            UserState user = new UserState();
            // One below the threshold. For "trainee" that is 4 levels with "complete", which must
            // not earn it.
            medals(user, (String) rule[1], (Integer) rule[2] - 1);
            assertFalse(trophy, earned(trophy, user));
            // The second call reaches `count` levels, one more than before, which must earn the
            // trophy.
            medals(user, (String) rule[1], (Integer) rule[2]);
            assertTrue(trophy, earned(trophy, user));
            user.trophyIds.add(trophy);
            // With the trophy already in `trophyIds`, the same medals no longer earn it.
            assertFalse(trophy, earned(trophy, user));
        }

        UserState user = new UserState();
        medals(user, "arcticZoneKey", 1);
        medals(user, "industrialZoneKey", 2);
        medals(user, "volcanoZoneKey", 3);
        medals(user, "skyZoneKey", 3);
        // The other keys stay at one, two and three levels. Only the sky key moving from three to
        // four levels, in the next step, earns "keyHolder".
        assertFalse(earned("keyHolder", user));
        medals(user, "skyZoneKey", 4);
        assertTrue(earned("keyHolder", user));
    }

    @Test
    public void zoneTrophiesAndTheTrophiesAWinFinds() {
        String[] ids = {"treetop", "arctic", "industrial", "volcano", "sky"};
        for (int z = 1; z <= 5; z++) {
            Zone zone = zones.getZoneByNumber(z);
            UserState user = new UserState();
            // Completes every level but the last, which alone must not earn the zone trophy.
            for (int k = 1; k < zone.getLevelCount(); k++) {
                user.getLevel(zone.getResourcePrefix(), k).isCompleted = true;
            }
            assertFalse(Trophy.byId(ids[z - 1]).isEarnedBy(user, zone));
            user.getLevel(zone.getResourcePrefix(), zone.getLevelCount()).isCompleted = true;
            assertTrue(Trophy.byId(ids[z - 1]).isEarnedBy(user, zone));
            // `ids[z % 5]` is the next zone's trophy, wrapping from sky back to treetop.
            // Completing one zone must not earn another zone's trophy.
            assertFalse(Trophy.byId(ids[z % 5]).isEarnedBy(user, zone));
            assertEquals(ids[z - 1], new AchievementTracker().findUnlockedTrophies(zone, user).get(0).trophyId);
            // Exactly one trophy is found. The user holds no medals, so no medal-count trophy can
            // be found along with the zone trophy.
            assertEquals(1, new AchievementTracker().findUnlockedTrophies(zone, user).size());
        }
    }
}
