/*
 * Runs a background sync with the game server for each intent it receives. onHandleIntent loads
 * the stored user state and goes on only when forced or when the last update is over an hour old,
 * and a missing user state counts as forced. runServerUpdate then checks whether the server has
 * disabled this user and stores any change. It sends the user data, sends up to ten queued
 * critical exceptions, sends a logcat dump when forced, and records the update time. Any exception
 * in that sequence is logged and ends the update without recording the time.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings.Secure;
import android.util.Log;

import com.zenvelix.magnetmaze.api.CheckUserResponse;
import com.zenvelix.magnetmaze.api.MagnetMazeApi;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.logging.CriticalException;
import com.zenvelix.magnetmaze.logging.ExceptionRepository;
import com.zenvelix.magnetmaze.logging.LogcatReader;
import com.zenvelix.magnetmaze.config.Settings;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class ServerUpdateService extends IntentService {
    /**
     * Created anew at the start of each onHandleIntent, before any other method reads it.
     */
    private ExceptionRepository criticalExceptionQueue;

    public ServerUpdateService() {
        super("ServerUpdateService");
    }

    private void reportUserDisabled() {
        CriticalException exception = CriticalException.getUserDisabledException();
        criticalExceptionQueue.saveException(exception);
    }

    /**
     * A failed result marks the user disabled. State is written when the user is enabled, or when
     * disabled with a non-empty reason, so a disable without a reason leaves the stored flags
     * unchanged; a written disable also queues a user-disabled exception.
     */
    private void applyServerResponse(CheckUserResponse response) {
        boolean disabled = false;
        if(!response.result) {
            disabled = true;
        }

        if(!disabled || (response.reason != null && !response.reason.isEmpty())) {
            UserDao userDao = new UserDao(ServerUpdateService.this);
            Persistence persistence = userDao.openPersistence();
            persistence.userState.disabled = disabled;
            persistence.userState.disabledReason = response.reason;
            userDao.savePersistence(persistence);

            if(disabled) reportUserDisabled();
        }
    }

    private void syncUserState(UserState userState, UUID reference, MagnetMazeApi api) {
        // User disabled status.
        ContentResolver cr = getContentResolver();
        String androidId = Secure.getString(cr, Secure.ANDROID_ID);
        // The server's verdict is requested with the reference, the device's ANDROID_ID and the
        // app UUID from Settings.
        CheckUserResponse checkUserResponse = api.checkUser(reference, androidId, Settings.appUuid);
        boolean disabled = false;
        if(!checkUserResponse.result) {
            disabled = true;
        }

        // The response is applied only when it differs from the stored flag, so an unchanged
        // status causes no write.
        if(userState != null && disabled != userState.disabled) {
            applyServerResponse(checkUserResponse);
        }
    }

    private void sendUpdate(UserState userState, UUID reference, boolean force, MagnetMazeApi api) {
        // Send user data json to server.
        if(Settings.isSendUsageData(this) || force) {
            String json;
            if(userState == null) {
                json = "User is null";
            } else {
                UserDao userDao = new UserDao(this);
                json = userDao.loadJson();
            }
            api.sendUserData(reference, json);

            flushExceptions(reference, api);

            if(force) {
                String logText = new LogcatReader().readLogcat();
                api.sendLog(reference, logText);
            }
        }
    }

    private void runServerUpdate(UserState userState, boolean force) {
        try {
            MagnetMazeApi api = new MagnetMazeApi();

            UUID reference;
            if(userState == null) {
                reference = new UUID(0, 0);
            } else {
                reference = userState.reference;
            }

            syncUserState(userState, reference, api);
            sendUpdate(userState, reference, force, api);

            // The time is recorded only for a stored user, so with no user state every intent
            // stays forced.
            if(userState != null) {
                recordServerUpdate();
            }
        } catch(Exception ex) {
            Log.e("ServerUpdateIntentService", "Server update failed.", ex);
        }
    }

    private void flushExceptions(UUID reference, MagnetMazeApi api) {
        // Send at most 10 stored exceptions per update.
        int exceptionCutoff = 10;
        int exceptionsSent = 0;
        CriticalException exception = criticalExceptionQueue.popException();
        while(exception != null) {
            api.sendCriticalException(reference, exception);
            exceptionsSent++;
            if(exceptionsSent >= exceptionCutoff) {
                break;
            }

            exception = criticalExceptionQueue.popException();
        }
    }

    private boolean isUpdateDue(UserState userState) {
        boolean result = true;
        if(userState != null && userState.lastServerUpdatedDate != null) {
            Calendar hourUpdate = Calendar.getInstance();
            hourUpdate.setTime(userState.lastServerUpdatedDate);
            // With a last update at 10:30 the next is due only after 11:30, and a missing date
            // means an update is due now.
            hourUpdate.add(Calendar.HOUR, 1);
            result = new Date().after(hourUpdate.getTime());
        }
        return result;
    }

    private void recordServerUpdate() {
        UserDao userDao = new UserDao(ServerUpdateService.this);
        Persistence persistence = userDao.openPersistence();
        persistence.userState.lastServerUpdatedDate = new Date();
        userDao.savePersistence(persistence);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        criticalExceptionQueue = new ExceptionRepository(getApplication());

        UserDao userDao = new UserDao(this);
        UserState userState = userDao.loadUserState();

        // force short-circuits isUpdateDue, so a forced update ignores the hourly limit.
        boolean force = userState == null || intent.getBooleanExtra("forceServerUpdate", false);
        if (!force && !isUpdateDue(userState)) return;

        runServerUpdate(userState, force);
    }
}
