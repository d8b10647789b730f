/*
 * Exercises ServerUpdateService end to end. setUp starts a StubServer on a free port and points
 * the static Settings.serverAddress at it. It then applies the defaults and loads the user state
 * once to learn its reference, which keys every server lookup in the tests. Each test queues
 * exceptions or rewrites stored state, calls runService to handle one intent synchronously, and
 * checks both what the server recorded per action and what UserDao now holds. Because
 * serverAddress is static and shared with every other test, tearDown must stop the server and put
 * the original address back.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.logging.CriticalException;
import com.zenvelix.magnetmaze.logging.ExceptionRepository;
import com.zenvelix.magnetmaze.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs ServerUpdateService's sync against the stand-in server on a free loopback port, as a fresh
 * install would: the settings' defaults applied and the user state made on first load.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerUpdateServiceTest {
    /**
     * Read when the test instance is built, before setUp overwrites the static field, so tearDown
     * can restore it.
     */
    private final String defaultAddress = Settings.serverAddress;
    private StubServer server;
    private Application application;
    private UUID reference;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so no fixed port has to be available; the
        // address below is built from the port actually bound.
        server = StubServer.start(0);
        Settings.serverAddress = "http://localhost:" + server.getPort();
        application = RuntimeEnvironment.getApplication();
        Settings.applyDefaults(application);
        // Must come after the address and defaults are set, since this first load creates the
        // state whose reference the server records bodies under.
        reference = new UserDao(application).loadUserState().reference;
    }

    @After
    public void tearDown() {
        server.stop();
        Settings.serverAddress = defaultAddress;
    }

    @Test
    public void forcedUpdateSendsStateExceptionsAndLogAndRecordsTime() {
        // One queued exception, so the forced run has exactly one exceptions body to send and
        // leaves the queue empty.
        new ExceptionRepository(application).saveException(new CriticalException("Test", "queued"));

        runService(true);

        assertEquals(1, received("data").size());
        assertTrue(received("data").get(0).contains(reference.toString()));
        assertEquals(1, received("exceptions").size());
        assertTrue(received("exceptions").get(0).contains("queued"));
        // received gives one entry per POST, so this toString form means exactly one logs POST
        // whose body is that text.
        assertEquals("[\"LogCat read failed.\"]", received("logs").toString());
        assertNull(new ExceptionRepository(application).popException());
        assertNotNull(userState().lastServerUpdatedDate);
    }

    @Test
    public void unforcedUpdatesRunHourlyAndSendDataOnlyWhenAllowed() {
        runService(false);
        assertEquals(1, received("data").size());
        assertTrue("only forced updates send the log", received("logs").isEmpty());

        runService(false);
        assertEquals("within the hour nothing is sent", 1, received("data").size());

        // 61 minutes back is 61 * 60 * 1000 = 3,660,000 ms, just past the hour, so the next
        // unforced run is due again.
        setLastServerUpdate(new Date(System.currentTimeMillis() - 61 * 60 * 1000));
        runService(false);
        assertEquals(2, received("data").size());

        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean(application.getString(R.string.setting_send_usage_data), false).commit();
        // A null time alone would make the run due, so the only reason nothing is sent is the
        // consent setting turned off above.
        setLastServerUpdate(null);
        runService(false);
        assertEquals("usage data not allowed", 2, received("data").size());
        assertNotNull("the update time is still recorded", userState().lastServerUpdatedDate);

        // Forced: sends data although consent is off and the last update is moments old, and it is
        // the first run here to send a log.
        runService(true);
        assertEquals("forced within the hour and without consent", 3, received("data").size());
        assertEquals(1, received("logs").size());
    }

    @Test
    public void serverDisablesAndReenablesTheUser() {
        // An empty reason makes the server answer result false with reason "", and the user must
        // stay enabled.
        server.disable(reference, "");
        runService(true);
        assertFalse("a disable without a reason changes nothing", userState().disabled);

        server.disable(reference, "Tampered progress");
        runService(true);
        assertTrue(userState().disabled);
        assertEquals("Tampered progress", userState().disabledReason);
        List<String> exceptions = received("exceptions");
        assertEquals(1, exceptions.size());
        // Disabling also sends one exception of the user-disabled type to the server.
        assertTrue(exceptions.get(0).contains(CriticalException.USER_DISABLED_TYPE));

        server.enable(reference);
        runService(true);
        assertFalse(userState().disabled);
        // Still one: the run after enabling sends no further disabled report.
        assertEquals("one disabled report only", 1, received("exceptions").size());
    }

    @Test
    public void sendsAtMostTenQueuedExceptionsPerUpdate() {
        ExceptionRepository repository = new ExceptionRepository(application);
        // Twelve queued: the first forced run sends ten, the second the remaining two, so 10 + 2 =
        // 12.
        for (int i = 0; i < 12; i++) {
            repository.saveException(new CriticalException("Test", "queued " + i));
        }

        runService(true);
        assertEquals(10, received("exceptions").size());

        runService(true);
        assertEquals(12, received("exceptions").size());
        assertNull(repository.popException());
    }

    /**
     * Robolectric builds and creates the service so it has an application context; onHandleIntent
     * is then called directly on the test thread, so every request has finished before the
     * assertions.
     */
    private void runService(boolean force) {
        Intent intent = new Intent(application, ServerUpdateService.class);
        // The extra is left out entirely for an unforced run.
        if (force) intent.putExtra("forceServerUpdate", true);
        ServerUpdateService service = Robolectric.buildIntentService(ServerUpdateService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    /**
     * Always the reference from setUp; an action the server never saw gives an empty list, not
     * null.
     */
    private List<String> received(String action) {
        return server.received(reference, action);
    }

    /**
     * Loaded anew on each call, so it reflects what the last run stored.
     */
    private UserState userState() {
        return new UserDao(application).loadUserState();
    }

    /**
     * Changes only the last update time and saves the whole persistence back, leaving the rest of
     * the state as stored.
     */
    private void setLastServerUpdate(Date date) {
        UserDao userDao = new UserDao(application);
        Persistence persistence = userDao.openPersistence();
        persistence.userState.lastServerUpdatedDate = date;
        userDao.savePersistence(persistence);
    }
}
