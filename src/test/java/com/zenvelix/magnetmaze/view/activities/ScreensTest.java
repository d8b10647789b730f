package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    private static void saveUser(boolean premium, int zones, String[] trophies, String... newTrophies) {
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        Persistence persistence = dao.openPersistence();
        persistence.userState.isPremium = premium;
        persistence.userState.currentZoneNumber = zones;
        persistence.userState.trophyIds.addAll(Arrays.asList(trophies));
        persistence.userState.newTrophyIds.addAll(Arrays.asList(newTrophies));
        dao.savePersistence(persistence);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void startMenu() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.settingsMenuButton).performClick();
        idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        System.out.println("trophies " + menu.findItem(R.id.trophiesOption).isVisible() + " premium " + menu.findItem(R.id.goPremiumOption).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.hintsOption));
        System.out.println(shadowOf(activity).getNextStartedActivity());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.aboutOption));
        System.out.println(shadowOf(activity).getNextStartedActivity());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.settingsOption));
        System.out.println(shadowOf(activity).getNextStartedActivity());
        saveUser(true, 1, new String[]{"trainee"});
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        menu = popup.getMenu();
        System.out.println("trophies " + menu.findItem(R.id.trophiesOption).isVisible() + " premium " + menu.findItem(R.id.goPremiumOption).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.trophiesOption));
        System.out.println(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void trophies() {
        saveUser(false, 1, new String[]{"trainee", "treetop"}, "treetop");
        TrophiesActivity activity = Robolectric.buildActivity(TrophiesActivity.class).setup().get();
        idle();
        RelativeLayout layout = activity.findViewById(R.id.trophiesContainer);
        System.out.println("size " + layout.getWidth() + "x" + layout.getHeight() + " children " + layout.getChildCount());
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
            System.out.println(i + " " + p.leftMargin + "," + p.topMargin + " " + p.width + "x" + p.height + " a=" + v.getAlpha() + " anim=" + v.getAnimation());
        }
    }

    @Test
    public void trophyDialogAndSecondVisit() {
        saveUser(false, 1, new String[]{"trainee", "treetop"}, "treetop");
        TrophiesActivity activity = Robolectric.buildActivity(TrophiesActivity.class).setup().get();
        idle();
        System.out.println("stored new " + new UserDao(activity).loadUserState().newTrophyIds);
        RelativeLayout layout = activity.findViewById(R.id.trophiesContainer);
        layout.getChildAt(5).performClick();
        idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dlg " + ((android.widget.TextView) d.findViewById(R.id.trophyDialogName)).getText() + " / " + ((android.widget.TextView) d.findViewById(R.id.trophyDialogDescription)).getText() + " state vis " + d.findViewById(R.id.trophyDialogState).getVisibility() + " img h " + d.findViewById(R.id.trophyDialogImage).getLayoutParams().height + " w " + d.findViewById(R.id.trophyDialogImage).getWidth());
        layout.getChildAt(7).performClick();
        idle();
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dlg " + ((android.widget.TextView) d.findViewById(R.id.trophyDialogName)).getText() + " / " + ((android.widget.TextView) d.findViewById(R.id.trophyDialogState)).getText() + " img " + shadowOf(((ImageView) d.findViewById(R.id.trophyDialogImage)).getDrawable()).getCreatedFromResId());
        TrophiesActivity again = Robolectric.buildActivity(TrophiesActivity.class).setup().get();
        idle();
        layout = again.findViewById(R.id.trophiesContainer);
        for (int i = 0; i < layout.getChildCount(); i++) System.out.print(layout.getChildAt(i).getAnimation() + " ");
        System.out.println();
    }

    @Test
    public void hintsSettingsAbout() {
        saveUser(false, 2, new String[0]);
        HintsActivity hints = Robolectric.buildActivity(HintsActivity.class).setup().get();
        android.widget.LinearLayout c = hints.findViewById(R.id.hintsContainer);
        for (int i = 0; i < c.getChildCount(); i++) System.out.print(((android.widget.TextView) c.getChildAt(i).findViewById(R.id.hintItemText)).getText().subSequence(0, 10) + "|");
        System.out.println();
        System.out.println("banner " + ((com.google.android.gms.ads.AdView) hints.findViewById(R.id.hintsBannerAdView)).getLoadedRequest());
        Robolectric.buildActivity(StartActivity.class).setup();
        System.out.println("prefs " + android.preference.PreferenceManager.getDefaultSharedPreferences(hints).getAll());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        SettingsFragment f = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settingsFragment);
        android.preference.Preference force = f.findPreference(settings.getString(R.string.setting_force_send_usage_data_button));
        System.out.println("pref " + f.findPreference(settings.getString(R.string.setting_send_usage_data)) + " / " + f.findPreference(settings.getString(R.string.setting_zoom_out_on_run)));
        force.getOnPreferenceClickListener().onPreferenceClick(force);
        idle();
        Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("svc " + svc + " " + svc.getBooleanExtra("forceServerUpdate", false) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        System.out.println("about " + ((android.widget.TextView) about.findViewById(R.id.aboutDensity)).getText() + " / " + ((android.widget.TextView) about.findViewById(R.id.aboutScreenSize)).getText());
        about.findViewById(R.id.aboutPlayStoreButton).performClick();
        System.out.println(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.aboutTwitterButton).performClick();
        System.out.println(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void gameMenuAndDialogs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("zoneName", "Treetop").putExtra("number", 1);
        org.robolectric.android.controller.ActivityController<GameActivity> ctl = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = ctl.get();
        idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("first dlg " + d + " img h " + d.findViewById(R.id.firstLevelDialogImage).getLayoutParams().height + " w " + d.findViewById(R.id.firstLevelDialogImage).getWidth()
            + " win w " + d.getWindow().getAttributes().width);
        game.findViewById(R.id.gameMenuButton).performClick();
        idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        System.out.println("title " + menu.findItem(R.id.levelDescription).getTitle() + " trophies " + menu.findItem(R.id.trophiesOption).isVisible() + " premium " + menu.findItem(R.id.goPremiumOption).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.levelMenuOption));
        System.out.println(shadowOf(game).getNextStartedActivity() + " finishing " + game.isFinishing());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.homeOption));
        System.out.println(shadowOf(game).getNextStartedActivity());
        new com.zenvelix.magnetmaze.view.listeners.MedalClickListener(game, "gold").onClick(null);
        idle();
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("medal " + ((android.widget.TextView) d.findViewById(R.id.medalDialogDescription)).getText() + " h " + d.findViewById(R.id.medalDialogImage).getLayoutParams().height + " w " + d.findViewById(R.id.medalDialogImage).getWidth());
        ctl.pause().stop().destroy();
    }
}
