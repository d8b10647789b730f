package com.zenvelix.magnetmaze.domain.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.logging.CriticalException;
import com.zenvelix.magnetmaze.logging.ExceptionRepository;
import com.zenvelix.magnetmaze.view.MagnetMazeApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.StringUtils;

/**
 * Stores the user's state as JSON in private SharedPreferences under the "User" key, in the form
 * hash|ciphertext. AesCipher produces the ciphertext with a key built from that hash and the
 * device's Android ID. Loading decrypts the entry, checks the hash and parses the result with
 * Gson. When that yields null, it retries up to five times, then overwrites the entry with a
 * default state, and if even that cannot be read it logs a self-test of serialization, encryption
 * and storage. openPersistence takes a process-wide lock before loading, and savePersistence
 * writes the state back and releases the lock, so the two calls bracket each change.
 */
public class UserDao {
    /**
     * Static, so every UserDao in the process shares one lock. Being reentrant, it lets a thread
     * that already holds it take it again, and each take needs its own unlock.
     */
    private static ReentrantLock lock = new ReentrantLock();

    private final Gson gson = new Gson();
    /**
     * The object handed out by the latest openPersistence; savePersistence compares against it by
     * reference and clears it afterwards.
     */
    private Persistence persistence;
    private final AesCipher encryptor = new AesCipher();
    private final SharedPreferences preferences;
    private final Context context;

    public UserDao(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("MagnetMazeSharedPreferences", Context.MODE_PRIVATE);
    }

    private UserState loadUserStateWithRetry(UserState userState) {
        int retryCount = 0;
        // Runs only while reads keep giving null, at most five times, with a 200 ms pause before
        // each read. A state that decrypts and passes the check ends the loop early.
        while(userState == null && retryCount < 5) {
            try {
                Thread.sleep(200);
            } catch(InterruptedException ex) {
                // After an interrupt the flag is set again, so every later sleep in this loop
                // throws at once and the remaining retries run without pausing.
                Log.i("UserDao", "The thread has been interrupted.", ex);
                Thread.currentThread().interrupt();
            }
            userState = readUserState();

            ExceptionRepository repository = new ExceptionRepository((MagnetMazeApplication) context.getApplicationContext());
            // Logged on every pass, including one whose read succeeded, with the retry count and
            // whatever loadJson returns at that moment.
            repository.saveException(CriticalException.getUserStateNullRetryException(retryCount, loadJson()));

            retryCount++;
        }
        return userState;
    }

    private UserState recoverUserState(UserState userState) {
        if(userState == null) {
            String currentJson = loadJson();
            ExceptionRepository repository = new ExceptionRepository((MagnetMazeApplication) context.getApplicationContext());
            repository.saveException(CriticalException.getUserStateNullCannotDeserializeException(currentJson));

            // Replaces the stored entry with a default UserState and reads it back through the
            // same decrypt-and-hash path.
            resetUserState();
            userState = readUserState();
            currentJson = loadJson();
            repository.saveException(CriticalException.getUserStateNullResetUserException(currentJson));
        }

        if(userState == null) {
            // Reached only when even the freshly written default cannot be read back. The
            // self-test only logs diagnostics, and this method still returns null.
            runPersistenceSelfTest();
        }

        return userState;
    }

    /**
     * Returns null when the stored data fails its hash check, so the caller retries and resets.
     */
    private UserState readUserState() {
        String currentJson = loadJson();
        return gson.fromJson(currentJson, UserState.class);
    }

    private void resetUserState() {
        // Serializes a newly constructed UserState, so the reset state is whatever its constructor
        // sets.
        String userStateJson = gson.toJson(new UserState());
        saveJson(userStateJson);
    }

