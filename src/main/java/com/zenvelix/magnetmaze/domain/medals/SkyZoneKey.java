/*
 * Defines the zone key that unlocks zone 5, earned on the level at index 17 of any zone numbered 4
 * or lower; ZoneKey wraps this condition in its award check.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class SkyZoneKey extends ZoneKey {
    public SkyZoneKey() {
        super("skyZoneKey",
                R.string.sky_medal_zone_key_description,
                R.drawable.key_sky);
    }

    @Override
    public int getUnlockedZoneNumber() {
        return 5;
    }

    @Override
    public boolean isSatisfiedBy(Zone zone, int levelIndex) {
        return zone.getZoneNumber() <= 4 && levelIndex == 17;
    }
}
