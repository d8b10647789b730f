/*
 * Home screen that shows the logo and an animated background and leads to the level menu, the
 * about screen, a settings popup and the premium purchase. onCreate applies default settings, runs
 * data migration and starts a server update. Each resume refreshes premium status, swaps the title
 * art, restarts the background animation and checks that user state can be loaded. Actions that
 * need user data go through ensureUserLoaded, which reports and records a failure instead of
 * navigating.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.api.AnalyticsTracker;
import com.zenvelix.magnetmaze.billing.PremiumController;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Migrator;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.logging.CriticalException;
import com.zenvelix.magnetmaze.logging.ExceptionRepository;
import com.zenvelix.magnetmaze.view.animation.MarginAnimation;
import com.zenvelix.magnetmaze.view.listeners.MenuItemClickListener;
import com.zenvelix.magnetmaze.view.listeners.StartTouchListener;
import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

/**
 * Start activity. Contains start menu and logo.
 */
public class StartActivity extends Activity {

    /**
     * Opens the level menu only when user state loads, and stops the background animation before
     * leaving. The view parameter fits a layout onClick handler.
     */
    public void start(@SuppressWarnings("UnusedParameters") final View view) {
        if (!ensureUserLoaded()) {
            return;
        }
        stopBackgroundAnimation();
        new IntentNavigator(this).openLevelMenu();
    }

    /**
     * Needs no user data, so it skips the load check.
     */
    public void showAbout() {
        stopBackgroundAnimation();
        new IntentNavigator(this).openAbout();
    }

    /**
     * Builds the popup fresh each time from the latest saved state. The trophies entry appears
     * only once at least one trophy is owned, and the premium entry is hidden for premium users.
     * The load check above keeps userState non-null here.
     */
    public void showSettingsMenu(@SuppressWarnings("UnusedParameters") final View view) {
        if (!ensureUserLoaded()) {
            return;
        }
        final View anchor = findViewById(R.id.settingsMenuAnchor);
        final PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenuInflater().inflate(R.menu.settings_menu, menu.getMenu());
        final UserDao userDao = new UserDao(this);
        final UserState userState = userDao.loadUserState();
        //noinspection ConstantConditions
        menu.getMenu().findItem(R.id.trophiesOption).setVisible(userState.trophyIds.size() > 0);
        //noinspection ConstantConditions
        menu.getMenu().findItem(R.id.goPremiumOption).setVisible(!userState.isPremium);
        menu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        menu.show();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void goPremium(@SuppressWarnings("UnusedParameters") final View view) {
        if (!ensureUserLoaded()) {
            return;
        }
        final PremiumController premiumController = new PremiumController(this);
        premiumController.goPremium();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);

        // Defaults and migration run before the server update starts. Since onCreate precedes
        // onResume, they also run before the user-state reads there.
        Settings.applyDefaults(this);
        final Migrator migrator = new Migrator(this);
        migrator.migrate();

        final IntentNavigator intentNavigator = new IntentNavigator(this);
        intentNavigator.startServerUpdate();

        Log.i("StartActivity", "Start activity created.");
        final View backgroundImageView = findViewById(R.id.startAboutImage);
        backgroundImageView.setOnTouchListener(new StartTouchListener(this));
        final AnalyticsTracker analyticsTracker = new AnalyticsTracker(getApplication());
        analyticsTracker.sendScreen("MagnetMaze StartActivity");
    }

    @SuppressWarnings("AccessStaticViaInstance")
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The hardware menu key is routed through a click on the settings button, so it behaves
        // like tapping that button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                findViewById(R.id.settingsMenuButton).performClick();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onPause() {
        // Stops the background animation while the screen is not visible; onResume starts a new
        // one.
        stopBackgroundAnimation();
        super.onPause();
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onResume() {
        // Runs on every resume, so premium status and user state changed elsewhere show on return.
        // The result of the final ensureUserLoaded call is ignored, so here it only reports a
        // failure.
        super.onResume();
        new PremiumController(this).refresh();
        refreshTitle();
        startBackgroundAnimation();
        System.gc();
        Log.i("StartActivity", "GC triggered.");
        ensureUserLoaded();
    }

    private void refreshTitle() {
        final boolean isPremium = isPremium();
        setGoPremiumVisible(isPremium);
        updateTitleImage(isPremium);
    }

    /**
     * INVISIBLE hides the go-premium image for premium users but keeps its space in the layout.
     */
    private void setGoPremiumVisible(final boolean isPremium) {
        findViewById(getGoPremiumImageId()).setVisibility(isPremium ? View.INVISIBLE : View.VISIBLE);
    }

    private int getGoPremiumImageId() {
        return R.id.goPremiumImage;
    }

    /**
     * Treats missing user state as not premium instead of failing.
     */
    private boolean isPremium() {
        final UserDao userDao = new UserDao(this);
        final UserState userState = userDao.loadUserState();
        return userState != null && userState.isPremium;
    }

    private void updateTitleImage(final boolean isPremium) {
        final int titleDrawable = isPremium ? getPremiumTitleDrawable() : getStandardTitleDrawable();
        ((ImageView) findViewById(getTitleImageId())).setImageResource(titleDrawable);
    }

    private int getTitleImageId() {
        return R.id.startTitleImage;
    }

    private int getStandardTitleDrawable() {
        return R.drawable.start_title;
    }

    private int getPremiumTitleDrawable() {
        return R.drawable.start_title_premium;
    }

    /**
     * Detaches the listener before clearAnimation, so that animation sends no callback while it is
     * cleared.
     */
    private void stopBackgroundAnimation() {
        final ImageView backgroundView = (ImageView) findViewById(R.id.startBackground);
        if (backgroundView.getAnimation() != null) {
            backgroundView.getAnimation().setAnimationListener(null);
        }
        backgroundView.clearAnimation();
    }

    private void startBackgroundAnimation() {
        final ImageView backgroundView = (ImageView) findViewById(R.id.startBackground);
        // Each call starts a new MarginAnimation with -10 and -10 on the background view,
        // replacing any animation already set on it.
        backgroundView.startAnimation(new MarginAnimation(backgroundView, -10, -10));
    }

    /**
     * Returns whether user state loads. On failure it shows a long toast and saves a critical
     * exception through the exception repository, and callers then skip their action.
     */
    private boolean ensureUserLoaded() {
        final UserDao userDao = new UserDao(this);
        final boolean isUserLoaded = userDao.loadUserState() != null;
        if (isUserLoaded) {
            return true;
        } else {
            Toast.makeText(this, R.string.failed_to_load_user_data, Toast.LENGTH_LONG).show();
            final ExceptionRepository exceptionRepository = new ExceptionRepository(getApplication());
            final CriticalException exception = CriticalException.getUserStateNullUserCheckFailedException();
            exceptionRepository.saveException(exception);
            return false;
        }
    }

}
