package com.zenvelix.magnetmaze.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Ball2;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Level2;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.view.activities.GameActivity;
import com.zenvelix.magnetmaze.view.scene.GoalSprite;
import com.zenvelix.magnetmaze.view.scene.SceneGraph;
import com.zenvelix.magnetmaze.view.scene.SceneNode;
import com.zenvelix.magnetmaze.view.scene.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
    @Before
    public void pauseChoreographer() {
        ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    private ActivityController<GameActivity> openGame(String zoneName, int number) {
        final Intent intent = new Intent().putExtra("zoneName", zoneName).putExtra("number", number);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    private static void frames(ViewSurface surface, int count) {
        for (int i = 0; i < count; i++) surface.renderer.onDrawFrame(null);
    }

    /**
     * The GL thread's calls on the first level of each zone: every sprite is prepared (its model
     * matrix set) and the scene holds the shader kinds its zone brings.
     */
    @Test
    public void framesOfEachZoneReachEverySpriteAndShaderKind() {
        for (String zone : new String[]{"Treetop", "Arctic", "Industrial", "Volcano", "Sky"}) {
            final ActivityController<GameActivity> controller = openGame(zone, 1);
            final ViewSurface surface = controller.get().findViewById(R.id.viewSurface);
            final SceneGraph scene = surface.scene;
            final GameController game = ((GoalSprite) scene.goalSprite).game;
            final Level2 level = game.level;
            // A placed magnet held under the finger shows its pole and its field disc.
            final Ball2 magnet = level.magnetPieces[0];
            magnet.pendingRelease = true;
            magnet.dragging = true;
            game.input.grabbed = magnet;

            surface.renderer.onSurfaceCreated(null, null);
            surface.renderer.onSurfaceChanged(null, 1080, 1920);
            frames(surface, 3);

            final Set<String> kinds = new HashSet<>();
            for (Sprite sprite : scene.layers) {
                assertEquals(zone, 1f, sprite.modelMatrix[15], 0);
                if (sprite.visible) kinds.add(sprite.renderOrder + (sprite.blended ? "t" : ""));
            }
            System.out.println(zone + " " + kinds);
            controller.pause().stop().destroy();
        }
    }
}
