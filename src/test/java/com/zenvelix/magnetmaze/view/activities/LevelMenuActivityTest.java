package com.zenvelix.magnetmaze.view.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.Level2;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.ZoneState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.ViewSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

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
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<StartActivity> start;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        start = Robolectric.buildActivity(StartActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Saves the progress: the unlocked zone count and each zone's current level, by zone title. */
    private UserState progress(int zoneNumber, String zone, int currentLevel, String... levelOneMedals) {
        UserDao dao = new UserDao(app);
        Persistence persistence = dao.openPersistence();
        persistence.userState.currentZoneNumber = zoneNumber;
        ZoneState zoneState = persistence.userState.getZone(zone);
        zoneState.currentLevelNumber = currentLevel;
        zoneState.getOrCreateLevelState(1).medalIds.addAll(Arrays.asList(levelOneMedals));
        dao.savePersistence(persistence);
        return persistence.userState;
    }

    /** Taps the start screen's play button and opens the level menu it starts. */
    private LevelMenuActivity openMenu() {
        start.get().findViewById(R.id.startPlayButton).performClick();
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(LevelMenuActivity.class.getName(), intent.getComponent().getClassName());
        LevelMenuActivity menu = Robolectric.buildActivity(LevelMenuActivity.class, intent).setup().get();
        idle();
        return menu;
    }

    private static ViewPager pager(LevelMenuActivity menu) {
        return (ViewPager) menu.findViewById(R.id.zonePager);
    }

    /** The root view of the loaded page for a zone number. */
    private static View page(LevelMenuActivity menu, int zoneNumber) {
        ViewPager pager = pager(menu);
        return ((LevelMenuFragment) pager.getAdapter().instantiateItem(pager, zoneNumber - 1)).getView();
    }

    private static View row(View page, int levelNumber) {
        return ((ViewGroup) page.findViewById(R.id.levelMenuItems)).getChildAt(levelNumber - 1);
    }

    private static int[] medalIcons(View row) {
        ViewGroup medals = (ViewGroup) row.findViewById(R.id.menuItemMedalsContainer);
        int[] icons = new int[medals.getChildCount()];
        for (int i = 0; i < icons.length; i++) {
            // Medals are added last to first, so the first medal is the last child.
            icons[i] = shadowOf(((ImageView) medals.getChildAt(icons.length - 1 - i)).getDrawable()).getCreatedFromResId();
        }
        return icons;
    }

    @Test
    public void playOpensMenuOnCurrentZoneWithRowsAndMedalDialog() {
        progress(2, "Arctic", 3, "complete", "gold");
        LevelMenuActivity menu = openMenu();

        assertEquals(2, pager(menu).getAdapter().getCount());
        assertEquals(1, pager(menu).getCurrentItem());
        View page = page(menu, 2);
        assertEquals("Arctic", ((TextView) page.findViewById(R.id.levelMenuTitle)).getText().toString());
        assertNull(((ImageView) page.findViewById(R.id.levelMenuTitleTrophy)).getDrawable());
        assertEquals(20, ((ViewGroup) page.findViewById(R.id.levelMenuItems)).getChildCount());
        assertEquals("Level 1", ((TextView) row(page, 1).findViewById(R.id.menuItemText)).getText().toString());
        assertTrue(Arrays.equals(new int[]{R.drawable.medal_complete, R.drawable.medal_gold}, medalIcons(row(page, 1))));

        ((ViewGroup) row(page, 1).findViewById(R.id.menuItemMedalsContainer)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.medals_dialog_title, 1),
                ((TextView) dialog.findViewById(R.id.medalsDialogTitle)).getText().toString());
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.medalListContainer);
        assertEquals(2, items.getChildCount());
        assertEquals(app.getString(R.string.medal_gold_description),
                ((TextView) items.getChildAt(1).findViewById(R.id.medalDialogItemDescription)).getText().toString());
        items.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void levelRowOpensGameOnThatLevelWithMenuBarHintsAndFirstLevelDialog() {
        View page = page(openMenu(), 1);
        row(page, 2).performClick();
        assertNull("a dimmed row opens nothing", shadowOf(page.getContext()).getNextStartedActivity());
        row(page, 1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        try {
            GameActivity activity = game.get();
            Level2 level = activity.gameState.level;
            assertEquals("Treetop", activity.gameState.zone.getResourcePrefix());
            assertEquals(1, level.levelIndex);
            assertEquals("box", level.name);
            assertNotNull(((ViewSurface) activity.findViewById(R.id.viewSurface)).scene);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.runButton).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.stopButton).getVisibility());
            int countImage = shadowOf(((ImageView) activity.findViewById(R.id.magnetCountImage)).getDrawable()).getCreatedFromResId();
            assertEquals("magnet_count_" + level.magnetPieces.length, app.getResources().getResourceEntryName(countImage));

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.firstLevelDialogContainer).performClick();
            assertFalse(dialog.isShowing());

            View hintBar = activity.findViewById(R.id.hintBar);
            TextView hintText = (TextView) activity.findViewById(R.id.hintText);
            String[] hints = level.messages;
            for (int i = 0; i < hints.length; i++) {
                assertEquals(View.VISIBLE, hintBar.getVisibility());
                assertTrue(hintText.getText().toString().contains(hints[i]));
                hintBar.performClick();
            }
            assertEquals(View.GONE, hintBar.getVisibility());
        } finally {
            game.pause().stop().destroy();
        }
    }
}
