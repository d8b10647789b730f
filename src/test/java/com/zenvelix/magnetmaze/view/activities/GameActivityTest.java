package com.zenvelix.magnetmaze.view.activities;

import android.app.Application;
import android.content.Intent;
import android.opengl.GLU;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.config.Settings2;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.ViewSurface;
import com.zenvelix.magnetmaze.view.scene.SceneNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private ViewSurface surface;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        Settings2.applyDefaults(app);
        new UserDao(app).loadUserState();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open(String zone, int number) {
        Intent intent = new Intent(app, GameActivity.class).putExtra("zoneName", zone).putExtra("number", number);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        idle();
        surface = (ViewSurface) game.findViewById(R.id.viewSurface);
        surface.renderer.onSurfaceCreated(null, null);
        surface.renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        surface.renderer.onDrawFrame(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The screen point of a platform point, through the scene's camera and projection. */
    private float[] screen(float x, float y) {
        SceneNode node = surface.renderer.scene;
        float[] out = new float[3];
        GLU.gluProject(x, y, 0, node.camera.viewMatrix, 0, node.renderer.projectionMatrix, 0,
                new int[]{0, 0, surface.getWidth(), surface.getHeight()}, 0, out, 0);
        return new float[]{out[0], surface.getHeight() - out[1]};
    }

    private void touch(int action, float x, float y) {
        float[] p = screen(x, y);
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        surface.dispatchTouchEvent(e);
        idle();
    }

    private int image(int id) {
        return shadowOf(((android.widget.ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void edit() {
        open("Treetop", 1);
        com.zenvelix.magnetmaze.domain.Level2 level = game.gameState.level;
        System.out.println("count img " + (image(R.id.magnetCountImage) == R.drawable.magnet_count_4));
        game.findViewById(R.id.addButton).performClick();
        System.out.println("state " + game.gameState.input.state + " add down " + (image(R.id.addButton) == R.drawable.button_add_down));
        touch(MotionEvent.ACTION_DOWN, -1.2f, 0);
        touch(MotionEvent.ACTION_UP, -1.2f, 0);
        System.out.println("placed " + level.countPlacedMagnets() + " " + level.magnetPieces[0].position + " state " + game.gameState.input.state + " add " + (image(R.id.addButton) == R.drawable.button_add) + " count3 " + (image(R.id.magnetCountImage) == R.drawable.magnet_count_3));
        // drag
        touch(MotionEvent.ACTION_DOWN, -1.2f, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(MotionEvent.ACTION_MOVE, -1.2f, 0.1f);
        touch(MotionEvent.ACTION_MOVE, -1.2f, 0.3f);
        touch(MotionEvent.ACTION_UP, -1.2f, 0.3f);
        System.out.println("dragged " + level.magnetPieces[0].position + " anchor " + level.anchor);
        // refused: too close to ball (-0.8,0)
        game.findViewById(R.id.addButton).performClick();
        touch(MotionEvent.ACTION_DOWN, -0.75f, 0);
        touch(MotionEvent.ACTION_UP, -0.75f, 0);
        System.out.println("near ball placed " + level.countPlacedMagnets() + " state " + game.gameState.input.state);
        // remove
        game.findViewById(R.id.removeButton).performClick();
        System.out.println("state " + game.gameState.input.state + " remove down " + (image(R.id.removeButton) == R.drawable.button_remove_down));
        touch(MotionEvent.ACTION_DOWN, -1.2f, 0.3f);
        touch(MotionEvent.ACTION_UP, -1.2f, 0.3f);
        System.out.println("after remove " + level.countPlacedMagnets() + " state " + game.gameState.input.state);
        game.findViewById(R.id.addButton).performClick();
        touch(MotionEvent.ACTION_DOWN, -1.2f, 0);
        touch(MotionEvent.ACTION_UP, -1.2f, 0);
        game.findViewById(R.id.resetButton).performClick();
        idle();
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        System.out.println("after cancel " + level.countPlacedMagnets());
        game.findViewById(R.id.resetButton).performClick();
        idle();
        d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("after confirm " + level.countPlacedMagnets() + " count4 " + (image(R.id.magnetCountImage) == R.drawable.magnet_count_4));
    }
}
