/*
 * Builds one-off levels on a square outline and checks ball physics and the magnet edit rules
 * against them. The level helper creates a GameController for a zone, stops its loop and swaps in
 * a level built from the given ball, goal, ice edges, heat triangles, fixed magnets and tornadoes.
 * Because game.level is replaced, GameController's mode and restart calls act on that level. step
 * advances the balls in 4 ms increments, and place grabs the first free magnet at a point, which
 * is how the tests place magnets.
 */
package com.zenvelix.magnetmaze.domain;

import android.content.Context;

import com.zenvelix.magnetmaze.domain.zones.ZoneRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ball's physics and the edit rules on small built levels: a square platform from -1 to 1,
 * stepped 4 ms at a time as the game loop does.
 */
@RunWith(RobolectricTestRunner.class)
public class BallTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private GameController game;

    private static Segment segment(float x1, float y1, float x2, float y2) {
        return new Segment(new Position(x1, y1), new Position(x2, y2));
    }

    /** A level of the given zone with the ball, goal, ice edges, heat, fixed magnets and tornadoes given. */
    private Level level(int zone, Position ball, Position goal, Segment[] ice, Triangle[] heat, Position[] fixed,
                         Position[] tornadoes) {
        game = new GameController(context, new ZoneRegistry(context).getZoneByNumber(zone), 1);
        // The loop is stopped before the level is replaced, and from here on the tests step it
        // themselves through stepBalls.
        game.stopLoop();
        // Four edges, each starting where the last ended, close the square.
        Segment[] outline = {segment(-1, -1, 1, -1), segment(1, -1, 1, 1), segment(1, 1, -1, 1), segment(-1, 1, -1, -1)};
        game.level = new Level("Treetop", "square", 1, new Ball[]{new Ball(ball, game)}, outline, new CaptureZone(goal),
                3, context, fixed, null, 1, new SegmentFinder(ice), new TriangleArea(heat), tornadoes);
        return game.level;
    }

    /**
     * Short form: goal at (-0.8, 0.8), no ice, heat or tornadoes, and the fixed magnets given, if
     * any.
     */
    private Level level(int zone, Position ball, Position... fixed) {
        return level(zone, ball, new Position(-0.8f, 0.8f), new Segment[0], new Triangle[0], fixed, null);
    }

    private static void step(Level level, int steps) {
        for (int i = 0; i < steps; i++) {
            level.stepBalls(4);
        }
    }

    private static boolean place(Level level, float x, float y) {
        // tryGrab's result is whether the spot was allowed; the tests use it as the verdict on a
        // placement.
        return level.findFreeMagnet().tryGrab(new Position(x, y));
    }

    @Test
    public void ballLeavingOutlineStops() throws InterruptedException {
        Level level = level(1, new Position(0.7f, 0), new Position(0.4f, 0));
        Ball ball = level.balls[0];
        // Capped at 2000 steps, 8 s of simulated time, so a ball that never leaves ends the loop
        // and fails the assertion instead of hanging.
        for (int i = 0; i < 2000 && !ball.offPlatform; i++) {
            step(level, 1);
        }
        assertTrue(ball.offPlatform);
        assertTrue(ball.position.x > 1);
        Thread.sleep(3100);
        // Copied because stepping may change ball.position in place; the copy keeps the value to
        // compare against.
        Position stopped = new Position(ball.position);
        step(level, 100);
        assertEquals(stopped, ball.position);
        assertFalse(level.solved);
    }

    @Test
    public void iceEdgeBendsThePath() {
        // Pushed down and left at 45 degrees onto ice that begins at y = 0.
        Level level = level(2, new Position(0, 0.4f), new Position(5, 5),
                new Segment[]{segment(-1, 0, 1, 0)}, new Triangle[0], new Position[]{new Position(0.2f, 0.6f)}, null);
        Ball ball = level.balls[0];
        // Stops at the first step that reaches y = 0, the ice edge.
        for (int i = 0; i < 2000 && ball.position.y > 0; i++) {
            step(level, 1);
        }
        // crossed indexes the trail's last point, the first one on the ice. The two further steps
        // supply crossed+1 and crossed+2, so the segment before (crossed-2 to crossed-1) and the
        // one after (crossed+1 to crossed+2) both lie clear of the crossing.
        int crossed = ball.trail.size() - 1;
        step(level, 2);
        Position before = new Position(), after = new Position();
        Vectors.subtract(before, ball.trail.get(crossed - 1), ball.trail.get(crossed - 2));
        Vectors.subtract(after, ball.trail.get(crossed + 2), ball.trail.get(crossed + 1));
        // Onto faster ice the path turns away from the edge's normal.
        float angleBefore = (float) Math.atan2(Math.abs(before.x), Math.abs(before.y));
        float angleAfter = (float) Math.atan2(Math.abs(after.x), Math.abs(after.y));
        assertEquals(Math.PI / 4, angleBefore, 0.05);
        // The turn must exceed 0.2 rad, about 11 degrees.
        assertTrue(angleBefore + " -> " + angleAfter, angleAfter > angleBefore + 0.2f);
    }

    @Test
    public void tornadoPullsTheBallInAndHoldsIt() {
        Position tornado = new Position(0.5f, 0);
        Level level = level(5, new Position(0, 0), new Position(5, 5), new Segment[0], new Triangle[0], null,
                new Position[]{tornado});
        // 2500 steps is 10 s of simulated time.
        step(level, 2500);
        // hazards[0] is the only tornado given, and the ball must end within its radius.
        assertTrue(level.balls[0].position.distance(tornado) < level.hazards[0].radius);
    }

    @Test
    public void fixedMagnetPushesLikeAPlacedOne() {
        // Two zone 3 levels that differ only in how the magnet at (0.3, 0.1) got there; after the
        // same 200 steps the ball must stand at exactly the same spot in both.
        Level fixed = level(3, new Position(0, 0), new Position(0.3f, 0.1f));
        Level placed = level(3, new Position(0, 0));
        assertTrue(place(placed, 0.3f, 0.1f));
        step(fixed, 200);
        step(placed, 200);
        // The magnet sits to the right of the ball, so its push drives the ball left beyond -0.1.
        assertTrue(fixed.balls[0].position.x < -0.1f);
        assertEquals(placed.balls[0].position, fixed.balls[0].position);
    }

    @Test
    public void placementIsRefusedOutsideTheWallsNearTheBallOrAMagnetAndOnHeat() {
        // Corners (0.5, 0.5), (0.9, 0.5) and (0.5, 0.9).
        Triangle heat = new Triangle(new Segment[]{segment(0.5f, 0.5f, 0.9f, 0.5f), segment(0.9f, 0.5f, 0.5f, 0.9f),
                segment(0.5f, 0.9f, 0.5f, 0.5f)});
        Level level = level(4, new Position(0, 0), new Position(5, 5), new Segment[0], new Triangle[]{heat},
                new Position[]{new Position(-0.5f, -0.5f)}, null);
        // Refusals in turn: beyond the wall at x = 1; 0.15 from the ball at the origin; 0.1 from
        // the fixed magnet; inside the heat triangle, since 0.6 + 0.6 = 1.2 is below 1.4.
        assertFalse(place(level, 2.5f, 0));
        assertFalse(place(level, 0.15f, 0));
        assertFalse(place(level, -0.4f, -0.5f));
        assertFalse(place(level, 0.6f, 0.6f));
        assertTrue(place(level, 0.5f, -0.5f));
        // 0.1 from the magnet just placed is refused, but 0.3 away at x = 0.8 is accepted; the
        // fixed magnet is not counted among the two placed.
        assertFalse(place(level, 0.6f, -0.5f));
        assertTrue(place(level, 0.8f, -0.5f));
        assertEquals(2, level.countPlacedMagnets());
        // A placed magnet can be moved, but not onto another.
        Magnet magnet = level.findMagnetAt(new Position(0.5f, -0.5f));
        assertTrue(magnet.tryMove(new Position(0.5f, -0.2f)));
        // (0.75, -0.5) is only 0.05 from the magnet at x = 0.8.
        assertFalse(magnet.tryMove(new Position(0.75f, -0.5f)));
        assertEquals(new Position(0.5f, -0.2f), magnet.position);
    }

    @Test
    public void addModeNeedsAFreeMagnetAndRestartFreesThemAll() {
        Level level = level(1, new Position(0, 0));
        game.toggleDeleteMode();
        game.toggleMagnetMode();
        assertEquals(TouchController.PLACING, game.input.state);
        game.toggleMagnetMode();
        assertTrue(place(level, 0.5f, 0) && place(level, -0.5f, 0) && place(level, 0, 0.5f));
        // All three magnets are placed now, and with none free the toggle lands in NORMAL rather
        // than PLACING.
        game.toggleMagnetMode();
        assertEquals(TouchController.NORMAL, game.input.state);
        game.exit();
        assertEquals(3, level.countPlacedMagnets());
        game.restart();
        assertEquals(3, level.countFreeMagnets());
    }
}
