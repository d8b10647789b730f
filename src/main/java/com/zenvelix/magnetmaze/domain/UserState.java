/*
 * Holds a player's whole progress: per-zone ZoneState records created on demand and keyed by
 * resource prefix, trophy lists, the current zone number and account flags. Finishing a level goes
 * through advanceLevel, which stores the best magnet count, moves the zone's current level on and
 * marks the zone completed once every level is done. unlockZone is a separate call that moves to
 * the next zone only when the key medal for it is held in every zone played so far.
 */
package com.zenvelix.magnetmaze.domain;

import com.zenvelix.magnetmaze.config.Settings;
import com.zenvelix.magnetmaze.domain.medals.ZoneKey;
import com.zenvelix.magnetmaze.domain.trophies.Trophy;
import com.zenvelix.magnetmaze.domain.zones.Zone;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserState {
    public int adDisplayCalls = 0;
    public int currentZoneNumber = 1;
    public boolean disabled = false;
    public String disabledReason = "";
    public boolean hasActionedRatingAd = false;
    public boolean isPremium = false;
    public Date lastServerUpdatedDate = null;
    public Date migrationVersionDate = Settings.releaseDate;
    public boolean newZoneUnlocked = false;
    public List<String> newTrophyIds = new ArrayList<>();
    public UUID reference = UUID.randomUUID();
    public List<String> trophyIds = new ArrayList<>();
    /**
     * Keyed by zone resource prefix; getZone adds entries on lookup, so reading progress can grow
     * this map.
     */
    private Map<String, ZoneState> zonesStates = new HashMap<>();

    public void addTrophies(List<Trophy> trophies) {
        for (Trophy trophy : trophies) {
            this.trophyIds.add(trophy.trophyId);
            // Each trophy goes into both lists, with no duplicate check.
            this.newTrophyIds.add(trophy.trophyId);
        }
    }

    public void updateZoneCompleted(Zone zone) {
        ZoneState zoneState = getZone(zone.getResourcePrefix());
        if (zoneState.areAllLevelStatesCompleted(zone)) {
            zoneState.isCompleted = true;
        }
    }

    public LevelState getLevel(String zone, int number) {
        return getZone(zone).getOrCreateLevelState(number);
    }

    public ZoneState getZone(String zone) {
        ZoneState zoneState = this.zonesStates.get(zone);
        if (zoneState != null) {
            return zoneState;
        }
        zoneState = new ZoneState();
        this.zonesStates.put(zone, zoneState);
        return zoneState;
    }

    public boolean isFirstLevel() {
        // True only in zone 1 when no zone state exists yet, or when the single zone state is
        // still on level 1.
        return this.currentZoneNumber == 1 && (this.zonesStates.size() == 0 || (this.zonesStates.size() == 1 && this.zonesStates.values().iterator().next().currentLevelNumber == 1));
    }

    public void advanceLevel(Zone zone, Level level) {
        LevelState levelState = getLevel(zone.getResourcePrefix(), level.levelIndex);
        // Keeps the fewest magnets: a first completion always stores the count, later ones only
        // when lower, e.g. 5 then 3 stores 3, while 3 then 5 keeps 3.
        if (!levelState.isCompleted.booleanValue() || level.countPlacedMagnets() < levelState.completedMagnetCount) {
            levelState.completedMagnetCount = level.countPlacedMagnets();
        }
        levelState.isCompleted = true;
        // Order matters: the level is marked completed before updateZoneCompleted checks whether
        // all levels are done.
        advanceLevel(zone, level.levelIndex);
        updateZoneCompleted(zone);
    }

    private void advanceLevel(Zone zone, int levelNumber) {
        ZoneState zoneState = getZone(zone.getResourcePrefix());
        // Only finishing the current level moves the pointer on; replaying an earlier level leaves
        // it where it is.
        if (levelNumber == zoneState.currentLevelNumber) {
            zoneState.currentLevelNumber++;
        }
    }

    public void unlockZone(Zone zone, int levelNumber) {
        if (haveJustUnlockedZone(zone, levelNumber)) {
            // Each call that passes the check raises currentZoneNumber by exactly one and sets
            // newZoneUnlocked.
            this.currentZoneNumber++;
            this.newZoneUnlocked = true;
        }
    }

    private boolean haveJustUnlockedZone(Zone zone, int levelNumber) {
        if (!ZoneKey.hasZoneKey(zone, levelNumber)) {
            return false;
        }
        ZoneKey zoneKey = ZoneKey.findZoneKey(zone, levelNumber);
        // The key must open the very next zone, e.g. while in zone 2 only a key for zone 3 passes.
        if (zoneKey.getUnlockedZoneNumber() != this.currentZoneNumber + 1) {
            return false;
        }
        // Requires exactly one zone state per zone reached, e.g. 2 states while in zone 2; an
        // extra state created by a lookup makes this fail.
        if (this.zonesStates.values().size() != this.currentZoneNumber) {
            return false;
        }
        // Every zone played so far must hold the key
        for (ZoneState zoneState : this.zonesStates.values()) {
            if (!zoneState.haveCollectedKey(zoneKey)) {
                return false;
            }
        }
        return true;
    }

    public int getMedalsCount(String key) {
        // Sums over all zones the number of levels whose medal list holds this key.
        int totalMedals = 0;
        for (ZoneState zoneState : this.zonesStates.values()) {
            totalMedals += zoneState.getMedalsCount(key);
        }
        return totalMedals;
    }
}
