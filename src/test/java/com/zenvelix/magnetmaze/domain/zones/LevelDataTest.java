/*
 * Tests the level data of all five zones as the game loads it. The first test builds every level
 * through `Zone.createLevel` and checks that the ball and goal lie inside the walls, that each
 * zone has its own feature, the gold-magnet limit, and that hints appear on level 1 only. The
 * second test places the recorded magnets on each zone's level 20, runs the ball physics step by
 * step, and expects the level to be solved. In both tests the controller's loop is stopped first,
 * so only the test's own calls move the game state.
 */
package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.domain.Segment;
import com.zenvelix.magnetmaze.model.MeshRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The raw level data as the zones load it: every level has its ball and goal inside the platform's
 * outline and its zone's feature, each zone's first level carries the zone's hints, and the last
 * level of each zone is won by its recorded magnets through the ball physics.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {
    /** Magnet positions (x, y pairs) that win level 20 of zones 1 to 5. */
    private static final float[][] LAST_LEVEL_SOLUTIONS = {
            {-1.36f, -0.98f, -0.51f, 1.5f},
            {1.42f, 1.1f, -1.6f, 1.5f},
            {-1.65f, -1.15f},
            {0.5f, -1.82f, 0.95f, 1.15f},
            {1.03f, -1.03f, -0.65f, 0.01f}
    };

    private final Context context = RuntimeEnvironment.getApplication();

    /** A ray from p to far away crosses the outline an odd number of times when p lies inside. */
    private static boolean inside(Level level, Position p) {
        // Point-in-polygon by ray parity. The ray runs from p to a far point on a slope that is
        // neither axis-aligned nor 45 degrees, which makes it unlikely to graze a vertex or run
        // along an edge and miscount. Two crossings means p is outside, one means inside.
        return level.walls.countCrossings(new Segment(p, new Position(p.x + 1000f, p.y + 737.3f))) % 2 == 1;
    }

    @Test
    public void everyLevelHasItsBallGoalAndZoneFeature() {
        ZoneRegistry registry = new ZoneRegistry(context);
        MeshRepository meshes = new MeshRepository(context);
        for (int z = 1; z <= 5; z++) {
            Zone zone = registry.getZoneByNumber(z);
            GameController controller = new GameController(context, zone, 1);
            // Stops the game loop so no background steps change the levels while they are
            // inspected.
            controller.stopLoop();
            for (int k = 1; k <= zone.getLevelCount(); k++) {
                // Each level is built fresh for the controller, so checking levels 2 to 20 does
                // not change `controller.level`, which stays level 1 for the hint check below.
                Level level = zone.createLevel(controller, k);
                String id = zone.getZoneName() + " " + level.name;
                assertTrue(id, inside(level, level.balls[0].position));
                assertTrue(id, inside(level, level.goal.center));
                // Only zone 2 has an ice mesh with vertices. Every other zone must yield an empty
                // one, not a missing one.
                assertEquals(id, z == 2, meshes.getIceMesh(zone.getResourcePrefix(), level.name).vertices.length > 0);
                assertEquals(id, z == 3, level.fixedMagnets.length > 0);
                assertEquals(id, z == 4, meshes.getHeatMesh(zone.getResourcePrefix(), level.name).vertices.length > 0);
                assertEquals(id, z == 5, level.hazards.length > 0);
                // The gold limit is at least one, and the level has more magnet pieces than the
                // limit, so a player always has spare magnets.
                assertTrue(id, level.goldMagnetLimit >= 1 && level.magnetPieces.length > level.goldMagnetLimit);
                // Hint messages are attached to the first level of a zone only. Every other level
                // leaves `messages` null.
                assertEquals(id, k == 1, level.messages != null);
            }
            Level first = controller.level;
            // The hint texts must match the zone's hint string ids one for one, in order.
            assertEquals(zone.getHintIds().length, first.messages.length);
            for (int i = 0; i < first.messages.length; i++) {
                assertEquals(context.getString(zone.getHintIds()[i]), first.messages[i]);
            }
        }
    }

    @Test
    public void lastLevelOfEachZoneIsWonByItsRecordedMagnets() {
        ZoneRegistry registry = new ZoneRegistry(context);
        for (int z = 1; z <= 5; z++) {
            GameController controller = new GameController(context, registry.getZoneByNumber(z), 20);
            controller.stopLoop();
            // The array holds x, y pairs. Zone 3's single pair means one magnet, which the next
            // assertion requires to equal that level's gold limit.
            float[] magnets = LAST_LEVEL_SOLUTIONS[z - 1];
            for (int i = 0; i < magnets.length; i += 2) {
                // `tryGrab` must accept each spot. A refused placement would fail here rather than
                // as an unsolved run later.
                assertTrue(controller.level.findFreeMagnet().tryGrab(new Position(magnets[i], magnets[i + 1])));
            }
            assertEquals(controller.level.goldMagnetLimit, controller.level.countPlacedMagnets());
            controller.startRun();
            // At most 20000 steps, so a level that is never solved ends the loop and fails the
            // assertion below instead of hanging.
            for (int step = 0; step < 20000 && !controller.level.solved; step++) {
                controller.level.stepBalls(4);
            }
            assertTrue("zone " + z, controller.level.solved);
        }
    }
}
