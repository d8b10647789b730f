/*
 * Drives AdDisplayManager.runWithAd on a bare Activity and records, per call, whether the action
 * ran at once, after an interstitial, or behind the rating dialog. Robolectric's shadows catch the
 * dialogs and started activities. The manager's counters and flags live in the stored user state,
 * so setUserState rewrites them through UserDao to start a test at a given call count. Every call
 * must still run the action exactly once, which schedule and answerRating check after idling the
 * main looper, since deferred actions only run then.
 */
package com.zenvelix.magnetmaze.view.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The next-action buttons' ad schedule and the rating dialog's answers, through runWithAd.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayManagerTest {
    private Activity activity;
    private AdDisplayManager ads;
    private int runs;
    /**
     * Counts runs of the action; schedule and answerRating compare it before and after each call.
     */
    private final Runnable action = () -> runs++;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = new AdDisplayManager(activity);
    }

    @Test
    public void nonPremiumUserGetsRatingAt10And19AndInterstitialsBetween() {
        // Indexes 10 and 19, that is calls 11 and 20 with the stored count at 10 and 19, show the
        // dialog; calls 14 and 17 show interstitials.
        assertEquals("..........R..I..I..R", schedule(20));
    }

    @Test
    public void premiumUserGetsNoInterstitial() {
        setUserState(0, true, false);
        assertEquals("..........R........R", schedule(20));
    }

    @Test
    public void yesOpensStoreAndNeverStopsThePromptWhileNotNowAndCancelKeepIt() {
        // Yes opens the market page of this app's own package and stops the prompt.
        assertEquals("market://details?id=" + activity.getPackageName() + " stopped",
                answerRating(DialogInterface.BUTTON_POSITIVE));
        assertEquals("no store stopped", answerRating(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("no store kept", answerRating(DialogInterface.BUTTON_NEUTRAL));
        // 0 cancels the dialog, which keeps the prompt just as Not now does.
        assertEquals("no store kept", answerRating(0));
    }

    @Test
    public void actionedPromptGivesWayToTheInterstitial() {
        // Count 19 is where the rating dialog would otherwise come, but the prompt is already
        // answered.
        setUserState(19, false, true);
        // As GameActivity.onCreate does, so the interstitial is there when its turn comes.
        ads.preloadInterstitial();
        assertEquals("I", schedule(1));
    }

    /**
     * Calls runWithAd as often as given and tells per call what came of it: '.' the action ran at
     * once, 'I' it ran once the interstitial closed, 'R' the rating dialog came (answered Not now).
     */
    private String schedule(int calls) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < calls; i++) {
            // The latest dialog before the call; a different one after it means this call opened a
            // new dialog.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            int ranBefore = runs;
            ads.runWithAd(action);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != before) {
                shown.append('R');
                // Not now keeps the prompt on, so its second showing still appears in the
                // schedule.
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            } else {
                // No new dialog and the action not yet run means the action waits on the
                // interstitial closing.
                shown.append(runs > ranBefore ? '.' : 'I');
            }
            // Runs what the call posted to the main thread, so deferred actions have run before
            // the check below.
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one run per call, whichever path it took.
            assertEquals(ranBefore + 1, runs);
        }
        return shown.toString();
    }

    /**
     * Answers the dialog of the 10th count with the given button (0 cancels it) and tells which
     * store page opened and whether the prompt is stopped.
     */
    private String answerRating(int button) {
        // Count 10 is where the dialog comes, as the schedule shows, and the prompt is not yet
        // answered.
        setUserState(10, false, false);
        // Reset, since one test answers four times and each answer must run the action once.
        runs = 0;
        ads.runWithAd(action);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (button == 0) {
            dialog.cancel();
        } else {
            dialog.getButton(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs);
        // Takes the next started activity off the queue; null if none was started since the last
        // take.
        Intent store = shadowOf(activity).getNextStartedActivity();
        // For example "no store kept" when the answer opened nothing and left hasActionedRatingAd
        // false.
        return (store == null ? "no store" : store.getDataString())
                + (new UserDao(activity).loadUserState().hasActionedRatingAd ? " stopped" : " kept");
    }

    /**
     * Rewrites only these three fields of the stored state and saves it, so the manager reads them
     * on its next call.
     */
    private void setUserState(int adDisplayCalls, boolean premium, boolean actionedRating) {
        UserDao dao = new UserDao(activity);
        Persistence persistence = dao.openPersistence();
        persistence.userState.adDisplayCalls = adDisplayCalls;
        persistence.userState.isPremium = premium;
        persistence.userState.hasActionedRatingAd = actionedRating;
        dao.savePersistence(persistence);
    }
}
