package com.zenvelix.magnetmaze.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.gms.ads.AdView;
import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.logging.CriticalException;
import com.zenvelix.magnetmaze.logging.ExceptionRepository;
import com.zenvelix.magnetmaze.view.MagnetMazeApplication;
import com.zenvelix.magnetmaze.view.activities.AboutActivity;
import com.zenvelix.magnetmaze.view.activities.HintsActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screen views and critical exceptions reaching the application's tracker, and the banners.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    private final MagnetMazeApplication application = (MagnetMazeApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aboutScreenIsTrackedAndShowsBannerToNonPremiumUser() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Map<String, String> hit = lastHit();
        assertEquals("screenview", hit.get("&t"));
        assertEquals("MagnetMaze AboutActivity", hit.get("&cd"));
        assertNotNull(((AdView) about.findViewById(R.id.aboutBannerAdView)).getLoadedRequest());
    }

    @Test
    public void hintsScreenShowsNoBannerToPremiumUser() {
        UserDao dao = new UserDao(application);
        Persistence persistence = dao.openPersistence();
        persistence.userState.isPremium = true;
        dao.savePersistence(persistence);
        HintsActivity hints = Robolectric.buildActivity(HintsActivity.class).setup().get();
        assertEquals("MagnetMaze HintsActivity", lastHit().get("&cd"));
        assertNull(((AdView) hints.findViewById(R.id.hintsBannerAdView)).getLoadedRequest());
    }

    @Test
    public void savedCriticalExceptionIsTrackedAndQueuedForTheServer() {
        ExceptionRepository repository = new ExceptionRepository(application);
        repository.saveException(CriticalException.getUserDisabledException());
        Map<String, String> hit = lastHit();
        assertEquals("exception", hit.get("&t"));
        assertEquals("UserDisabled: User has been disabled", hit.get("&exd"));
        assertEquals("User has been disabled", repository.popException().message);
    }

    private Map<String, String> lastHit() {
        List<Map<String, String>> hits = application.getTracker().getHits();
        return hits.get(hits.size() - 1);
    }
}
