/*
 * Robolectric tests that drive the level menu with frames paused and the main looper's clock moved
 * by hand. Each test first writes progress into the stored user state through UserDao, then taps
 * the start screen's play button, so the menu reads that state when it is built. Helpers find the
 * pager, a zone's page fragment, a level row and its medal icons. The tests check the page shown,
 * which rows open, the medal dialog, the pager arrows and the one-time slide to a new zone. They
 * also check that a tapped row opens GameActivity on its level, both from the intent and after a
 * saved-state restore. Progress must be saved before openMenu; state changed after a menu is built
 * needs a fresh openMenu to show.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.zones.Zone;
import com.zenvelix.magnetmaze.domain.zones.ZoneRegistry;
import com.zenvelix.magnetmaze.view.ViewSurface;
import com.zenvelix.magnetmaze.view.animation.PagerFakeDragAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The level menu as a player reaches it from the start screen's play button: one page per unlocked
 * zone, each with its 20 level rows, and a tapped row opening the game screen on that level.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelMenuActivityTest {
    /**
     * One shared application, so the UserDao and ZoneRegistry built here read the same storage and
     * data as the activities under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<StartActivity> start;

    @Before
    public void setUp() {
        // With the choreographer paused, frames and animations move only when idle() advances the
        // looper clock. The slide test counts on this to step its animation.
        ShadowChoreographer.setPaused(true);
        // Built fresh for each test, because openMenu clicks this activity's play button and takes
        // the intent it started.
        start = Robolectric.buildActivity(StartActivity.class).setup();
    }

    private static void idle() {
        // Each call moves the clock 100 ms and runs whatever is due by then. For example, the
        // slide test's 100 calls cover 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Applies a change to the stored user state, as finished levels would have. */
    private void progress(Consumer<UserState> change) {
        // The stored persistence is opened, changed in memory and saved whole. Changes therefore
        // add to earlier ones: a second call keeps the trophy and medals of the first.
        UserDao dao = new UserDao(app);
        Persistence persistence = dao.openPersistence();
        change.accept(persistence.userState);
        dao.savePersistence(persistence);
    }

    /** Taps the start screen's play button and opens the level menu it starts. */
    private ActivityController<LevelMenuActivity> openMenu() {
        // The menu is built from the intent the play button really started, so the extras that
        // button sends are part of what is tested.
        start.get().findViewById(R.id.startPlayButton).performClick();
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(LevelMenuActivity.class.getName(), intent.getComponent().getClassName());
        // getNextStartedActivity consumes the intent, so a later openMenu on the same start
        // activity sees only its own click.
        ActivityController<LevelMenuActivity> menu = Robolectric.buildActivity(LevelMenuActivity.class, intent).setup();
        // Lets the pager lay out and build its first pages before any test reads them.
        idle();
        return menu;
    }

    private static ViewPager pager(LevelMenuActivity menu) {
        return (ViewPager) menu.findViewById(R.id.zonePager);
    }

    /** The root view of the loaded page for a zone number. */
    private static View page(LevelMenuActivity menu, int zoneNumber) {
        ViewPager pager = pager(menu);
        // Zones are numbered from 1 and pager positions from 0, so zone 2 is position 1. getView
        // is only non-null once that page has been built, which is why the five-zone test scrolls
        // to each page before reading it.
        return ((LevelMenuFragment) pager.getAdapter().instantiateItem(pager, zoneNumber - 1)).getView();
    }

    private static View row(View page, int levelNumber) {
        // Rows sit in level order under levelMenuItems, so level n is child n - 1.
        return ((ViewGroup) page.findViewById(R.id.levelMenuItems)).getChildAt(levelNumber - 1);
    }

    private static ViewGroup medalViews(View row) {
        return (ViewGroup) row.findViewById(R.id.menuItemMedalsContainer);
    }

    private static int[] medalIcons(View row) {
        ViewGroup medals = medalViews(row);
        int[] icons = new int[medals.getChildCount()];
        // With five medals, icons[0] reads child 4 and icons[4] reads child 0. The returned array
        // is therefore in medal order.
        for (int i = 0; i < icons.length; i++) {
            // Medals are added last to first, so the first medal is the last child.
            icons[i] = shadowOf(((ImageView) medals.getChildAt(icons.length - 1 - i)).getDrawable()).getCreatedFromResId();
        }
        return icons;
    }

    @Test
    public void playOpensMenuOnCurrentZoneWithRowsAndMedalDialog() {
        // Zone 2 (Arctic) is the current zone, Arctic is at level 3, and Arctic level 1 has five
        // medals.
        progress(u -> {
            u.currentZoneNumber = 2;
            u.getZone("Arctic").currentLevelNumber = 3;
            u.getLevel("Arctic", 1).medalIds.addAll(Arrays.asList("complete", "gold", "bullseye", "smoothRoute", "highSpeedGoal"));
        });
        LevelMenuActivity menu = openMenu().get();

        // There is one page per zone up to currentZoneNumber, and the menu opens on the current
        // zone, position 1.
        assertEquals(2, pager(menu).getAdapter().getCount());
        assertEquals(1, pager(menu).getCurrentItem());
        View page = page(menu, 2);
        assertEquals("Arctic", ((TextView) page.findViewById(R.id.levelMenuTitle)).getText().toString());
        // No trophy is stored for Arctic, so the title's trophy image stays empty.
        assertNull(((ImageView) page.findViewById(R.id.levelMenuTitleTrophy)).getDrawable());
        assertEquals(20, ((ViewGroup) page.findViewById(R.id.levelMenuItems)).getChildCount());
        assertEquals("Level 1", ((TextView) row(page, 1).findViewById(R.id.menuItemText)).getText().toString());
        assertTrue(Arrays.equals(new int[]{R.drawable.medal_complete, R.drawable.medal_gold, R.drawable.medal_bullseye,
                R.drawable.medal_smooth_route, R.drawable.medal_high_speed_goal}, medalIcons(row(page, 1))));
        // Each medal is wide enough to be drawn whole.
        ViewGroup medals = medalViews(row(page, 1));
        // Checks width against height for each medal, so none is squeezed narrower than it is
        // tall.
        for (int i = 0; i < medals.getChildCount(); i++) {
            assertTrue(medals.getChildAt(i).getWidth() >= medals.getChildAt(i).getHeight());
        }

        // Child 0 is the last medal drawn. Any medal of the row opens the same dialog for its
        // level.
        medalViews(row(page, 1)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.medals_dialog_title, 1),
                ((TextView) dialog.findViewById(R.id.medalsDialogTitle)).getText().toString());
        // The gold threshold is read from the zone registry instead of being written out, so the
        // test follows the level data.
        int gold = new ZoneRegistry(app).getZoneByName("Arctic").getPlatformMeta(1).goldMedalMagnetCountThreshold;
        assertEquals(app.getString(R.string.magnets_for_gold, gold),
                ((TextView) dialog.findViewById(R.id.medalsDialogMagnetsForGoldText)).getText().toString());
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.medalListContainer);
        // One item per earned medal in the same order, so child 1 is the gold medal.
        assertEquals(5, items.getChildCount());
        assertEquals(app.getString(R.string.medal_gold_description),
                ((TextView) items.getChildAt(1).findViewById(R.id.medalDialogItemDescription)).getText().toString());
        // Tapping any item closes the whole dialog.
        items.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void levelRowOpensGameOnThatLevelWithMenuBarHintsAndFirstLevelDialog() {
        // Stored state is untouched, so only Treetop level 1 is open.
        LevelMenuActivity menu = openMenu().get();
        View page = page(menu, 1);
        row(page, 2).performClick();
        // Row 2 lies past the current level. Its click starts nothing, so no intent is queued.
        assertNull("a dimmed row opens nothing", shadowOf(menu).getNextStartedActivity());
        row(page, 1).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The game is built from the intent the row started, so the zone name and level number it
        // carries are what get tested.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        try {
            GameActivity activity = game.get();
            Level level = activity.gameState.level;
            assertEquals("Treetop", activity.gameState.zone.getResourcePrefix());
            assertEquals(1, level.levelIndex);
            assertEquals("box", level.name);
            // A non-null scene on the surface shows that the level was loaded into the view.
            assertNotNull(((ViewSurface) activity.findViewById(R.id.viewSurface)).scene);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.runButton).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.stopButton).getVisibility());
            int countImage = shadowOf(((ImageView) activity.findViewById(R.id.magnetCountImage)).getDrawable()).getCreatedFromResId();
            // The counter image is chosen by the number of magnet pieces. For example, 3 pieces
            // would give magnet_count_3.
            assertEquals("magnet_count_" + level.magnetPieces.length, app.getResources().getResourceEntryName(countImage));

            // Level 1 opens with a first-level dialog, which must be dismissed before the hint bar
            // is used.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.firstLevelDialogContainer).performClick();
            assertFalse(dialog.isShowing());

            View hintBar = activity.findViewById(R.id.hintBar);
            TextView hintText = (TextView) activity.findViewById(R.id.hintText);
            String[] hints = level.messages;
            // Each tap on the bar moves to the next message, and the bar must still be visible
            // before every tap. After the last message it hides.
            for (int i = 0; i < hints.length; i++) {
                assertEquals(View.VISIBLE, hintBar.getVisibility());
                assertTrue(hintText.getText().toString().contains(hints[i]));
                hintBar.performClick();
            }
            assertEquals(View.GONE, hintBar.getVisibility());

            // A game rebuilt from its saved state, without the intent's extras, opens the same level.
            Bundle saved = new Bundle();
            // The saved bundle alone must be enough: the restored activity is built with no
            // intent, so the zone and level can only come from saved state.
            game.saveInstanceState(saved);
            ActivityController<GameActivity> restored = Robolectric.buildActivity(GameActivity.class).setup(saved);
            assertEquals("Treetop", restored.get().gameState.zone.getResourcePrefix());
            assertEquals(1, restored.get().gameState.level.levelIndex);
            restored.pause().stop().destroy();
        } finally {
            // Runs the game activity's lifecycle to destroy even when an assertion above fails.
            game.pause().stop().destroy();
        }
    }

    @Test
    public void unknownLevelNumberGivesNoLevel() {
        // A zone holds 20 levels, so number 21 is past the end and has no platform data.
        Zone zone = new ZoneRegistry(app).getZoneByName("Treetop");
        assertNull(zone.getPlatformMeta(21));
        // Level number 0 lies below the first level. The controller stops its loop before the
        // check and has no level.
        GameController controller = new GameController(app, zone, 0);
        controller.stopLoop();
        assertNull(controller.level);
    }

    @Test
    public void rowsUpToTheCurrentLevelOpenAndShowMedalsOrTheZoneKeyTheyAward() {
        // Treetop has its trophy and stands at level 5, and level 3 has two medals.
        progress(u -> {
            u.trophyIds.add("treetop");
            u.getZone("Treetop").currentLevelNumber = 5;
            u.getLevel("Treetop", 3).medalIds.addAll(Arrays.asList("complete", "gold"));
        });
        View page = page(openMenu().get(), 1);
        assertEquals(R.drawable.treetop_trophy, shadowOf(((ImageView) page.findViewById(R.id.levelMenuTitleTrophy))
                .getDrawable()).getCreatedFromResId());
        for (int level = 1; level <= 20; level++) {
            // Rows up to the current level take clicks at full alpha. Later rows have no listener
            // and are dimmed to 0.2. For example, row 5 opens and row 6 does not.
            assertEquals("row " + level, level <= 5, row(page, level).hasOnClickListeners());
            assertEquals("row " + level, level <= 5 ? 1f : 0.2f, row(page, level).getAlpha(), 0f);
        }
        assertTrue(Arrays.equals(new int[]{R.drawable.medal_complete, R.drawable.medal_gold}, medalIcons(row(page, 3))));
        // Earned medals stay clickable and open the medal dialog.
        assertTrue(medalViews(row(page, 3)).getChildAt(0).hasOnClickListeners());
        // Row 8 is not reached yet, so it shows only the zone key it awards, as an image with no
        // click.
        assertTrue(Arrays.equals(new int[]{R.drawable.key_arctic}, medalIcons(row(page, 8))));
        assertFalse(medalViews(row(page, 8)).getChildAt(0).hasOnClickListeners());

        // Once level 8 is behind the player, its row shows the medals it earned, the key among them.
        progress(u -> {
            u.getZone("Treetop").currentLevelNumber = 9;
            u.getLevel("Treetop", 8).medalIds.addAll(Arrays.asList("complete", "arcticZoneKey"));
        });
        // The menu reads storage only when it is built, so it is reopened to show the new
        // progress.
        page = page(openMenu().get(), 1);
        assertTrue(Arrays.equals(new int[]{R.drawable.medal_complete, R.drawable.key_arctic}, medalIcons(row(page, 8))));
        // Once earned, the key counts as a medal, so the row's first medal image now opens the
        // dialog.
        assertTrue(medalViews(row(page, 8)).getChildAt(0).hasOnClickListeners());
    }

    /** In a Turkish locale, where "Industrial" lower-cases to a dotless ı unless a locale is given. */
    @Test
    @Config(qualifiers = "tr-rTR")
    public void onePagePerUnlockedZoneWithArrowsOnlyTowardsMoreZones() {
        // Five zones unlocked, so the menu opens on the last one, position 4.
        progress(u -> u.currentZoneNumber = 5);
        ActivityController<LevelMenuActivity> controller = openMenu();
        LevelMenuActivity menu = controller.get();
        View left = menu.findViewById(R.id.leftPagerArrow);
        View right = menu.findViewById(R.id.rightPagerArrow);
        assertEquals(5, pager(menu).getAdapter().getCount());
        assertEquals(4, pager(menu).getCurrentItem());
        assertEquals("Sky", ((TextView) page(menu, 5).findViewById(R.id.levelMenuTitle)).getText().toString());
        // From the last page there are more zones only to the left.
        assertBlinks(left, true);
        assertBlinks(right, false);

        // Moving to the first page reverses the arrows. idle lets the page change and the arrow
        // update run.
        pager(menu).setCurrentItem(0);
        idle();
        assertEquals("Treetop", ((TextView) page(menu, 1).findViewById(R.id.levelMenuTitle)).getText().toString());
        assertBlinks(left, false);
        assertBlinks(right, true);

        // Back from a game, the menu is rebuilt on the page it showed.
        controller.pause().resume();
        idle();
        assertEquals(0, pager(menu).getCurrentItem());
        assertBlinks(left, false);
        assertBlinks(right, true);

        // Every zone's page is built, and Industrial's first level opens.
        for (int zone = 1; zone <= 5; zone++) {
            pager(menu).setCurrentItem(zone - 1);
            idle();
            assertEquals(20, ((ViewGroup) page(menu, zone).findViewById(R.id.levelMenuItems)).getChildCount());
        }
        // Zone 3 is Industrial. Under this locale, lower-casing its name without a locale would
        // give a different resource prefix.
        row(page(menu, 3), 1).performClick();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        assertEquals("Industrial", game.get().gameState.zone.getResourcePrefix());
        assertEquals(1, game.get().gameState.level.levelIndex);
        game.pause().stop().destroy();
    }

    /** A blinking arrow runs its fade animation; a hidden one is invisible with none. */
    private static void assertBlinks(View arrow, boolean blinks) {
        // Both arrows report INVISIBLE whichever state they are in, so only the attached animation
        // tells a blinking arrow from a hidden one.
        assertEquals(blinks, arrow.getAnimation() != null);
        assertEquals(View.INVISIBLE, arrow.getVisibility());
    }

    @Test
    public void newlyUnlockedZoneSlidesIntoViewOnce() {
        // newZoneUnlocked asks the menu to slide to the new zone when it opens.
        progress(u -> {
            u.currentZoneNumber = 2;
            u.newZoneUnlocked = true;
        });
        ViewPager pager = pager(openMenu().get());
        assertTrue(pager.getAnimation() instanceof PagerFakeDragAnimation);
        // The flag is cleared in storage as soon as the menu opens, which is what keeps the slide
        // to once.
        assertFalse(new UserDao(app).loadUserState().newZoneUnlocked);
        // 100 steps of 100 ms give the animation 10 s of clock to finish.
        for (int frame = 0; frame < 100; frame++) {
            idle();
        }
        assertEquals(1, pager.getCurrentItem());
        assertNull("the finished slide no longer drags the pager", pager.getAnimation());

        // A second open finds the flag cleared, so there is no animation and the menu starts on
        // the current zone.
        pager = pager(openMenu().get());
        assertNull(pager.getAnimation());
        assertEquals(1, pager.getCurrentItem());
    }
}
