/*
 * Tests that the encrypted user state survives a restart, that only the latest handle saved on the
 * thread that opened it takes effect, and that a stored value that cannot be read back is reset.
 * Each `restart()` call builds a fresh activity and `UserDao`, so every reload goes through the
 * stored preferences rather than through memory. The first test expects the lock to reach across
 * `UserDao` instances: an opener on one instance waits while a handle from another instance is
 * still unsaved. The second test corrupts the stored value and reads the retry and reset messages
 * that are recorded in the default preferences.
 */
package com.zenvelix.magnetmaze.domain.persistence;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvelix.magnetmaze.domain.UserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The encrypted user state: saved through the handles, one opener at a time, read back on the
 * next start, and reset when the stored value fails its hash check.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
    /**
     * A new activity and `UserDao` stand in for the next app start. Nothing is carried over from
     * the earlier `UserDao` except what was written to preferences.
     */
    private UserDao restart() {
        return new UserDao(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void progressSavedByTheLatestHandleOnTheLockThreadSurvivesARestart() throws InterruptedException {
        // `dao` is shared with the lambda below and reused after it, so it must stay one instance.
        final UserDao dao = restart();
        Persistence stale = dao.openPersistence();
        // Opening again makes `stale` outdated. Its later save at zone 5 is expected to be
        // dropped, so zone 2 from `latest` is what a restart reads back.
        Persistence latest = dao.openPersistence();
        latest.userState.currentZoneNumber = 2;
        latest.userState.trophyIds.add("treetop");
        dao.savePersistence(latest);
        stale.userState.currentZoneNumber = 5;
        dao.savePersistence(stale);

        final Persistence held = dao.openPersistence();
        // 9 is the value that must survive. It is later incremented to 10 by the waiting opener.
        held.userState.adDisplayCalls = 9;
        Thread other = new Thread(() -> {
            try {
                // Saving from a thread that did not open the handle is expected to throw. The
                // catch keeps that expected refusal from failing the thread.
                dao.savePersistence(held);
            } catch (RuntimeException refused) {
                // This thread does not hold the lock.
            }
        });
        other.start();
        // `join` makes sure the refused save has finished before the stored value is checked.
        other.join();
        // Still 0, so the refused save wrote nothing. The same handle, saved on its own thread
        // just after, does take effect.
        assertEquals(0, restart().loadUserState().adDisplayCalls);
        dao.savePersistence(held);

        UserState restarted = restart().loadUserState();
        assertEquals(2, restarted.currentZoneNumber);
        assertEquals(9, restarted.adDisplayCalls);
        assertEquals("[treetop]", restarted.trophyIds.toString());
        // Neither the dropped stale save nor the refused thread save is expected to record a
        // critical exception.
        assertTrue(criticalExceptions().isEmpty());

        // A handle held past the ten-second wait keeps the lock: the next opener waits for its save.
        final Persistence slow = dao.openPersistence();
        // A second `UserDao` instance, so this checks that the lock holds across instances, not
        // just within one.
        final UserDao waiting = restart();
        Thread next = new Thread(() -> {
            Persistence after = waiting.openPersistence();
            after.userState.adDisplayCalls++;
            // This runs only after `slow` is saved. It reads 9 from storage and writes 10, and it
            // keeps "arctic", because it opened after that trophy was saved.
            waiting.savePersistence(after);
        });
        next.start();
        // Sleeps past the ten-second wait. If the waiting opener gave up and took the lock anyway,
        // its save would race with `slow` and the totals checked below would break.
        Thread.sleep(10500);
        slow.userState.trophyIds.add("arctic");
        dao.savePersistence(slow);
        next.join();
        restarted = restart().loadUserState();
        // 10 is 9 from `held` plus the one increment made by `next`. This is only possible if
        // `next` opened after `slow`'s save.
        assertEquals(10, restarted.adDisplayCalls);
        assertEquals("[treetop, arctic]", restarted.trophyIds.toString());
    }

    @Test
    public void aValueFailingItsHashCheckIsRetriedThenResetAndRecorded() {
        UserDao dao = restart();
        Persistence persistence = dao.openPersistence();
        persistence.userState.currentZoneNumber = 3;
        dao.savePersistence(persistence);
        // Reads the raw stored value that `UserDao` writes, under the preference file and key it
        // uses.
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MagnetMazeSharedPreferences", Context.MODE_PRIVATE);
        // The stored form is hash, then "|", then ciphertext. The bar is escaped because `split`
        // takes a regex, and a bare "|" would split between every character.
        String[] stored = preferences.getString("User", null).split("\\|");

        // Another hash (so another key), and a ciphertext that cannot be decrypted.
        for (String value : new String[]{(Integer.parseInt(stored[0]) + 1) + "|" + stored[1], stored[0] + "|AAAA"}) {
            // `commit` writes synchronously, so the next `restart` reads the corrupted value.
            preferences.edit().putString("User", value).commit();
            // Clears the recorded critical exceptions so that each corrupted value is checked
            // against its own messages only.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();

            // A fresh user starts in zone 1. Getting 1 back instead of the saved 3 shows the state
            // was reset.
            assertEquals(1, restart().loadUserState().currentZoneNumber);
            Set<String> exceptions = criticalExceptions();
            String recorded = exceptions.toString();
            // Five failed attempts, numbered 0 to 4, are each expected to be recorded before the
            // reset.
            for (int retry = 0; retry < 5; retry++) {
                assertTrue(recorded.contains("Retry get user state. Retry #" + retry + ". Cannot deserialize: \""));
            }
            assertTrue(recorded.contains("Reinitializing user state on get. Cannot deserialize: null"));
            assertTrue(recorded.contains("Reinitializing user state on get. Reset to: {"));
            // Loading again gives zone 1 and adds no new messages, so the reset state was written
            // back in a readable form.
            assertEquals(1, restart().loadUserState().currentZoneNumber);
            assertEquals(exceptions, criticalExceptions());
        }
    }

    /**
     * The result is copied into a new `HashSet`, so a snapshot taken earlier stays fixed when it
     * is compared with a later call.
     */
    private Set<String> criticalExceptions() {
        return new HashSet<>(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getStringSet("CriticalExceptions", new HashSet<String>()));
    }
}
