/*
 * Checks that screen views and saved critical exceptions reach the application's tracker by
 * reading the last hit that getTracker().getHits() recorded, a map of hit parameters. One test
 * opens AboutActivity and expects a screenview hit carrying its screen name. The other saves an
 * exception through ExceptionRepository and expects both an exception hit and the same exception
 * waiting for popException.
 */
package com.zenvelix.magnetmaze.api;

import static org.junit.Assert.assertEquals;

import com.zenvelix.magnetmaze.logging.CriticalException;
import com.zenvelix.magnetmaze.logging.ExceptionRepository;
import com.zenvelix.magnetmaze.view.MagnetMazeApplication;
import com.zenvelix.magnetmaze.view.activities.AboutActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screen views and critical exceptions reaching the application's tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    /**
     * The cast fails with ClassCastException unless Robolectric builds MagnetMazeApplication as
     * the application.
     */
    private final MagnetMazeApplication application = (MagnetMazeApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aboutScreenIsTracked() {
        Robolectric.buildActivity(AboutActivity.class).setup();
        Map<String, String> hit = lastHit();
        assertEquals("screenview", hit.get("&t"));
        assertEquals("MagnetMaze AboutActivity", hit.get("&cd"));
    }

    @Test
    public void savedCriticalExceptionIsTrackedAndQueuedForTheServer() {
        ExceptionRepository repository = new ExceptionRepository(application);
        repository.saveException(CriticalException.getUserDisabledException());
        Map<String, String> hit = lastHit();
        assertEquals("exception", hit.get("&t"));
        // The description is the exception's type label, a colon and its message, while the queue
        // hands back the message alone.
        assertEquals("UserDisabled: User has been disabled", hit.get("&exd"));
        assertEquals("User has been disabled", repository.popException().message);
    }

    private Map<String, String> lastHit() {
        List<Map<String, String>> hits = application.getTracker().getHits();
        // Only the newest hit is read, so hits left by earlier setup don't matter; an empty list
        // throws IndexOutOfBoundsException.
        return hits.get(hits.size() - 1);
    }
}
