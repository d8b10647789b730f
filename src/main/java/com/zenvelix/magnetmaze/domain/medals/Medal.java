/*
 * Base type for medals and zone keys, with a static registry that maps each key string to one
 * shared instance. Callers look medals up with byKey or walk them with all(), then call isAwarded
 * with the finished level's state, the level and its zone. Each registry key must equal the key
 * its medal passes to the constructor, because subclasses test medalIds with that key and ZoneKey
 * looks keys up by name.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.google.common.collect.ImmutableMap;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

import java.util.Collection;
import java.util.Map;

public abstract class Medal {
    /**
     * ImmutableMap keeps insertion order, so all() yields medals in this order, and a repeated key
     * would make build() throw.
     */
    private static final Map<String, Medal> medalsByKey = ImmutableMap.<String, Medal>builder()
            .put("complete", new CompleteMedal())
            .put("gold", new GoldMedal())
            .put("arcticZoneKey", new ArcticZoneKey())
            .put("industrialZoneKey", new IndustrialZoneKey())
            .put("volcanoZoneKey", new VolcanoZoneKey())
            .put("skyZoneKey", new SkyZoneKey())
            .put("highSpeedGoal", new HighSpeedGoalMedal())
            .put("lowSpeedGoal", new LowSpeedGoalMedal())
            .put("longDistanceGoal", new LongDistanceGoalMedal())
            .put("bullseye", new BullseyeMedal())
            .put("smoothRoute", new SmoothRouteMedal())
            .put("goalRimLoop", new GoalRimLoopMedal())
            .build();

    public final String key;
    public final int descriptionRes;
    public final int iconRes;

    public Medal(String key, int descriptionRes, int iconRes) {
        this.key = key;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
    }

    public static Medal byKey(String key) {
        // An unknown key returns null.
        return medalsByKey.get(key);
    }

    public static Collection<Medal> all() {
        return medalsByKey.values();
    }

    public abstract boolean isAwarded(LevelState levelState, Level level, Zone zone);
}
