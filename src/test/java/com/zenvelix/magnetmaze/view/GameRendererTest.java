/*
 * Tests the game screen's rendering by playing the GL thread's part, calling the renderer's
 * surface and frame callbacks directly on a started `GameActivity`. The first test draws level 1
 * of each zone on two surfaces, before and after a pause. It checks that every sprite got a model
 * matrix and that the visible sprites cover the expected shader classes. The second test marks the
 * level solved and draws until the scene reports ready, checking the camera ends over the goal.
 * The third test builds a bare `SceneNode` and checks that `OnSurfaceTouchHandler` maps screen
 * pixels back onto the z = 0 plane.
 */
package com.zenvelix.magnetmaze.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Magnet;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.view.activities.GameActivity;
import com.zenvelix.magnetmaze.view.scene.GoalSprite;
import com.zenvelix.magnetmaze.view.scene.SceneGraph;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;
import com.zenvelix.magnetmaze.view.shader.ShaderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
    @Before
    public void pauseChoreographer() {
        // With the choreographer paused, no frame callbacks run on their own. Only the test's
        // explicit `onDrawFrame` calls advance the scene.
        ShadowChoreographer.setPaused(true);
    }

    /** The game screen as IntentNavigator.openGame starts it. */
    private static ActivityController<GameActivity> openGame(String zoneName, int number) {
        // The extra names must match the ones `GameActivity` reads, or the activity would not load
        // the requested level.
        final Intent intent = new Intent().putExtra("zoneName", zoneName).putExtra("number", number);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /** The GL thread's calls: a new surface, its size, then frames. */
    private static void drawOnNewSurface(ViewSurface surface, int frames) {
        // The GL config and GL object are passed as null. The renderer is expected not to need
        // them under the test runner.
        surface.renderer.onSurfaceCreated(null, null);
        // A portrait surface size, so the projection has a real aspect ratio before any frame is
        // drawn.
        surface.renderer.onSurfaceChanged(null, 1080, 1920);
        for (int i = 0; i < frames; i++) surface.renderer.onDrawFrame(null);
    }

    /**
     * Every sprite of a real level of each zone is prepared (its model matrix set) and drawn
     * without error, with its meshes read and the seven textures uploaded (GLUtils throws on a
     * missing or recycled bitmap), also on the new surface after a pause. A placed magnet held
     * under the finger shows its pole and field disc, so the drawn (visible) sprites use each
     * shader kind the scene has.
     */
    @Test
    public void framesOfEachZoneDrawEverySpriteWithItsShader() {
        for (String zone : new String[]{"Treetop", "Arctic", "Industrial", "Volcano", "Sky"}) {
            final ActivityController<GameActivity> controller = openGame(zone, 1);
            final ViewSurface surface = controller.get().findViewById(R.id.viewSurface);
            final SceneGraph scene = surface.scene;
            // The goal sprite holds the `GameController`, which gives the test the live level and
            // input state that the scene draws.
            final GameController game = ((GoalSprite) scene.goalSprite).game;
            final Magnet magnet = game.level.magnetPieces[0];
            magnet.placed = true;
            magnet.dragging = true;
            // Making the magnet placed, dragging and grabbed makes its pole and field-disc sprites
            // visible. Without this, their shaders would be missing from `kinds`.
            game.input.grabbed = magnet;

            drawOnNewSurface(surface, 3);
            // Pause and resume, followed by a second `onSurfaceCreated`, make the renderer rebuild
            // its GL resources on a new surface.
            controller.pause().resume();
            drawOnNewSurface(surface, 3);

            // This is a separate `ShaderManager`, used only to map each sprite's light type and
            // texturing to a shader class name. It is not the one that drew the frames.
            final ShaderManager shaders = new ShaderManager(controller.get(), null);
            shaders.reset();
            final Set<String> kinds = new HashSet<>();
            int withoutMesh = 0;
            for (Sprite sprite : scene.layers) {
                // The last entry of a prepared 4x4 model matrix is 1. A matrix that was never set
                // would still hold 0 there.
                assertEquals(zone, 1f, sprite.modelMatrix[15], 0);
                if (sprite.vertexCount == 0) withoutMesh++;
                // Only visible sprites count, so the shader set reflects what was actually drawn
                // this frame.
                if (sprite.visible) kinds.add(shaders.getShader(sprite.lightType, sprite.textured, 5).getClass().getSimpleName());
            }
            // Arctic levels have ice and Volcano levels heat; the other zones have neither.
            assertEquals(zone, zone.equals("Arctic") || zone.equals("Volcano") ? 1 : 2, withoutMesh);
            // The three shader kinds every zone uses. Industrial levels add one more,
            // `DiffuseShader`.
            final Set<String> expected = new HashSet<>(Arrays.asList("SolidTexturedShader", "DiffuseTexturedShader", "SpecularShader"));
            if (zone.equals("Industrial")) expected.add("DiffuseShader");
            assertEquals(zone, expected, kinds);
            // Tears down each zone's activity before the next one opens, so scenes from different
            // zones never overlap.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Once the ball is won, the camera drops into the hole: it ends above the goal's centre and
     * marks the scene ready, which LevelCompleteHandler.awaitSave waits for.
     */
    @Test
    public void wonBallDropsTheCameraIntoTheGoalAndMarksTheSceneReady() {
        final ActivityController<GameActivity> controller = openGame("Treetop", 2);
        final ViewSurface surface = controller.get().findViewById(R.id.viewSurface);
        final GoalSprite goal = (GoalSprite) surface.scene.goalSprite;
        drawOnNewSurface(surface, 2);
        // Two frames into an unsolved level, the scene must not yet be ready.
        assertFalse(surface.scene.ready);

        goal.game.level.solved = true;
        // Up to 300 frames for the camera drop, stopping as soon as the scene reports ready so the
        // camera position is read where it came to rest.
        for (int i = 0; i < 300 && !surface.scene.ready; i++) surface.renderer.onDrawFrame(null);

        assertTrue(surface.scene.ready);
        final float[] eye = surface.scene.node.camera.eye;
        // The eye's x and y must match the goal centre to within 1e-4. Only the height is left
        // free.
        assertEquals(goal.goal.center.x, eye[0], 1e-4f);
        assertEquals(goal.goal.center.y, eye[1], 1e-4f);
        controller.pause().stop().destroy();
    }

    /**
     * A touch is unprojected through the camera onto the z = 0 plane: the screen centre lands on
     * the point the camera looks at, and a corner as far out as the frustum reaches there (10
     * units below the eye, with the near plane at 1).
     */
    @Test
    public void touchUnprojectsToThePlanePointTheCameraShows() {
        // A bare scene with no game behind it, enough for the renderer's projection and the
        // camera.
        final SceneNode node = new SceneNode(null);
        node.renderer.setSize(1000, 2000);
        node.renderer.setZoom(1);
        // `apply` computes the projection from the size and zoom set above. `right` and `bottom`
        // are read from it below.
        node.renderer.apply();
        node.camera.move(0.5f, -0.3f);
        final OnSurfaceTouchHandler handler = new OnSurfaceTouchHandler(node);
        final Position hit = new Position();

        // The centre of a 1000 by 2000 surface must land exactly on the point the camera was moved
        // to.
        handler.handleTouch(hit, 500, 1000);
        assertEquals(0.5f, hit.x, 1e-4f);
        assertEquals(-0.3f, hit.y, 1e-4f);

        handler.handleTouch(hit, 1000, 2000);
        // At the near plane, 1 unit below the eye, the frustum's half-width is `right`. At the
        // plane 10 units below, it is 10 times that, so the bottom-right corner lands 10×right and
        // 10×bottom away from the centre.
        assertEquals(0.5f + 10 * node.renderer.right, hit.x, 1e-3f);
        assertEquals(-0.3f + 10 * node.renderer.bottom, hit.y, 1e-3f);
    }
}
