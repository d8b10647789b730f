/*
 * Decides which trophies and medals a player's state earns by testing every candidate from
 * Trophy.all() and Medal.all() against it. It also picks up to five trophies outside a given id
 * list.
 */
package com.zenvelix.magnetmaze.domain;

import com.zenvelix.magnetmaze.domain.medals.Medal;
import com.zenvelix.magnetmaze.domain.trophies.Trophy;
import com.zenvelix.magnetmaze.domain.zones.Zone;

import java.util.ArrayList;
import java.util.List;

public class AchievementTracker {
    /**
     * These static lists are shared by all instances and calls; each find method clears and
     * refills one, so a list it returned changes on the next call.
     */
    private static final List<Medal> medals = new ArrayList<>();
    private static final List<Trophy> trophies = new ArrayList<>();

    public List<Trophy> findUnlockedTrophies(Zone zone, UserState userState) {
        trophies.clear();
        for (Trophy trophy : Trophy.all()) {
            if (trophy.isEarnedBy(userState, zone)) {
                trophies.add(trophy);
            }
        }
        return trophies;
    }

    public List<Medal> findEarnedMedals(Zone zone, Level level, UserState userState) {
        medals.clear();
        // getLevel creates a LevelState when none exists, so this lookup can add state to
        // userState.
        LevelState levelState = userState.getLevel(zone.getResourcePrefix(), level.levelIndex);
        for (Medal medal : Medal.all()) {
            if (medal.isAwarded(levelState, level, zone)) {
                medals.add(medal);
            }
        }
        return medals;
    }

    public List<Trophy> getLockedTrophies(List<String> trophyIds) {
        List<Trophy> trophies = Trophy.excluding(trophyIds);
        int trophyCount = trophies.size();
        // Caps the result at five, e.g. 8 remaining trophies give the first 5 and 3 give all 3;
        // subList returns a view of the list from excluding.
        return trophies.subList(0, Math.min(trophyCount, 5));
    }
}