    /**
     * Expects "<hash>|<ciphertext>". Parse and decryption errors are only logged; the hash
     * comparison below decides whether the result is accepted and gives null when it fails.
     */
    private String decryptPersistedData(String persistedData) {
        String userJsonString = "";
        int codeHash = 0;
        try {
            // split takes a regex, so the bar is escaped. Data without a bar makes split[1] throw,
            // which is caught below and leaves userJsonString at its initial value.
            String[] split = persistedData.split("\\|");
            codeHash = Integer.valueOf(split[0]);
            String uniqueId = deriveKey(codeHash);
            userJsonString = encryptor.decrypt(split[1], uniqueId);
        } catch (Exception e) {
            Log.e("UserDao", "Persistence retrieval failed.", e);
        }
        // Rejects any decrypted text whose String.hashCode differs from the stored prefix, so
        // altered JSON or a failed decryption yields null instead of a state.
        if(userJsonString.hashCode() != codeHash) {
            return null;
        }
        return userJsonString;
    }

    // Stored format: "<hash of the plain JSON>|<encrypted JSON>"
    private String encryptForStorage(String userJsonString) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The same hash is stored in clear and also feeds the key, so loading can rebuild the key
        // from the prefix before it decrypts.
        int codeHash = userJsonString.hashCode();
        String uniqueId = deriveKey(codeHash);
        String encryptedString = encryptor.encrypt(userJsonString, uniqueId);
        return codeHash + "|" + encryptedString;
    }

    private void runPersistenceSelfTest() {
        ExceptionRepository repository = new ExceptionRepository((MagnetMazeApplication) this.context.getApplicationContext());
        try {
            // Logs that recovery failed, then runs the three checks in order; an exception from
            // any of them is itself logged by the catch below.
            repository.saveException(CriticalException.getUserStateNullReinitializeFailedException());

            logSerializationTest(repository);
            logEncryptionTest(repository);
            logReadWriteTest(repository);

        } catch (Exception ex) {
            repository.saveException(CriticalException.getUserStateNullInvestigateExceptionThrownException(ex));
        }
    }

    private void logSerializationTest(ExceptionRepository repository) {
        UserState userState = new UserState();
        String userJsonString = gson.toJson(userState);
        repository.saveException(CriticalException.getUserStateNullSerializeTestException(userJsonString));

        if (userJsonString != null) {
            UserState persistedUserState = gson.fromJson(userJsonString, UserState.class);
            repository.saveException(CriticalException.getUserStateNullDeserializeTestException(userState, persistedUserState));
        }
    }

    private void logEncryptionTest(ExceptionRepository repository) {
        String tempEncryptionKey = deriveKey(1234);
        repository.saveException(CriticalException.getUserStateNullEncryptionKeyTestException(tempEncryptionKey));

        String encryptionTestData = null;
        try {
            // On failure, the exception message replaces the ciphertext, and the decryption step
            // below then runs on that message text.
            encryptionTestData = encryptor.encrypt("TESTDATA", tempEncryptionKey);
        } catch (Exception exception) {
            encryptionTestData = "Exception thrown: " + exception.getMessage();
        }
        repository.saveException(CriticalException.getUserStateNullEncryptionTestException(encryptionTestData));

        if(encryptionTestData != null) {
            String decryptionTestData = null;
            try {
                decryptionTestData = encryptor.decrypt(encryptionTestData, tempEncryptionKey);
            } catch (Exception exception) {
                decryptionTestData = "Exception thrown: " + exception.getMessage();
            }
            repository.saveException(CriticalException.getUserStateNullDecryptionTestException(decryptionTestData));
        }
    }

    private void logReadWriteTest(ExceptionRepository repository) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PersistanceTest", "TestWriteData");
        // commit writes synchronously, so the getString right after it reads the value just
        // stored. A null result means the marker is not in the preferences.
        editor.commit();
        String persistanceTest = preferences.getString("PersistanceTest", null);
        repository.saveException(CriticalException.getUserStateNullReadWriteTestException(persistanceTest));
    }

    // 32-character key: hash padded to 15 chars, followed by "+" and the Android ID padded to 17 chars
    private String deriveKey(int codeHash) {
        // A null Android ID is concatenated as the text "null".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // An int prints as at most 11 characters, such as -2147483648, so this pad always applies.
        // The hash 1234 becomes 1234 followed by eleven zeros.
        String zeroPaddedCodeHash = StringUtils.rightPad(String.valueOf(codeHash), 15, '0');
        String zeroPaddedAndroidId = StringUtils.rightPad( "+" + androidId, 17, '0');
        String uniqueId = zeroPaddedCodeHash + zeroPaddedAndroidId;
        // Cuts the key back to 32 characters when the Android ID is longer than 16. A 16-character
        // ID plus the plus sign fills the 17 slots exactly and needs no padding.
        uniqueId = uniqueId.substring(0, 32);
        return uniqueId;
    }

    public UserState loadUserState() {
        // A stored state that cannot be read even after the retries is overwritten with defaults
        // by recoverUserState, so unreadable progress is replaced, not kept.
        UserState userState = readUserState();
        userState = loadUserStateWithRetry(userState);
        return recoverUserState(userState);
    }

    public void acquireLock() {
        boolean acquired;
        try {
            // Tries for 10 seconds first; an interrupted wait counts as not acquired.
            acquired = lock.tryLock(10000, TimeUnit.MILLISECONDS);
        } catch(InterruptedException ex) {
            Log.i("UserDao", "The thread has been interrupted.", ex);
            Thread.currentThread().interrupt();
            acquired = false;
        }
        // If the lock could not be taken in time, keep waiting for it: a fresh lock would let both
        // holders run, and the first one's release would then fail.
        if(!acquired) {
            lock.lock();
        }
    }

    public void releaseLock() {
        lock.unlock();
    }

    public Persistence openPersistence() {
        // The lock is held from here until savePersistence, and the load itself also runs under
        // it.
        acquireLock();
        UserState userState = loadUserState();
        persistence = new Persistence(this, userState);
        return persistence;
    }

    public void savePersistence(Persistence persistence) {
        try {
            // Only the object from the latest openPersistence passes. The field is cleared after
            // every save, so saving the same object twice fails this check.
            if(persistence != this.persistence) {
                throw new MigrationStateException("Invalid persistence object.");
            }
            // Each openPersistence must be matched by one savePersistence on the same thread,
            // because the finally block always unlocks, and ReentrantLock.unlock throws
            // IllegalMonitorStateException for a thread that does not hold the lock.
            if(!lock.isHeldByCurrentThread()) {
                throw new MigrationStateException("Invalid persistence object.");
            }
            UserState userState = persistence.userState;
            String json = gson.toJson(userState);
            saveJson(json);
        } catch (MigrationStateException ex) {
            Log.e("UserDao", "Persistence failed.", ex);
        } finally {
            releaseLock();
            this.persistence = null;
        }

    }

    public void saveJson(String userJsonString) {
        SharedPreferences.Editor editor = preferences.edit();
        Log.i("UserDao", "saveJson(userJsonString):" + userJsonString);
        try {
            // If encryption throws, nothing is put and the previous "User" entry stays as it was.
            String encryptedJson = encryptForStorage(userJsonString);
            editor.putString("User", encryptedJson);
            editor.commit();
        } catch (Exception e) {
            Log.e("UserDao", "Persistence failed.", e);
        }
    }

    public String loadJson() {
        if(!hasUser()) {
            // A missing entry is replaced with a default state first, so a first launch reads back
            // defaults instead of null.
            resetUserState();
        }
        String persistedData = preferences.getString("User", null);
        String userJsonString = decryptPersistedData(persistedData);
        return userJsonString;
    }

    public boolean hasUser() {
        String persistedData = preferences.getString("User", null);
        // Checks only that an entry exists, not that it decrypts or passes the hash check.
        boolean hasUser = persistedData != null;
        return hasUser;
    }
}
