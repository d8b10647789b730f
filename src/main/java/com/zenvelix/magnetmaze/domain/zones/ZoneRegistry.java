/*
 * Builds all five zones for one context and indexes them two ways: by zone number in an array and
 * by resource prefix in a hash map.
 */
package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ZoneRegistry {
    /**
     * The size 5 must cover every zone's zoneNumber, which is used 1-based as its slot.
     */
    private final Zone[] zonesByNumber = new Zone[5];
    private final Map<String, Zone> zonesByName = new HashMap<>();

    public ZoneRegistry(Context context) {
        registerZone(new TreetopZone(context, 1));
        registerZone(new ArcticZone(context, 2));
        registerZone(new IndustrialZone(context, 3));
        registerZone(new VolcanoZone(context, 4));
        registerZone(new SkyZone(context, 5));
    }

    private void registerZone(Zone zone) {
        // TreetopZone, number 1, lands at index 0 and SkyZone, number 5, at index 4; the name map
        // is keyed by the localized title prefix, and a repeated prefix replaces the earlier
        // entry.
        zonesByNumber[zone.getZoneNumber() - 1] = zone;
        zonesByName.put(zone.getResourcePrefix(), zone);
    }

    public Zone getZoneByNumber(int zoneNumber) {
        // A number outside 1 to 5 throws ArrayIndexOutOfBoundsException, whereas getZoneByName
        // returns null for an unknown prefix.
        return zonesByNumber[zoneNumber - 1];
    }

    public Zone getZoneByName(String zoneName) {
        return zonesByName.get(zoneName);
    }
}
