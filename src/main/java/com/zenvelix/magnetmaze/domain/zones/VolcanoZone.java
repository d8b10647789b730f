/*
 * Supplies the volcano zone's data to Zone: twenty level names keyed by level number, one hint
 * string id and the name "volcano", with Zone's default scale factor.
 */
package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.zenvelix.magnetmaze.R;

import java.util.Map;

public class VolcanoZone extends Zone {
    private final static int[] hintIds = new int[] {
            R.string.heat_hint
    };

    /**
     * Each name forms the level's meta resource name and is passed with the prefix to
     * MeshRepository for the platform, ice and heat meshes, so it must match those assets exactly.
     */
    private final static Map<Integer, String> levelNames =
            ImmutableMap.<Integer, String>builder()
                    .put(1, "potatoes")
                    .put(2, "frogspawn")
                    .put(3, "corner")
                    .put(4, "candle")
                    .put(5, "quote")
                    .put(6, "bughead")
                    .put(7, "leach")
                    .put(8, "speechless")
                    .put(9, "speech")
                    .put(10, "genestealer")
                    .put(11, "nukeblast")
                    .put(12, "pie")
                    .put(13, "nodes")
                    .put(14, "pretzel")
                    .put(15, "cat")
                    .put(16, "goalie")
                    .put(17, "sock")
                    .put(18, "cookiemonster")
                    .put(19, "onion")
                    .put(20, "bikewreck")
                    .build();

    public VolcanoZone(Context context, int zoneNumber) {
        super("VolcanoZone", context, 20, zoneNumber, getZoneTitle(context));
    }

    /**
     * Reads a localized string, so the resource prefix built from it follows the device's language
     * setting.
     */
    public static String getZoneTitle(Context context) {
        return context.getString(R.string.volcano_zone);
    }

    @Override
    public Map<Integer, String> getLevelNames() {
        return levelNames;
    }

    @Override
    public String getZoneName() {
        return "volcano";
    }

    @Override
    public int[] getHintIds() {
        return hintIds;
    }
}
