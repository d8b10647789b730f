/*
 * Owns one level of a zone and moves the game between setting up, running, paused and won through
 * the int state. The constructor builds the touch controller, storage and level, then starts a
 * GameLoop on its own thread, and that loop steps balls only while isPlaying. When a ball reaches
 * the goal, Ball calls win, which stops input, saves progress, medals and trophies in one
 * persistence pass and then runs the completion listeners. notifyUpdate is called after exit,
 * restart and magnet edits so update listeners can refresh.
 */
package com.zenvelix.magnetmaze.domain;

import android.content.Context;
import android.util.Log;

import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.config.StatusMessages;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.zones.Zone;

import java.util.ArrayList;

public class GameController {
    // 0 = setting up, 1 = running, 2 = paused, 3 = won
    public int state = 0;
    public final TouchController input;
    private final Context context;
    public final Zone zone;
    public Level level;
    public boolean fastForward = false;
    private final GameLoop loop;
    private final UserDao storage;
    private final AchievementTracker rewards = new AchievementTracker();
    private ArrayList<Updatable> updateListeners = new ArrayList<Updatable>();
    private ArrayList<Updatable> completionListeners = new ArrayList<Updatable>();

    public GameController(Context context, Zone zone, int levelNum) {
        this.context = context;
        this.input = new TouchController(this);
        storage = new UserDao(context);

        this.zone = zone;
        this.level = zone.createLevel(this, levelNum);

        loop = new GameLoop(this);
        // The loop thread starts here, so zone and level must already be assigned; stopLoop ends
        // it through loop.stop.
        new Thread(loop).start();
    }

    private void completeLevel() {
        Persistence persistence = storage.openPersistence();
        UserState userState = persistence.userState;
        userState.advanceLevel(zone, level);

        // The level record is looked up by zone prefix and level index after advanceLevel, and
        // stores capture speeds taken from all of the level's balls.
        userState.getLevel(zone.getResourcePrefix(), level.levelIndex).setHighestAndLowestCaptureSpeeds(level.balls);

        // Medals are computed after the speeds are recorded, so the tracker sees this run; they
        // are also kept on level.earnedMedals.
        this.level.earnedMedals = rewards.findEarnedMedals(zone, level, userState);
        userState.getLevel(zone.getResourcePrefix(), level.levelIndex).addMedals(this.level.earnedMedals);

        this.level.earnedTrophies = rewards.findUnlockedTrophies(zone, userState);
        userState.addTrophies(this.level.earnedTrophies);
        userState.unlockZone(zone, level.levelIndex);

        // All changes are written in a single save at the end, so nothing is stored if an earlier
        // step throws.
        storage.savePersistence(persistence);
    }

    public void notifyUpdate() {
        for (Updatable updateListener : updateListeners) {
            updateListener.update();
        }
    }

    public void addUpdateListener(Updatable updateListener) {
        updateListeners.add(updateListener);
    }

    public void toggleFastForward() {
        fastForward = !fastForward;
    }

    public void addCompletionListener(Updatable completionListener) {
        completionListeners.add(completionListener);
    }

    public boolean isPlaying() {
        return state == 1;
    }

    public void win() {
        // Setting state 3 and input STOPPED before saving means GameLoop stops stepping balls and
        // touches are ignored while completeLevel runs.
        state = 3;
        input.state = TouchController.STOPPED;
        level.solved = true;
        Log.i("Game", StatusMessages.completedMessage(zone.getResourcePrefix(), level.levelIndex));
        completeLevel();
        for (Updatable completionListener : completionListeners) {
            completionListener.update();
        }
    }

    /**
     * Magnet positions are saved on every run, so a later Level for the same level restores them.
     */
    public void startRun() {
        fastForward = false;
        state = 1;
        level.saveMagnetStates();
        if (Settings.isZoomOutOnRun(context)) {
            // With the setting on, the view zooms fully out and the anchor is cleared so the whole
            // level shows during the run.
            level.setZoom(level.fullViewZoom);
            level.anchor.setZero();
        }
    }

    public void exit() {
        state = 0;
        input.state = TouchController.NORMAL;
        fastForward = false;
        // Unlike restart, which calls level.restart, exit only resets the balls; both return to
        // setup state 0 and notify listeners.
        level.resetBalls();
        notifyUpdate();
    }

    public void restart() {
        state = 0;
        input.state = TouchController.NORMAL;
        fastForward = false;
        level.restart();
        notifyUpdate();
    }

    public void togglePause() {
        // Any state other than paused goes to paused, including setup or won; for example 0
        // becomes 2, and only 2 returns to running.
        state = state == 2 ? 1 : 2;
    }

    public void toggleMagnetMode() {
        // Placing mode is toggled only while a free magnet exists, so with none free it can
        // neither be entered nor left here.
        if (level.findFreeMagnet() != null) {
            input.state = input.state == TouchController.PLACING ? TouchController.NORMAL : TouchController.PLACING;
        }
    }

    public void toggleDeleteMode() {
        input.state = input.state == TouchController.DELETING ? TouchController.NORMAL : TouchController.DELETING;
    }

    public void stopLoop() {
        loop.stop();
    }
}
