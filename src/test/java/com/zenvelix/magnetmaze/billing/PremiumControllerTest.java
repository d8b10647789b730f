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
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the start screen as a player would, against the store stand-in, and checks what the
 * screen shows and what is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumControllerTest {

    /**
     * The start screen's background animation restarts itself forever; with frames paused, idling
     * the main looper runs the posted work without stepping it.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /**
     * Starts the start screen and lets the inventory query, and any recreation it causes, finish.
     */
    private static ActivityController<StartActivity> start() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void assertShowsPremium(boolean premium, StartActivity activity) {
        System.out.println("DBG stored=" + new UserDao(activity).loadUserState().isPremium + " act=" + activity + " destroyed=" + activity.isDestroyed());
        ImageView title = activity.findViewById(R.id.startTitleImage);
        assertEquals(premium ? R.drawable.start_title_premium : R.drawable.start_title, shadowOf(title.getDrawable()).getCreatedFromResId());
        assertEquals(premium ? View.INVISIBLE : View.VISIBLE, activity.findViewById(R.id.goPremiumImage).getVisibility());
        assertEquals(premium, new UserDao(activity).loadUserState().isPremium);
    }

    @Test
    public void refreshWithNothingOwnedStaysStandard() {
        assertShowsPremium(false, start().get());
    }

    @Test
    public void refreshAfterAnOwnedPurchaseShowsPremium() throws Exception {
        StoreBillingService.recordOwnedPurchase(RuntimeEnvironment.getApplication(), Product.PREMIUM.sku, Product.PREMIUM.itemType);
        assertShowsPremium(true, start().get());
    }

    /**
     * The stored flag follows the store both ways: premium the store no longer lists is taken away.
     */
    @Test
    public void refreshWithoutThePurchaseClearsStoredPremium() {
        UserDao userDao = new UserDao(RuntimeEnvironment.getApplication());
        Persistence persistence = userDao.openPersistence();
        persistence.userState.isPremium = true;
        userDao.savePersistence(persistence);
        assertShowsPremium(false, start().get());
    }

    @Test
    public void goPremiumRefusedByTheStoreLeavesTheUserStandardAndTellsThem() {
        StartActivity activity = start().get();
        activity.findViewById(R.id.goPremiumImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.go_premium_failed), ShadowToast.getTextOfLatestToast());
        assertShowsPremium(false, activity);
    }
}
