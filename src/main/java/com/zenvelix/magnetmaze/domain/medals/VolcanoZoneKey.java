/*
 * Defines the zone key that unlocks zone 4, earned on the level at index 14 of any zone numbered 3
 * or lower; ZoneKey wraps this condition in its award check.
 */
package com.zenvelix.magnetmaze.domain.medals;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class VolcanoZoneKey extends ZoneKey {
    public VolcanoZoneKey() {
        super("volcanoZoneKey",
                R.string.volcano_medal_zone_key_description,
                R.drawable.key_volcano);
    }

    @Override
    public int getUnlockedZoneNumber() {
        return 4;
    }

    @Override
    public boolean isSatisfiedBy(Zone zone, int levelIndex) {
        return zone.getZoneNumber() <= 3 && levelIndex == 14;
    }
}
