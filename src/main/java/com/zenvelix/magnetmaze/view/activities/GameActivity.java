/*
 * Hosts one level of play. onCreate picks a portrait or landscape layout, starts a server update,
 * and reads the level number and zone name from the intent or saved state. It then builds the
 * controller, bitmap cache, view surface, menu bar and hint controller around that zone, and
 * registers a completion listener. The lifecycle methods keep these in step: pause cancels pan
 * momentum, pauses the surface, recycles cached bitmaps and stops the hint animation; resume
 * restarts the surface and refreshes the menu bar; destroy stops the game loop. The next-action
 * handlers pass each post-level task through AdDisplayManager.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.api.AnalyticsTracker;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.zones.Zone;
import com.zenvelix.magnetmaze.domain.zones.ZoneRegistry;
import com.zenvelix.magnetmaze.config.StatusMessages;
import com.zenvelix.magnetmaze.view.BitmapCache;
import com.zenvelix.magnetmaze.view.BitmapLoader;
import com.zenvelix.magnetmaze.view.DialogBuilder;
import com.zenvelix.magnetmaze.view.HintController;
import com.zenvelix.magnetmaze.view.MenuBar;
import com.zenvelix.magnetmaze.view.ViewSurface;
import com.zenvelix.magnetmaze.view.ads.AdDisplayManager;
import com.zenvelix.magnetmaze.view.listeners.DismissClickListener;
import com.zenvelix.magnetmaze.view.listeners.LevelCompleteHandler;
import com.zenvelix.magnetmaze.view.listeners.MenuItemClickListener;
import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;
import com.zenvelix.magnetmaze.view.navigation.IntentState;

public class GameActivity extends Activity {
    private BitmapCache bitmapCache;
    /**
     * Package-private, unlike the other fields, so other classes in this package can reach it.
     */
    GameController gameState;
    private MenuBar menuBar;
    private HintController hintController;
    private AdDisplayManager adCoordinator;

    /**
     * Shows the dialog only when the stored user state reports the first level, and a tap anywhere
     * on its container dismisses it. The image's height is adjusted to the icon's aspect after
     * show() is called.
     */
    public void showFirstLevelDialog() {
        UserState userState = new UserDao(this).loadUserState();
        if(userState.isFirstLevel()) {
            Dialog dialog = new DialogBuilder(this).configure().build();
            dialog.setContentView(R.layout.dialog_first_level);

            View container = dialog.findViewById(R.id.firstLevelDialogContainer);
            container.setOnClickListener(new DismissClickListener(dialog));

            dialog.show();

            BitmapLoader loader = new BitmapLoader(this);
            ImageView imageView = (ImageView)dialog.findViewById(R.id.firstLevelDialogImage);
            loader.adjustHeightToAspect(imageView, R.drawable.icon);
        }
    }

    /**
     * Each next-action handler wraps its task in runWithAd, which counts the call and may show an
     * interstitial or a rating prompt before the task runs, or runs it at once.
     */
    public void nextActionLevelMenu(View view) {
        adCoordinator.runWithAd(new ReturnToMenuTask(this, this));
    }

    public void nextActionNextLevel(View view) {
        adCoordinator.runWithAd(new FinishAndNextLevelTask(this, this));
    }

    public void nextActionReplay(View view) {
        adCoordinator.runWithAd(new RestartLevelTask(this, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen by the current orientation, and both layouts must hold the view ids
        // looked up below, such as viewSurface and gameMenuButton.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_game_portrait);
        } else {
            setContentView(R.layout.activity_game_landscape);
        }
        IntentNavigator navigator = new IntentNavigator(this);
        navigator.startServerUpdate();
        IntentState intentState = new IntentState(this, savedInstanceState);
        // The keys "number" and "zoneName" match those written in onSaveInstanceState, so a
        // recreated activity reloads the same level.
        int levelNumber = intentState.getIntParam("number");
        String zoneName = intentState.getStringParam("zoneName");
        Log.i(GameActivity.class.getSimpleName(), StatusMessages.loadingMessage(zoneName, levelNumber));
        ZoneRegistry zones = new ZoneRegistry(this);
        Zone zone = zones.getZoneByName(zoneName);
        gameState = new GameController(this, zone, levelNumber);
        ViewSurface surface = (ViewSurface)findViewById(R.id.viewSurface);
        bitmapCache = new BitmapCache(this, zone);
        // loadLevel receives the same zone the bitmap cache was built for.
        surface.loadLevel(gameState, zone, bitmapCache);
        menuBar = new MenuBar(this, gameState, surface);
        // HintController takes gameState.level, so it has to be built after the GameController.
        hintController = new HintController(this, gameState.level);

        showFirstLevelDialog();

        adCoordinator = new AdDisplayManager(this);
        // Loads an interstitial only when the stored count means the next runWithAd call would
        // show one.
        adCoordinator.preloadInterstitial();

        gameState.addCompletionListener(new LevelCompleteHandler(this, surface, gameState, hintController, menuBar));
        new AnalyticsTracker(getApplication()).sendScreen("MagnetMaze GameActivity");
        Log.i(GameActivity.class.getSimpleName(), "Game activity created.");
    }

    @Override
    protected void onDestroy() {
        gameState.stopLoop();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;

        switch(keyCode) {
            case KeyEvent.KEYCODE_MENU:
                findViewById(R.id.gameMenuButton).performClick();
                result = true;
                break;

            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // level may be null, so pan momentum is cancelled only when a level is loaded.
        if(gameState.level != null) gameState.level.cancelPanMomentum();
        ViewSurface surface = (ViewSurface)findViewById(R.id.viewSurface);
        surface.onPause();

        bitmapCache.recycleBitmaps();

        hintController.stopHintAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewSurface surface = (ViewSurface)findViewById(R.id.viewSurface);
        surface.onResume();
        menuBar.refresh();

        hintController.pulseIfVisible();

        // Forcing garbage collection.
        System.gc();
        Log.i(GameActivity.class.getSimpleName(), "GC triggered.");

        Log.i(GameActivity.class.getSimpleName(), "Game activity resumed.");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        // togglePause flips the state, so it is called only while playing, which leaves the game
        // paused either way.
        if(gameState.isPlaying()) {
            gameState.togglePause();
        }
        if(gameState.level != null) {
            savedState.putInt("number", gameState.level.levelIndex);
            // The zone is saved as its resource prefix, the same value onCreate later passes to
            // getZoneByName.
            savedState.putString("zoneName", gameState.zone.getResourcePrefix());
        }

        super.onSaveInstanceState(savedState);
    }

    public void share(View view) {
        String subject = getString(R.string.share_complete_subject);
        // The string resource takes the level index and the zone prefix as its two format
        // arguments.
        String content = getString(R.string.share_complete_content,
                gameState.level.levelIndex,
                gameState.zone.getResourcePrefix());
        IntentNavigator navigator = new IntentNavigator(this);
        navigator.share(content, subject);
    }

    /**
     * Builds a new popup at settingsMenuAnchor on each call. The description item is titled with
     * the zone prefix, a space and the level index, so level 3 reads as the prefix followed by "
     * 3". Trophies is shown only when the user holds at least one trophy id, and go-premium only
     * for non-premium users.
     */
    public void showMenu(View view) {
        View menuAnchor = findViewById(R.id.settingsMenuAnchor);

        PopupMenu popup = new PopupMenu(this, menuAnchor);
        MenuInflater menuInflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        menuInflater.inflate(R.menu.game_menu, menu);

        popup.setOnMenuItemClickListener(new MenuItemClickListener(this));

        menu.findItem(R.id.levelDescription).setTitle(gameState.zone.getResourcePrefix() + " " + gameState.level.levelIndex);

        UserDao userDao = new UserDao(this);
        UserState userState = userDao.loadUserState();

        menu.findItem(R.id.trophiesOption).setVisible(userState.trophyIds.size() > 0);
        menu.findItem(R.id.goPremiumOption).setVisible(!userState.isPremium);

        popup.show();
    }
}
