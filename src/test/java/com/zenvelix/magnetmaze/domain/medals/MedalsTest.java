/*
 * Checks each medal rule through Medal.byKey(...).isAwarded on a shared LevelState and the first
 * Treetop level, changing one input at a time and testing on both sides of each threshold. path
 * and loop overwrite a ball's trail or goal trail with chosen points, so the distance, bullseye,
 * smooth-route and rim-loop rules see exact shapes. The second test drives UserState.advanceLevel
 * and unlockZone to check the best magnet count kept and which zone the keys open.
 */
package com.zenvelix.magnetmaze.domain.medals;

import android.content.Context;

import com.zenvelix.magnetmaze.domain.Ball;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;
import com.zenvelix.magnetmaze.domain.zones.ZoneRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each medal rule, judged as a win judges it: on the level's state, the ball's trails and the zone;
 * and the progress a win records: the best magnet count and the zones the keys open.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Zone treetop = new ZoneRegistry(context).getZoneByNumber(1);
    private final LevelState state = new LevelState();
    private Level level;

    private boolean awarded(String key) {
        // Reads state and level at call time, so each assertion sees the changes made just before
        // it.
        return Medal.byKey(key).isAwarded(state, level, treetop);
    }

    /** Replaces a trail with the given x, y pairs. */
    private static void path(List<Position> trail, float... xy) {
        trail.clear();
        // Steps by two; an odd number of values makes xy[i + 1] run past the end on the last pair.
        for (int i = 0; i < xy.length; i += 2) {
            trail.add(new Position(xy[i], xy[i + 1]));
        }
    }

    /** Points on a circle round the origin, 32 per turn, over the given turns, and one point more. */
    private static void loop(List<Position> trail, float turns) {
        trail.clear();
        // i runs to turns * 32 + 1 inclusive: for 1.5 turns that is 50 points spanning 49/32,
        // about 1.53 turns; for 1.1 it is 37 points spanning 36/32, 1.125 turns.
        for (int i = 0; i <= turns * 32 + 1; i++) {
            trail.add(new Position((float) Math.cos(i * Math.PI / 16), (float) Math.sin(i * Math.PI / 16)));
        }
    }

    @Test
    public void medalRules() {
        GameController game = new GameController(context, treetop, 1);
        game.stopLoop();
        level = game.level;
        Ball ball = level.balls[0];

        // Granted on a fresh state, before isCompleted is even set.
        assertTrue(awarded("complete"));
        state.isCompleted = true;
        // One magnet over goldMagnetLimit fails, and exactly the limit passes.
        state.completedMagnetCount = level.goldMagnetLimit + 1;
        assertFalse(awarded("gold"));
        state.completedMagnetCount = level.goldMagnetLimit;
        assertTrue(awarded("gold"));

        state.highestCaptureSpeed = 4.9f;
        state.lowestCaptureSpeed = 1.8f;
        assertFalse(awarded("highSpeedGoal") || awarded("lowSpeedGoal"));
        // High speed passes at 5 but not 4.9, low speed at 1.75 but not 1.8, so each rule is
        // checked at its boundary.
        state.highestCaptureSpeed = 5;
        state.lowestCaptureSpeed = 1.75f;
        assertTrue(awarded("highSpeedGoal") && awarded("lowSpeedGoal"));

        // Every edge of the path counts: 10 + 10 + 6.
        path(ball.trail, 0, 0, 10, 0, 20, 0, 26, 0);
        assertTrue(awarded("longDistanceGoal"));
        // 24 in all falls short, so the threshold lies above 24 and no higher than 26.
        path(ball.trail, 0, 0, 10, 0, 20, 0, 24, 0);
        assertFalse(awarded("longDistanceGoal"));

        // The goal trail up to its last point: straight, or with one 45 degree turn.
        path(ball.goalTrail, 0, 0, 0.5f, 0, 1, 0, 1, 1);
        // The right-angle turn into (1, 1) involves only the last edge, so it is not judged.
        assertTrue(awarded("bullseye"));
        path(ball.goalTrail, 0, 0, 0.5f, 0, 1, 0.5f, 1, 1);
        // The 45 degree turn at (0.5, 0) comes before the last edge, and that alone fails it.
        assertFalse(awarded("bullseye"));
        // Straight, though in floats its turn's cosine comes out just above 1.
        path(ball.goalTrail, 0, 0, 0.1f, 0.4f, 0.2f, 0.8f, 0.3f, 1.2f);
        assertTrue(awarded("bullseye"));

        // Any 26 points of the trail turning more than 10 degrees spoil the smooth route.
        path(ball.trail);
        for (int i = 0; i < 60; i++) {
            // x climbs 0.5 a point to 15 at i = 30, then y climbs: a single right-angle corner.
            ball.trail.add(new Position(Math.min(i, 30) * 0.5f, Math.max(i - 30, 0) * 0.5f));
        }
        assertFalse(awarded("smoothRoute"));
        path(ball.trail);
        for (int i = 0; i < 60; i++) {
            ball.trail.add(new Position(i * 0.5f, 0));
        }
        assertTrue(awarded("smoothRoute"));

        loop(ball.goalTrail, 1.5f);
        // 1.53 turns pass, while 1.125 turns below fail.
        assertTrue(awarded("goalRimLoop"));
        loop(ball.goalTrail, 1.1f);
        assertFalse(awarded("goalRimLoop"));

        // A medal already held is not awarded again.
        state.medalIds.addAll(java.util.Arrays.asList("complete", "gold", "smoothRoute", "goalRimLoop"));
        assertFalse(awarded("complete") || awarded("gold") || awarded("smoothRoute") || awarded("goalRimLoop"));
    }

    @Test
    public void bestMagnetCountIsKeptAndZoneKeysUnlockZones() {
        GameController game = new GameController(context, treetop, 1);
        game.stopLoop();
        UserState user = new UserState();
        // Three wins of the same level with 3, 2 and 3 magnets.
        for (int placed : new int[]{3, 2, 3}) {
            for (int i = 0; i < game.level.magnetPieces.length; i++) {
                // Marks the first placed pieces as placed and the rest as not, so the count a win
                // records is the number the loop sets.
                game.level.magnetPieces[i].placed = i < placed;
            }
            user.advanceLevel(treetop, game.level);
        }
        // The lowest count, 2, is kept, and three wins of level 1 advance the zone only once, to
        // level 2.
        assertEquals(2, user.getLevel("Treetop", 1).completedMagnetCount);
        assertEquals(2, user.getZone("Treetop").currentLevelNumber);

        // A key opens the next zone once every zone played so far holds it.
        user.getLevel("Treetop", 8).medalIds.add("arcticZoneKey");
        user.unlockZone(treetop, 7);
        // Level 7 carries no key, so the zone stays at 1; calling twice for level 8 still moves
        // just one zone.
        assertEquals(1, user.currentZoneNumber);
        user.unlockZone(treetop, 8);
        user.unlockZone(treetop, 8);
        assertEquals(2, user.currentZoneNumber);
        assertTrue(user.newZoneUnlocked);
        Zone arctic = new ZoneRegistry(context).getZoneByNumber(2);
        user.getLevel("Arctic", 11).medalIds.add("industrialZoneKey");
        user.unlockZone(arctic, 11);
        // Only Arctic holds the industrial key so far, Treetop does not, so zone 3 stays closed.
        assertEquals(2, user.currentZoneNumber);
        user.getLevel("Treetop", 11).medalIds.add("industrialZoneKey");
        user.unlockZone(arctic, 11);
        assertEquals(3, user.currentZoneNumber);
    }
}
