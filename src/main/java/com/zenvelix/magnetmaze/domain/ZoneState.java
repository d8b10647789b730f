/*
 * Tracks one zone's progress: the next level to play, a completion flag and LevelState records
 * keyed by level number, created on first lookup. It answers whether every level is done, how many
 * levels hold a given medal and whether any level holds a zone key.
 */
package com.zenvelix.magnetmaze.domain;

import com.zenvelix.magnetmaze.domain.medals.ZoneKey;
import com.zenvelix.magnetmaze.domain.zones.Zone;

import java.util.HashMap;
import java.util.Map;

public class ZoneState {
    public int currentLevelNumber = 1;
    public boolean isCompleted = false;
    public Map<Integer, LevelState> levelStates = new HashMap<>();

    public boolean areAllLevelStatesCompleted(Zone zone) {
        // Levels never looked up have no entry, so a zone with fewer states than levels counts as
        // incomplete before any flag is checked.
        if (this.levelStates.size() != zone.getLevelCount()) {
            return false;
        }
        for (LevelState levelState : this.levelStates.values()) {
            if (!levelState.isCompleted.booleanValue()) {
                return false;
            }
        }
        return true;
    }

    public int getMedalsCount(String key) {
        int medalCount = 0;
        for (LevelState levelState : this.levelStates.values()) {
            // Counts levels, not medals: a level listing the key twice still adds one.
            if (levelState.medalIds.contains(key)) {
                medalCount++;
            }
        }
        return medalCount;
    }

    public LevelState getOrCreateLevelState(int number) {
        LevelState levelState = this.levelStates.get(Integer.valueOf(number));
        if (levelState != null) {
            return levelState;
        }
        levelState = new LevelState();
        this.levelStates.put(Integer.valueOf(number), levelState);
        return levelState;
    }

    public boolean haveCollectedKey(ZoneKey key) {
        for (LevelState levelState : this.levelStates.values()) {
            // Zone keys are stored as medal keys in a level's medalIds; one level holding it is
            // enough.
            if (levelState.medalIds.contains(key.key)) {
                return true;
            }
        }
        return false;
    }
}
