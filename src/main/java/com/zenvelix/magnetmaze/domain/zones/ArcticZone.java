/*
 * Supplies the arctic zone's data to the shared Zone loader: twenty level names keyed by level
 * number, three hint string ids, the name "arctic", and a scale factor of 1.5 in place of Zone's
 * 0.8.
 */
package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.zenvelix.magnetmaze.R;

import java.util.Map;

public class ArcticZone extends Zone {
    private final static int[] hintIds = new int[] {
            R.string.ice_hint,
            R.string.enter_ice_hint,
            R.string.exit_ice_hint
    };

    /**
     * Keys 1 to 20 match the level count of 20 passed to Zone; createLevel logs and returns null
     * for any other number.
     */
    private final static Map<Integer, String> levelNames =
            ImmutableMap.<Integer, String>builder()
                    .put(1, "coldeye")
                    .put(2, "sadeye")
                    .put(3, "iceaxe")
                    .put(4, "shard")
                    .put(5, "fattrousers")
                    .put(6, "rewind")
                    .put(7, "icepeak")
                    .put(8, "icepecker")
                    .put(9, "gem")
                    .put(10, "crown")
                    .put(11, "kink")
                    .put(12, "frozenbolt")
                    .put(13, "javelin")
                    .put(14, "icicles")
                    .put(15, "stingray")
                    .put(16, "bunting")
                    .put(17, "sledgerun")
                    .put(18, "polestar")
                    .put(19, "icemask")
                    .put(20, "borehole")
                    .build();

    public ArcticZone(Context context, int zoneNumber) {
        // The localized title is passed as the resource prefix, so its lowercased form starts
        // every drawable and raw resource name Zone builds for this zone.
        super("ArcticZone", context, 20, zoneNumber, getZoneTitle(context));
    }

    public static String getZoneTitle(Context context) {
        return context.getString(R.string.arctic_zone);
    }

    @Override
    public Map<Integer, String> getLevelNames() {
        return levelNames;
    }

    @Override
    public String getZoneName() {
        return "arctic";
    }

    @Override
    public float getScaleFactor() {
        // Overrides Zone's default of 0.8; no other zone shown overrides it.
        return 1.5f;
    }

    @Override
    public int[] getHintIds() {
        return hintIds;
    }
}
