/*
 * Reacts to a completed level. update locks the screen to its current orientation, vibrates, shows
 * the hint bar, hides the menu and reports the level and its trophies to analytics. It then waits
 * until the scene reports it is saved. The remaining work touches views and reads the saved user
 * state, so it goes to the UI thread as a CompletionRunnable, which shows reward toasts, rebuilds
 * the menu and shows the next-action panel. That panel then posts a ResizeButtonsRunnable, and
 * both runnables call back into this class's package-private members.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.api.AnalyticsTracker;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Updatable;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.medals.ZoneKey;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.trophies.Trophy;
import com.zenvelix.magnetmaze.domain.zones.Zone;
import com.zenvelix.magnetmaze.domain.zones.ZoneRegistry;
import com.zenvelix.magnetmaze.view.BitmapLoader;
import com.zenvelix.magnetmaze.view.HintController;
import com.zenvelix.magnetmaze.view.MenuBar;
import com.zenvelix.magnetmaze.view.ViewSurface;

public class LevelCompleteHandler implements Updatable {
	private final ViewSurface surface;
    private final Activity activity;
    private final GameController game;
    private final Vibrator vibrator;
    private final HintController hintController;
    /**
     * Package-private so CompletionRunnable can rebuild the menu.
     */
    final MenuBar screen;

    public LevelCompleteHandler(Activity activity, ViewSurface surface, GameController game,
								HintController hintController, MenuBar screen) {
        this.surface = surface;
        this.activity = activity;
        this.game = game;
        this.hintController = hintController;
        this.screen = screen;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns the device's natural orientation. At rotation 0 or 180 the configuration already
     * matches it, and at 90 or 270 it is swapped. A phone turned to ROTATION_90 reports landscape
     * and so resolves to portrait.
     */
    private int resolveOrientation(int uiRotation) {
        final int PORTRAIT = Configuration.ORIENTATION_PORTRAIT;
        final int LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE;

        Configuration config = activity.getResources().getConfiguration();

        if (uiRotation == Surface.ROTATION_0 || uiRotation == Surface.ROTATION_180) {
            return config.orientation;
        } else {
            return config.orientation == PORTRAIT ? LANDSCAPE : PORTRAIT; // Invert config
        }
    }

    /**
     * The height comes from the replay button's drawable scaled to the current width of whichever
     * button is passed. That width is 0 until the button has been laid out.
     */
    final void resizeButton(int buttonId) {
        ImageView button = (ImageView) activity.findViewById(buttonId);
        ViewGroup.LayoutParams lParams = button.getLayoutParams();

        lParams.height = new BitmapLoader(activity).scaledHeight(R.drawable.replay_level_button, button.getWidth());
        button.setLayoutParams(lParams);
    }

    private void syncProgress() {
        new AnalyticsTracker(activity.getApplication()).sendLevelComplete(game.zone.getResourcePrefix(),
                game.level.levelIndex);
        for (Trophy t : game.level.earnedTrophies) {
            new AnalyticsTracker(activity.getApplication()).sendTrophyAwarded(
					t.trophyId);
        }
    }

    private void lockOrientation() {
        int uiRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // On a device whose natural orientation is landscape, shifting by one quarter turn makes
        // the portrait-based mapping below fit. On such a tablet, ROTATION_0 becomes ROTATION_90
        // and locks landscape.
        if (resolveOrientation(uiRotation) == Configuration.ORIENTATION_LANDSCAPE) { // Landscape
            uiRotation = (uiRotation + 1) % 4;
        }

        switch (uiRotation) {
            case Surface.ROTATION_0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }
    }

	final void showRewardToasts() {
		showFirstTrophyToast();
		showZoneUnlockedToast();
	}

	private void showFirstTrophyToast() {
		int totalTrophies = game.level.earnedTrophies.size();
		UserState userState = new UserDao(activity).loadUserState();
		int ownedTrophies = userState.trophyIds.size();

		// Shown only when every trophy the user owns came from this level: one earned and one
		// owned shows it, while one earned and three owned does not. This relies on the save that
		// update waits for.
		if (totalTrophies > 0 && ownedTrophies == totalTrophies) {
			Toast.makeText(activity, activity.getString(R.string.toast_first_trophy),
					Toast.LENGTH_LONG).show();
		}
	}

	private void showZoneUnlockedToast() {
		UserState userState = new UserDao(activity).loadUserState();
		if (userState.newZoneUnlocked) {
			ZoneKey nextZoneKey = ZoneKey.findZoneKey(game.zone, game.level.levelIndex);
			// All three must hold: a key exists for this zone and level, the user's current zone
			// is the one it unlocks, and this level earned that key as a medal.
			if (nextZoneKey != null && userState.currentZoneNumber == nextZoneKey.getUnlockedZoneNumber()
					&& game.level.earnedMedals.contains(nextZoneKey)) {
				Zone zone = new ZoneRegistry(activity).getZoneByNumber(
						nextZoneKey.getUnlockedZoneNumber());
				Toast.makeText(activity, zone.getResourcePrefix() +
						activity.getString(R.string.toast_zone_unlocked), Toast.LENGTH_LONG).
						show();
			}
		}
	}

	/**
	 * Blocks the calling thread, polling every 100 ms until the scene reports it is saved. An
	 * interrupt ends the wait, with the flag restored for the caller.
	 */
	private void awaitSave() {
		while(!surface.scene.ready) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.i("OnLevelCompleteHandler", "The thread has been interrupted.", e);
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

    @Override
    public void update() {
        lockOrientation();
        vibrator.vibrate(400);
        hintController.showHintBar();
        screen.hideMenuAsync();
        syncProgress();
		// The toasts read the saved user state, so the UI work is only handed over once this wait
		// ends.
		awaitSave();
		activity.runOnUiThread(new CompletionRunnable(this));
    }

	public void showNextActions() {
		activity.findViewById(R.id.nextActionPanel).setVisibility(View.VISIBLE);

		// In a zone of 10 levels, levelIndex 9 hides the level-menu choice and offers the next
		// level, while levelIndex 10 hides the next-level choice instead.
		if (game.zone.getLevelCount() > game.level.levelIndex) {
			activity.findViewById(R.id.nextActionLevelMenuContainer).setVisibility(View.GONE);
		} else {
			activity.findViewById(R.id.nextActionNextLevelContainer).setVisibility(View.GONE);
		}

		// Posted so resizing runs in a later message, after the panel made visible here can be
		// laid out and report real widths.
		new Handler().post(new ResizeButtonsRunnable(this));
	}
}
