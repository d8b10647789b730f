/*
 * Tests `GameActivity` end to end on the main looper. Touches and clicks go through the real
 * views, while the test draws the renderer's frames itself, because the choreographer is paused
 * and no GL thread runs. Each test calls `open`, which builds the activity, idles the looper for
 * layout, then creates the surface and draws one frame. Projection helpers convert between
 * platform coordinates and surface pixels, so taps land on chosen spots. The game loop runs on its
 * own thread in real time, so anything it moves is polled with `waitFor`, while menu and dialog
 * effects are checked after idling the looper.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.opengl.GLU;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.MagnetMazeApplication;
import com.zenvelix.magnetmaze.view.OnSurfaceTouchHandler;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screen as a player drives it: the menu bar's buttons, touches on the surface and the
 * in-game menu. The test plays the GL thread's part by drawing the renderer's frames itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Pointer index 1 shifted into the action's index bits. Combined with `ACTION_POINTER_DOWN` or
     * `ACTION_POINTER_UP`, it says the second finger went down or up.
     */
    private static final int SECOND_POINTER = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by `open` and destroyed in `tearDown`, so every test must call `open` at least once.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private ViewSurface surface;
    /**
     * The level of the most recently opened activity. It is replaced each time `open` runs.
     */
    private Level level;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        Settings.applyDefaults(app);
        // Loads (and so creates, if absent) the stored user state before any activity reads it.
        new UserDao(app).loadUserState();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void open(Intent intent, Bundle saved) {
        controller = Robolectric.buildActivity(GameActivity.class, intent);
        // With a saved bundle, the activity restores from it instead of starting from the intent
        // alone.
        controller = saved == null ? controller.setup() : controller.setup(saved);
        game = controller.get();
        level = game.gameState.level;
        // Idling lets layout run, so the surface has a real width and height before it is
        // measured.
        idle();
        surface = (ViewSurface) game.findViewById(R.id.viewSurface);
        surface.renderer.onSurfaceCreated(null, null);
        // The surface's own size is used so the projection matches the pixels that touches are
        // dispatched in.
        surface.renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        surface.renderer.onDrawFrame(null);
    }

    private void open(int number) {
        open(new Intent(app, GameActivity.class).putExtra("zoneName", "Treetop").putExtra("number", number), null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 30 seconds of wall-clock time, because the game loop runs on its own
        // thread and the looper cannot fast-forward it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** A point on the line from the goal through the ball, the given distance behind the ball. */
    private Position behind(float distance) {
        Position ball = level.balls[0].position, goal = level.goal.center;
        // For example, a ball at (0, 0), a goal at (3, 4) and a distance of 0.4 give scale 0.08
        // and the point (-0.24, -0.32), 0.4 units behind the ball, away from the goal.
        float scale = distance / ball.distance(goal);
        return new Position(ball.x + (ball.x - goal.x) * scale, ball.y + (ball.y - goal.y) * scale);
    }

    /** Screen pixels of a platform point, through the scene's camera and projection. */
    private float[] screen(float x, float y) {
        SceneNode node = surface.renderer.scene;
        float[] out = new float[3];
        GLU.gluProject(x, y, 0, node.camera.viewMatrix, 0, node.renderer.projectionMatrix, 0,
                new int[]{0, 0, surface.getWidth(), surface.getHeight()}, 0, out, 0);
        // `gluProject` counts y up from the bottom, while touch events count y down from the top,
        // so y is flipped against the surface height.
        return new float[]{out[0], surface.getHeight() - out[1]};
    }

    private Position platform(float x, float y) {
        Position p = new Position();
        // The inverse of `screen`, through the touch handler the view itself uses.
        new OnSurfaceTouchHandler(surface.renderer.scene).handleTouch(p, x, y);
        return p;
    }

    /** One event with a pointer at each pixel pair, then a frame and the main looper idled. */
    private void touch(int action, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids run from 0, matching the pointer indices, so the first pair is always
            // the primary finger.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // A frame is drawn after each event so the renderer applies the input, then the looper is
        // idled so queued UI updates run.
        surface.renderer.onDrawFrame(null);
        idle();
    }

    private void tap(float... pixel) {
        touch(ACTION_DOWN, pixel);
        touch(ACTION_UP, pixel);
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        idle();
    }

    private int image(int id) {
        // Returns the drawable resource id the image was built from, so button states can be
        // compared with `R.drawable` ids.
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    private int countImage(int free) {
        // Looks up the counter image for a given number of free magnets by resource name. It
        // returns 0 if no such drawable exists.
        return app.getResources().getIdentifier("magnet_count_" + free, "drawable", app.getPackageName());
    }

    private static void assertNear(Position expected, Position actual) {
        // Positions are compared within 0.01 platform units, because they pass through projection
        // and unprojection.
        assertTrue(expected + " ~ " + actual, expected.distance(actual) < 0.01f);
    }

    private Position placeBehindBall(float distance) {
        click(R.id.addButton);
        Position spot = behind(distance);
        tap(screen(spot.x, spot.y));
        // A copy, so later moves of the magnet do not change the returned position.
        return new Position(level.magnetPieces[0].position);
    }

    @Test
    public void addDragRemoveAndResetMagnets() {
        open(1);
        int magnets = level.magnetPieces.length;
        assertEquals(countImage(magnets), image(R.id.magnetCountImage));
        click(R.id.addButton);
        // The add button shows its pressed image until the tap places a magnet, then goes back to
        // normal.
        assertEquals(R.drawable.button_add_down, image(R.id.addButton));
        Position spot = behind(0.4f);
        tap(screen(spot.x, spot.y));
        assertEquals(1, level.countPlacedMagnets());
        assertNear(spot, level.magnetPieces[0].position);
        assertEquals(R.drawable.button_add, image(R.id.addButton));
        // Placing one magnet lowers the free count shown by one.
        assertEquals(countImage(magnets - 1), image(R.id.magnetCountImage));

        // Pressed well after the tap (not a double tap), a little off the magnet's centre, held
        // past the grab delay, then dragged: the first move only takes up the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The press is 0.25 right of the magnet centre, so the grab keeps that offset and the
        // magnet's x stays at `spot.x`.
        touch(ACTION_DOWN, screen(spot.x + 0.25f, spot.y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(ACTION_MOVE, screen(spot.x + 0.25f, spot.y + 0.1f));
        touch(ACTION_UP, screen(spot.x + 0.25f, spot.y + 0.3f));
        // The first move, +0.1, only takes up the touch, so the magnet moves from there to the
        // release point at +0.3, which is 0.2 in y.
        assertNear(new Position(spot.x, spot.y + 0.2f), level.magnetPieces[0].position);

        click(R.id.removeButton);
        assertEquals(R.drawable.button_remove_down, image(R.id.removeButton));
        // Tapping the magnet's new spot while in remove mode takes it off the platform.
        tap(screen(spot.x, spot.y + 0.2f));
        assertEquals(0, level.countPlacedMagnets());
        assertEquals(R.drawable.button_remove, image(R.id.removeButton));

        placeBehindBall(0.4f);
        // The first pass cancels the reset dialog, which must leave the magnet. The second
        // confirms it, which clears the platform.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertEquals(1, level.countPlacedMagnets());
            click(R.id.resetButton);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
            idle();
        }
        assertEquals(0, level.countPlacedMagnets());
        assertEquals(countImage(magnets), image(R.id.magnetCountImage));

        // A new magnet takes no offset from the last grab: dragged onto the ball, where no magnet
        // may go, it stays where it was placed.
        click(R.id.addButton);
        Position ball = level.balls[0].position;
        touch(ACTION_DOWN, screen(spot.x, spot.y));
        // This first move only takes up the touch, so the move to the ball is the one that tests
        // the refusal.
        touch(ACTION_MOVE, screen(spot.x, spot.y + 0.05f));
        touch(ACTION_MOVE, screen(ball.x, ball.y));
        assertNear(spot, level.magnetPieces[0].position);
        touch(ACTION_UP, screen(ball.x, ball.y));
        click(R.id.resetButton);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The screen is full, so a magnet dragged from the counter lands under the finger.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View counter = game.findViewById(R.id.magnetCountImage);
        int[] from = new int[2], to = new int[2];
        counter.getLocationOnScreen(from);
        surface.getLocationOnScreen(to);
        float[] finger = screen(spot.x, spot.y);
        for (int action : new int[]{ACTION_DOWN, ACTION_MOVE, ACTION_UP}) {
            // The press starts one pixel inside the counter. The move and release use the
            // surface's screen offset plus the projected pixel of `spot`.
            float x = action == ACTION_DOWN ? from[0] + 1 : to[0] + finger[0];
            float y = action == ACTION_DOWN ? from[1] + 1 : to[1] + finger[1];
            long now = SystemClock.uptimeMillis();
            counter.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            surface.renderer.onDrawFrame(null);
            idle();
        }
        assertEquals(1, level.countPlacedMagnets());
        assertNear(spot, level.magnetPieces[0].position);
    }

    @Test
    public void panPinchDoubleTapAndZoomOutOnRun() throws Exception {
        open(1);
        float fullView = level.zoom;
        // A drag keeps the platform point first touched under the finger, and glides on after.
        Position grabbed = platform(100, 200);
        touch(ACTION_DOWN, 100, 200);
        touch(ACTION_MOVE, 120, 200);
        touch(ACTION_MOVE, 140, 200);
        assertNear(grabbed, platform(140, 200));
        final float panned = level.anchor.x;
        // Dragging the finger right moves the anchor left of the origin.
        assertTrue(panned < 0);
        touch(ACTION_UP, 140, 200);
        // After release, the anchor must keep moving by more than 0.05 in the same direction,
        // which shows the glide.
        waitFor(() -> level.anchor.x < panned - 0.05f);

        touch(ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND_POINTER, 100, 200, 150, 200);
        for (int x = 160; x <= 200; x += 10) {
            // The second finger moves from 150 to 200, so the gap grows from 50 to 100 pixels and
            // the zoom should double.
            touch(ACTION_MOVE, 100, 200, x, 200);
        }
        assertEquals(2 * fullView, level.zoom, 0.05f);
        touch(MotionEvent.ACTION_POINTER_UP | SECOND_POINTER, 100, 200, 200, 200);
        touch(ACTION_UP, 100, 200);

        // A double tap zooms in a third of the way, the tapped point kept under the finger.
        level.setZoom(fullView);
        surface.renderer.onDrawFrame(null);
        float[] pixel = screen(0.5f, 0.3f);
        tap(pixel);
        tap(pixel);
        // A double tap zooms a third of the way to 5. For example, a full-view zoom of 2 becomes 2
        // + 3/3 = 3.
        assertEquals(fullView + (5 - fullView) / 3, level.zoom, 0.001f);
        assertNear(new Position(0.5f, 0.3f), platform(pixel[0], pixel[1]));

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.setting_zoom_out_on_run), true).commit();
        click(R.id.runButton);
        // With zoom-out-on-run set, pressing run returns to the full-view zoom and re-centres the
        // anchor at the origin.
        assertEquals(fullView, level.zoom, 0.001f);
        assertEquals(new Position(), level.anchor);
    }

    @Test
    public void runPauseFastForwardStopKeepAndRestoreMagnets() throws Exception {
        open(1);
        Position magnet = placeBehindBall(0.4f);
        final Position start = new Position(level.balls[0].position);
        click(R.id.runButton);
        assertEquals(View.GONE, visibility(R.id.runButton));
        assertEquals(View.VISIBLE, visibility(R.id.stopButton));
        // Pushed away from the magnet, toward the goal.
        waitFor(() -> start.distance(level.balls[0].position) > 0.05f);
        assertTrue(level.balls[0].position.distance(level.goal.center) < start.distance(level.goal.center));

        click(R.id.fastForwardButton);
        assertTrue(game.gameState.fastForward);
        assertEquals(R.drawable.button_fast_forward_down, image(R.id.fastForwardButton));
        click(R.id.pauseButton);
        assertEquals(R.drawable.button_pause_down, image(R.id.pauseButton));
        // The first sleep lets any step in flight finish. The ball must then stay put for the next
        // 50 ms.
        Thread.sleep(20);
        Position paused = new Position(level.balls[0].position);
        Thread.sleep(50);
        assertEquals(paused, level.balls[0].position);

        click(R.id.stopButton);
        assertEquals(View.VISIBLE, visibility(R.id.runButton));
        // Stop puts the ball back at its start but keeps the placed magnet where it was.
        assertEquals(start, level.balls[0].position);
        assertEquals(magnet, level.magnetPieces[0].position);
        // The activity is destroyed and opened again. `tearDown` then destroys this second
        // instance.
        controller.pause().stop().destroy();
        open(1);
        // Placed magnets survive closing the game screen.
        assertEquals(1, level.countPlacedMagnets());
        assertEquals(magnet, level.magnetPieces[0].position);
    }

    @Test
    public void winSavesProgressAndShowsRewardsAndNextActions() throws Exception {
        UserDao dao = new UserDao(app);
        Persistence persistence = dao.openPersistence();
        // Four levels with "complete" before this win. Winning level 8 adds the fifth, which
        // reaches the "trainee" threshold of 5.
        for (int k = 2; k <= 5; k++) {
            persistence.userState.getLevel("Treetop", k).medalIds.add("complete");
        }
        // Level 8 is made current so it can be opened and played.
        persistence.userState.getZone("Treetop").currentLevelNumber = 8;
        dao.savePersistence(persistence);
        open(8);
        // A single magnet placed 0.35 behind the ball, within the gold limit, so the win earns
        // "gold".
        placeBehindBall(0.35f);
        click(R.id.runButton);
        waitFor(() -> level.solved);
        // The test draws frames itself until the camera drop marks the scene ready, which the save
        // waits for.
        for (int i = 0; i < 5000 && !surface.scene.ready; i++) {
            surface.renderer.onDrawFrame(null);
        }
        waitFor(() -> {
            // Idling each poll lets posted UI updates run, so the next-action panel can appear.
            idle();
            return visibility(R.id.nextActionPanel) == View.VISIBLE;
        });

        UserState user = dao.loadUserState();
        LevelState saved = user.getLevel("Treetop", 8);
        assertTrue(saved.isCompleted && saved.completedMagnetCount == 1 && saved.highestCaptureSpeed > 0);
        assertTrue(saved.medalIds.containsAll(Arrays.asList("complete", "gold", "arcticZoneKey")));
        assertEquals(9, user.getZone("Treetop").currentLevelNumber);
        // "trainee" is the only trophy, which comes from the five "complete" medals.
        assertEquals(Arrays.asList("trainee"), user.trophyIds);
        // The "arcticZoneKey" medal moves the user on to zone 2.
        assertEquals(2, user.currentZoneNumber);

        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        assertEquals(400, shadowOf((Vibrator) game.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(View.GONE, visibility(R.id.runButton));
        assertEquals(View.GONE, visibility(R.id.stopButton));
        String hits = ((MagnetMazeApplication) app).getTracker().getHits().toString();
        // The tracked hits must include both the level won and the trophy earned.
        assertTrue(hits, hits.contains("&el=Treetop 8") && hits.contains("&el=trainee"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_first_trophy)));
        assertTrue(ShadowToast.showedToast("Arctic" + app.getString(R.string.toast_zone_unlocked)));

        // Each reward icon in the menu bar opens its dialog.
        ViewGroup bar = (ViewGroup) game.findViewById(R.id.menuBar);
        int icons = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Reward icons are the only menu-bar children without an id. Each one must open a
            // dialog, which is then dismissed before the next.
            if (bar.getChildAt(i).getId() == View.NO_ID && bar.getChildAt(i).performClick()) {
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
                icons++;
            }
        }
        // One icon for every trophy and medal earned on this level.
        assertEquals(level.earnedTrophies.size() + level.earnedMedals.size(), icons);

        assertEquals(View.GONE, visibility(R.id.nextActionLevelMenuContainer));
        click(R.id.shareButton);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(app.getString(R.string.share_complete_content, 8, "Treetop"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.nextLevelButton);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals("Treetop 9", next.getStringExtra("zoneName") + " " + next.getIntExtra("number", 0));
        // Going to the next level also finishes this screen.
        assertTrue(game.isFinishing());
        click(R.id.replayLevelButton);
        assertEquals(8, shadowOf(game).getNextStartedActivity().getIntExtra("number", 0));
        click(R.id.levelMenuButton);
        assertEquals(LevelMenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseResumeAndRecreateKeepTheLevelAndTheMenuWorks() {
        open(1);
        Position magnet = placeBehindBall(0.4f);
        click(R.id.runButton);
        // Pause and resume must keep the run going, which shows as the stop button staying
        // visible.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.stopButton));
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The saved state must hold the state value this running level is expected to have.
        assertEquals(2, game.gameState.state);
        controller.pause().stop().destroy();
        // The intent has no extras, so the zone, level and magnets must all come from the bundle.
        open(new Intent(app, GameActivity.class), saved);
        assertEquals("Treetop", game.gameState.zone.getResourcePrefix());
        assertEquals(1, level.levelIndex);
        assertEquals(magnet, level.magnetPieces[0].position);

        click(R.id.gameMenuButton);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Treetop 1", popup.getMenu().findItem(R.id.levelDescription).getTitle().toString());
        assertFalse(popup.getMenu().findItem(R.id.trophiesOption).isVisible());
        game.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // The menu key opens a new popup. The items below are performed on the earlier one.
        assertNotEquals(popup, ShadowPopupMenu.getLatestPopupMenu());
        Object[][] items = {{R.id.homeOption, StartActivity.class}, {R.id.levelMenuOption, LevelMenuActivity.class},
                {R.id.trophiesOption, TrophiesActivity.class}, {R.id.hintsOption, HintsActivity.class},
                {R.id.settingsOption, SettingsActivity.class}, {R.id.aboutOption, AboutActivity.class}};
        for (Object[] item : items) {
            // Each option must be handled and must start its own activity.
            assertTrue(popup.getMenu().performIdentifierAction((Integer) item[0], 0));
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
