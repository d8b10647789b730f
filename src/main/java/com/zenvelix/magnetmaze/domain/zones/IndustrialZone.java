/*
 * Supplies the industrial zone's data to Zone: twenty level names keyed by level number, one hint
 * string id and the name "industrial", keeping Zone's default scale factor of 0.8.
 */
package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.zenvelix.magnetmaze.R;

import java.util.Map;

public class IndustrialZone extends Zone {
    private final static int[] hintIds = new int[] {
            R.string.static_magnets_hint
    };

    /**
     * ImmutableMap.build throws on a repeated key, so each level number maps to exactly one name;
     * that name is the part of the meta and mesh resource lookups that changes from level to
     * level.
     */
    private final static Map<Integer, String> levelNames =
            ImmutableMap.<Integer, String>builder()
                    .put(1, "metaldiamond")
                    .put(2, "chevron")
                    .put(3, "sadface")
                    .put(4, "tinchurch")
                    .put(5, "frogger")
                    .put(6, "robobunny")
                    .put(7, "dinnertray")
                    .put(8, "rorkesdrift")
                    .put(9, "robosnail")
                    .put(10, "mickeylegs")
                    .put(11, "metaltulip")
                    .put(12, "robosquid")
                    .put(13, "scanner")
                    .put(14, "beholder")
                    .put(15, "mutantpacman")
                    .put(16, "lizardpeek")
                    .put(17, "twistedoption")
                    .put(18, "specs")
                    .put(19, "fortress")
                    .put(20, "elbowsoff")
                    .build();

    public IndustrialZone(Context context, int zoneNumber) {
        // Passing the localized title as the resource prefix ties both the resource lookups and
        // the ZoneRegistry name key to that title.
        super("IndustrialZone", context, 20, zoneNumber, getZoneTitle(context));
    }

    public static String getZoneTitle(Context context) {
        return context.getString(R.string.industrial_zone);
    }

    @Override
    public Map<Integer, String> getLevelNames() {
        return levelNames;
    }

    @Override
    public String getZoneName() {
        return "industrial";
    }

    @Override
    public int[] getHintIds() {
        return hintIds;
    }
}
