/*
 * Exercises premium from the start screen. The inventory query's result, posted to the main
 * looper, sets the stored isPremium flag, and the next visit shows the title image and go-premium
 * button that follow that flag. open builds and resumes StartActivity and idles so the query
 * finishes. openTwice then pauses and resumes the same activity, so the screen is redrawn from
 * what the query stored. assertShowsPremium checks the title drawable, the button's visibility and
 * the persisted UserState together, so screen and storage must agree on the flag.
 */
package com.zenvelix.magnetmaze.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.billing.store.Product;
import com.zenvelix.magnetmaze.billing.stub.StoreBillingService;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.view.activities.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Drives the start screen as a player would, against the store stand-in, and checks what the
 * screen shows and what is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumControllerTest {

    /**
     * The start screen's background animation restarts itself forever, so an unpaused
     * choreographer never lets the main looper go idle. Paused, frames run only as the clock moves.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Runs the posted work (the inventory query's result) and the frames of the next 100 ms.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Opens the start screen and lets the inventory query finish.
     */
    private static ActivityController<StartActivity> open() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * Opens the start screen, then leaves and comes back to it: the title reads the flag that the
     * first visit's query stored.
     */
    private static StartActivity openTwice() {
        // pause then resume without destroy keeps the same activity instance, so get returns the
        // screen that the first visit built.
        ActivityController<StartActivity> controller = open().pause().resume();
        idle();
        return controller.get();
    }

    private static void assertShowsPremium(boolean premium, StartActivity activity) {
        ImageView title = activity.findViewById(R.id.startTitleImage);
        // getCreatedFromResId tells which drawable resource the title was loaded from, which
        // separates the premium title from the standard one.
        assertEquals(premium ? R.drawable.start_title_premium : R.drawable.start_title, shadowOf(title.getDrawable()).getCreatedFromResId());
        // INVISIBLE rather than GONE, so for premium users the button keeps its place in the
        // layout.
        assertEquals(premium ? View.INVISIBLE : View.VISIBLE, activity.findViewById(R.id.goPremiumImage).getVisibility());
        // A fresh UserDao reads back what was saved, not what the activity holds in memory.
        assertEquals(premium, new UserDao(activity).loadUserState().isPremium);
    }

    @Test
    public void refreshAfterAnOwnedPurchaseShowsPremium() throws Exception {
        // Recorded before the screen opens, so the first inventory query already lists the premium
        // product as owned.
        StoreBillingService.recordOwnedPurchase(RuntimeEnvironment.getApplication(), Product.PREMIUM.sku, Product.PREMIUM.itemType);
        assertShowsPremium(true, openTwice());
    }

    /**
     * The stored flag follows the store both ways: premium the store does not list is taken away.
     */
    @Test
    public void refreshWithoutThePurchaseClearsStoredPremium() {
        // No purchase is recorded in this test, so the stored flag set here is the only premium
        // source and the query must clear it.
        UserDao userDao = new UserDao(RuntimeEnvironment.getApplication());
        Persistence persistence = userDao.openPersistence();
        persistence.userState.isPremium = true;
        userDao.savePersistence(persistence);
        assertShowsPremium(false, openTwice());
    }

    @Test
    public void goPremiumRefusedByTheStoreLeavesTheUserStandard() {
        StartActivity activity = open().get();
        // performClick runs the listener at once, but the store's answer arrives as posted work,
        // so idle runs before the checks.
        activity.findViewById(R.id.goPremiumImage).performClick();
        idle();
        assertShowsPremium(false, activity);
    }
}
