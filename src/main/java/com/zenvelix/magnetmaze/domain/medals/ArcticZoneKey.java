/*
 * Defines the zone key that unlocks zone 2, earned on the level at index 8 of any zone numbered 1
 * or lower; ZoneKey wraps this condition in its award check.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class ArcticZoneKey extends ZoneKey {
    public ArcticZoneKey() {
        super("arcticZoneKey",
                R.string.arctic_medal_zone_key_description,
                R.drawable.key_arctic);
    }

    @Override
    public int getUnlockedZoneNumber() {
        return 2;
    }

    @Override
    public boolean isSatisfiedBy(Zone zone, int levelIndex) {
        return zone.getZoneNumber() <= 1 && levelIndex == 8;
    }
}
