/*
 * Base for medals that unlock a zone: each subclass names the zone it opens and the zone and level
 * index that earn it, and isAwarded grants it once when the finished level meets that condition.
 * findZoneKey asks the four registered keys in fixed order and returns the first match, or null;
 * since each needs a different level index, at most one can match.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.LevelState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public abstract class ZoneKey extends Medal {
    public ZoneKey(String key, int descriptionRes, int iconRes) {
        super(key, descriptionRes, iconRes);
    }

    public static boolean hasZoneKey(Zone zone, int levelIndex) {
        return findZoneKey(zone, levelIndex) != null;
    }

    public static ZoneKey findZoneKey(Zone zone, int levelIndex) {
        // Example: zone 1 with level index 8 matches arcticZoneKey, while zone 3 with index 8
        // matches none and yields null.
        return getZoneKey("arcticZoneKey").isSatisfiedBy(zone, levelIndex)
                ? getZoneKey("arcticZoneKey")
                : getZoneKey("industrialZoneKey").isSatisfiedBy(zone, levelIndex)
                ? getZoneKey("industrialZoneKey")
                : getZoneKey("volcanoZoneKey").isSatisfiedBy(zone, levelIndex)
                ? getZoneKey("volcanoZoneKey")
                : getZoneKey("skyZoneKey").isSatisfiedBy(zone, levelIndex)
                ? getZoneKey("skyZoneKey")
                : null;
    }

    private static ZoneKey getZoneKey(String key) {
        // The cast needs the registry entry under this key to be a ZoneKey.
        return (ZoneKey) byKey(key);
    }

    public abstract boolean isSatisfiedBy(Zone zone, int levelIndex);

    public abstract int getUnlockedZoneNumber();

    @Override
    public boolean isAwarded(LevelState levelState, Level level, Zone zone) {
        return !levelState.medalIds.contains(key) && isSatisfiedBy(zone, level.levelIndex);
    }
}
