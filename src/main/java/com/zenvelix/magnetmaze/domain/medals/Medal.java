package com.zenvelix.magnetmaze.domain.medals;

import com.google.b.b.u;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

import java.util.Collection;
import java.util.Map;

public abstract class Medal {
    private static final Map<String, Medal> medalsByKey = u.j()
            .a("complete", new CompleteMedal())
            .a("gold", new GoldMedal())
            .a("arcticZoneKey", new ArcticZoneKey())
            .a("industrialZoneKey", new IndustrialZoneKey())
            .a("volcanoZoneKey", new VolcanoZoneKey())
            .a("skyZoneKey", new SkyZoneKey())
            .a("highSpeedGoal", new HighSpeedGoalMedal())
            .a("lowSpeedGoal", new LowSpeedGoalMedal())
            .a("longDistanceGoal", new LongDistanceGoalMedal())
            .a("bullseye", new BullseyeMedal())
            .a("smoothRoute", new SmoothRouteMedal())
            .a("goalRimLoop", new GoalRimLoopMedal())
            .a();

    public final String key;
    public final int descriptionRes;
    public final int iconRes;

    public Medal(String key, int descriptionRes, int iconRes) {
        this.key = key;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
    }

    public static Medal byKey(String key) {
        return medalsByKey.get(key);
    }

    public static Collection<Medal> all() {
        return medalsByKey.values();
    }

    public abstract boolean isAwarded(LevelState levelState, Level level, Zone zone);
}
