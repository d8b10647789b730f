/*
 * Defines the zone key that unlocks zone 3, earned on the level at index 11 of any zone numbered 2
 * or lower; ZoneKey wraps this condition in its award check.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class IndustrialZoneKey extends ZoneKey {
    public IndustrialZoneKey() {
        super("industrialZoneKey",
                R.string.industrial_medal_zone_key_description,
                R.drawable.key_industrial);
    }

    @Override
    public int getUnlockedZoneNumber() {
        return 3;
    }

    @Override
    public boolean isSatisfiedBy(Zone zone, int levelIndex) {
        return zone.getZoneNumber() <= 2 && levelIndex == 11;
    }
}
