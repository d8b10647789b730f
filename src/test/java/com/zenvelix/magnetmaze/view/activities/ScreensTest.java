/*
 * Robolectric tests of the start and game menus, the trophy shelf and dialogs, the hints, settings
 * and about screens. Frames are paused, and the main looper's clock is moved 50 ms at a time by
 * idle(). Each test stores the user state it needs through saveUser, then builds an activity and
 * drives it with clicks, popup-menu picks and raw touch events. Popups are read through
 * ShadowPopupMenu, and an item is chosen by calling the popup's own click listener. pick then
 * reports the short class name of the activity that was started. Some tests also read stored state
 * afterwards, such as new trophies cleared and preference values.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.BitmapLoader;
import com.zenvelix.magnetmaze.view.listeners.MedalClickListener;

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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and in-game menus, the trophies, hints, settings and about screens and their dialogs,
 * driven as a player drives them on Robolectric's default screen (320 x 470 px, mdpi, portrait).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        // Frames run only when a test calls idle, so fade animations stay attached to their views
        // while the test checks them.
        ShadowChoreographer.setPaused(true);
    }

    /** Stores the user state as the game would, with trophies won and zone levels completed. */
    private static void saveUser(boolean premium, int zones, int completedTreetopLevels, String... trophies) {
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        Persistence persistence = dao.openPersistence();
        UserState user = persistence.userState;
        // Each argument overwrites or adds to whatever is already stored, so later calls in one
        // test build on earlier ones.
        user.isPremium = premium;
        user.currentZoneNumber = zones;
        user.trophyIds.addAll(Arrays.asList(trophies));
        // Trophies go into both sets, so each counts as won and also not yet shown, which is what
        // triggers the shelf's fade-in.
        user.newTrophyIds.addAll(Arrays.asList(trophies));
        // Levels 1 to n get the complete medal. For example, 2 marks levels 1 and 2 of Treetop.
        for (int level = 1; level <= completedTreetopLevels; level++) {
            user.getLevel("Treetop", level).medalIds.add("complete");
        }
        dao.savePersistence(persistence);
    }

    /** Moves the clock past a few frames, so layout and posted work run. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Menu click(Activity activity, int buttonId) {
        // Assumes the button opens a popup menu. idle lets it show before the latest popup is
        // read.
        activity.findViewById(buttonId).performClick();
        idle();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /** Picks a popup item as a player taps it and returns the screen it started. */
    private static String pick(Activity activity, Menu menu, int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener must return true, meaning it handled the item. getNextStartedActivity
        // consumes the intent, so each pick sees only the screen it started.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(itemId)));
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, at x = 10, with no matching up. The start background reacts
        // to the down alone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
    }

    @Test
    public void startMenuFollowsTheUserAndOpensEachScreen() {
        // A default user is not premium and has no trophies, so trophies are hidden and going
        // premium is offered.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Menu menu = click(start, R.id.settingsMenuButton);
        assertFalse(menu.findItem(R.id.trophiesOption).isVisible());
        assertTrue(menu.findItem(R.id.goPremiumOption).isVisible());
        assertEquals(".view.activities.HintsActivity", pick(start, menu, R.id.hintsOption));
        assertEquals(".view.activities.SettingsActivity", pick(start, menu, R.id.settingsOption));
        assertEquals(".view.activities.AboutActivity", pick(start, menu, R.id.aboutOption));

        // A premium user with one trophy is stored, and the menu key reopens the popup. The items'
        // visibility is worked out again on each open.
        saveUser(true, 1, 0, "trainee");
        start.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.trophiesOption).isVisible());
        assertFalse(menu.findItem(R.id.goPremiumOption).isVisible());
        assertEquals(".view.activities.TrophiesActivity", pick(start, menu, R.id.trophiesOption));

        // The background image opens the about screen from its lower half only.
        View background = start.findViewById(R.id.startAboutImage);
        // The boundary is exactly half the height. For example, on a 400 px image, y = 199 opens
        // nothing and y = 200 opens the about screen.
        tap(background, background.getHeight() / 2f - 1);
        assertNull(shadowOf(start).getNextStartedActivity());
        tap(background, background.getHeight() / 2f);
        assertEquals(".view.activities.AboutActivity",
                shadowOf(start).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void gameMenuNamesTheLevelAndLeavesIt() {
        // A game is opened directly with the same two extras a level row sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("zoneName", "Treetop").putExtra("number", 1);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = controller.get();
        idle();
        // The first level greets the player with a dialog as wide as the portrait screen.
        Dialog firstLevel = ShadowDialog.getLatestDialog();
        assertTrue(firstLevel.isShowing());
        // In portrait the dialog fills the width. The landscape test below expects half the screen
        // instead.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, firstLevel.getWindow().getAttributes().width);
        firstLevel.findViewById(R.id.firstLevelDialogContainer).performClick();
        assertFalse(firstLevel.isShowing());

        Menu menu = click(game, R.id.gameMenuButton);
        // The title joins the zone name and level number.
        assertEquals("Treetop 1", menu.findItem(R.id.levelDescription).getTitle().toString());
        assertFalse(menu.findItem(R.id.trophiesOption).isVisible());
        assertTrue(menu.findItem(R.id.goPremiumOption).isVisible());
        assertEquals(".view.activities.StartActivity", pick(game, menu, R.id.homeOption));
        assertEquals(".view.activities.LevelMenuActivity", pick(game, menu, R.id.levelMenuOption));
        // Leaving for another screen finishes the game activity.
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void shelfPlacesEveryTrophyInItsOwnCellAndFadesNewOnesOnce() {
        saveUser(false, 1, 0, "treetop", "creeper");
        RelativeLayout shelf = Robolectric.buildActivity(TrophiesActivity.class).setup().get()
                .findViewById(R.id.trophiesContainer);
        idle();
        // Four decorations, then the two trophies won, then shadows of the next five not won.
        assertEquals(4 + 2 + 5, shelf.getChildCount());
        Set<String> cells = new HashSet<>();
        for (int i = 0; i < shelf.getChildCount(); i++) {
            View view = shelf.getChildAt(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Each view's margins are used as a key. A repeated key means two views share a cell.
            assertTrue("cell taken twice", cells.add(params.leftMargin + "," + params.topMargin));
            assertTrue(params.leftMargin + params.width <= shelf.getWidth());
            assertTrue(params.topMargin + params.height <= shelf.getHeight());
            // Shadows of trophies not won are drawn at 0.3 alpha, and everything else at full
            // alpha.
            assertEquals(i >= 6 ? 0.3f : 1f, view.getAlpha(), 0f);
            // Only the two newly won trophies get a fade animation.
            assertEquals(i == 4 || i == 5, view.getAnimation() != null);
        }
        // Cell (x, y) of a 320 x 470 shelf: margin + x cells + the gaps before it.
        RelativeLayout.LayoutParams treetop = (RelativeLayout.LayoutParams) shelf.getChildAt(4).getLayoutParams();
        RelativeLayout.LayoutParams creeper = (RelativeLayout.LayoutParams) shelf.getChildAt(5).getLayoutParams();
        // Exact positions are checked for this screen size, so a change in the shelf's cell or gap
        // sizes shows up here.
        assertEquals(Arrays.asList(90, 90, 14, 21), Arrays.asList(treetop.leftMargin, treetop.topMargin,
                creeper.leftMargin, creeper.topMargin));
        // Showing the shelf clears the new-trophy set in storage.
        assertTrue(new UserDao(shelf.getContext()).loadUserState().newTrophyIds.isEmpty());

        RelativeLayout again = Robolectric.buildActivity(TrophiesActivity.class).setup().get()
                .findViewById(R.id.trophiesContainer);
        idle();
        // A second visit lays out the same views but animates none, since nothing is new any more.
        assertEquals(shelf.getChildCount(), again.getChildCount());
        for (int i = 0; i < again.getChildCount(); i++) {
            assertNull(again.getChildAt(i).getAnimation());
        }
    }

    @Test
    public void trophyDialogShowsTheIconOrTheShadowWithProgress() {
        // Treetop's trophy is won, and 2 Treetop levels are completed.
        saveUser(false, 1, 2, "treetop");
        TrophiesActivity activity = Robolectric.buildActivity(TrophiesActivity.class).setup().get();
        idle();
        RelativeLayout shelf = activity.findViewById(R.id.trophiesContainer);
        shelf.getChildAt(4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Treetop Champion", text(dialog.findViewById(R.id.trophyDialogName)));
        assertEquals(activity.getString(R.string.treetop_trophy_description),
                text(dialog.findViewById(R.id.trophyDialogDescription)));
        ImageView image = dialog.findViewById(R.id.trophyDialogImage);
        assertEquals(R.drawable.treetop_trophy, shadowOf(image.getDrawable()).getCreatedFromResId());
        // A won trophy has no progress line.
        assertEquals(View.GONE, dialog.findViewById(R.id.trophyDialogState).getVisibility());

        // The first shadow is the registry's first trophy not won: trainee, 2 of its 5 levels done.
        shelf.getChildAt(5).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Trainee", text(dialog.findViewById(R.id.trophyDialogName)));
        image = dialog.findViewById(R.id.trophyDialogImage);
        assertEquals(R.drawable.grey_shadow_trophy, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The count comes from the two levels marked complete by saveUser.
        assertEquals("Levels completed: 2", text(dialog.findViewById(R.id.trophyDialogState)));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeDialogIsHalfTheScreenWideAndImagesKeepTheirAspect() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The listener is built by hand and clicked with a null view. It opens the medal dialog
        // from only the activity and medal id.
        new MedalClickListener(activity, "gold").onClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Landscape swaps the default screen to 470 px wide, so half of it is 235.
        assertEquals(470 / 2, dialog.getWindow().getAttributes().width);
        assertEquals(activity.getString(R.string.medal_gold_description),
                text(dialog.findViewById(R.id.medalDialogDescription)));

        // Heights follow the drawable's aspect at the view's width: the 128 x 64 play button.
        ImageView play = activity.findViewById(R.id.startPlayButton);
        new BitmapLoader(activity).adjustHeightToAspect(play, R.drawable.button_play);
        idle();
        // A 128 x 64 drawable has a 2:1 aspect, so a view 128 px wide gets a height of 64.
        assertEquals(play.getWidth() / 2, play.getLayoutParams().height);
    }

    @Test
    public void hintsListEachUnlockedZoneInOrderWithABannerForNonPremium() {
        // Two zones unlocked, not premium.
        saveUser(false, 2, 0);
        HintsActivity hints = Robolectric.buildActivity(HintsActivity.class).setup().get();
        LinearLayout list = hints.findViewById(R.id.hintsContainer);
        assertEquals(22 + 3, list.getChildCount());
        // The list begins with the first zone's hints. Child 22 is the ice hint, in the second
        // zone.
        assertEquals(hints.getString(R.string.goal_hint), text(list.getChildAt(0).findViewById(R.id.hintItemText)));
        assertEquals(hints.getString(R.string.ice_hint), text(list.getChildAt(22).findViewById(R.id.hintItemText)));
        assertEquals("Hints", text(hints.findViewById(R.id.customBorderedStyledTextTextView)));
        // Only non-premium users get a banner request. The premium run below leaves it unloaded.
        assertTrue(((AdView) hints.findViewById(R.id.hintsBannerAdView)).getLoadedRequest() != null);

        saveUser(true, 2, 0);
        hints = Robolectric.buildActivity(HintsActivity.class).setup().get();
        assertNull(((AdView) hints.findViewById(R.id.hintsBannerAdView)).getLoadedRequest());
    }

    @Test
    public void settingsChangeWhatTheGameReadsAndForceSend() {
        // The start screen is built first. Afterwards usage data is on, zoom out is off, and
        // exactly two preferences are stored.
        Robolectric.buildActivity(StartActivity.class).setup();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertTrue(Settings.isSendUsageData(settings));
        assertFalse(Settings.isZoomOutOnRun(settings));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(settings).getAll().size());

        // The fragment's list shows send usage data, zoom out on run and the force-send button.
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settingsFragment);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The list positions are 0 for send usage data, 1 for zoom out on run and 2 for the
        // force-send button. Clicking a checkbox position flips the stored value.
        list.performItemClick(null, 1, 1);
        assertTrue(Settings.isZoomOutOnRun(settings));
        list.performItemClick(null, 0, 0);
        assertFalse(Settings.isSendUsageData(settings));

        // Clearing earlier services makes the next started service the one from the force-send
        // click.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        list.performItemClick(null, 2, 2);
        idle();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(".view.activities.ServerUpdateService", update.getComponent().getShortClassName());
        assertTrue(update.getBooleanExtra("forceServerUpdate", false));
        assertEquals("Sending usage data.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutDescribesTheScreenAndOpensTheStoreAndTwitter() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The default screen is mdpi and of normal size.
        assertEquals("Medium density screen (mdpi)", text(about.findViewById(R.id.aboutDensity)));
        assertEquals("Normal screen", text(about.findViewById(R.id.aboutScreenSize)));
        assertTrue(((AdView) about.findViewById(R.id.aboutBannerAdView)).getLoadedRequest() != null);
        // Each button starts a view intent whose data string is checked.
        about.findViewById(R.id.aboutPlayStoreButton).performClick();
        assertEquals("market://search?q=example+studio", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.aboutTwitterButton).performClick();
        assertEquals("https://twitter.com/ExampleStudio", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutNamesEachDensityAndSize() {
        String[][] cases = {
                {"ldpi", "Low density screen (ldpi)"}, {"tvdpi", "TV density screen (tvdpi)"},
                {"hdpi", "High density screen (hdpi)"}, {"xhdpi", "Extra high density screen (xhdpi)"},
                {"400dpi", "400 dpi screen"}, {"xxhdpi", "Extra extra high density screen (xxhdpi)"},
                {"xxxhdpi", "Extra extra extra high density screen (xxxhdpi)"}, {"560dpi", "Screen density: 560 dpi"},
                {"small", "Small screen"}, {"large", "Large screen"}, {"xlarge", "Extra large screen"}};
        for (String[] c : cases) {
            // The qualifiers change the configuration before each build, so each case gets a fresh
            // about screen. Cases ending in dpi check the density text, and the others the size
            // text.
            RuntimeEnvironment.setQualifiers(c[0]);
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // The two numeric densities are worded differently, so both forms of the density text
            // are covered.
            String shown = text(about.findViewById(c[0].endsWith("dpi") ? R.id.aboutDensity : R.id.aboutScreenSize));
            assertEquals(c[0], c[1], shown);
        }
    }
}
