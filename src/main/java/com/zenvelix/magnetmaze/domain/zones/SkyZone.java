/*
 * Supplies the sky zone's data to Zone: twenty level names keyed 1 to 20, one hint string id and
 * the name "sky", with Zone's default scale factor.
 */
package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.zenvelix.magnetmaze.R;

import java.util.Map;

public class SkyZone extends Zone {
    private final static int[] hintIds = new int[] {
            R.string.tornado_hint
    };

    /**
     * Read by Zone.createLevel and getPlatformMeta; level 7, for example, resolves to "two", so
     * its meta resource is "platform_" plus the lowercased prefix plus "_two_meta".
     */
    private final static Map<Integer, String> levelNames =
            ImmutableMap.<Integer, String>builder()
                    .put(1, "jellybean")
                    .put(2, "bun")
                    .put(3, "flower")
                    .put(4, "gauntlet")
                    .put(5, "sausages")
                    .put(6, "cloudbridge")
                    .put(7, "two")
                    .put(8, "teapot")
                    .put(9, "omega")
                    .put(10, "stairs")
                    .put(11, "cyclotron")
                    .put(12, "pontoons")
                    .put(13, "sperm")
                    .put(14, "spiral")
                    .put(15, "heart")
                    .put(16, "hanky")
                    .put(17, "string")
                    .put(18, "intestines")
                    .put(19, "sheep")
                    .put(20, "clover")
                    .build();

    public SkyZone(Context context, int zoneNumber) {
        // levelCount is stored apart from levelNames, so adding a level means updating both the
        // count and the map.
        super("SkyZone", context, 20, zoneNumber, getZoneTitle(context));
    }

    public static String getZoneTitle(Context context) {
        return context.getString(R.string.sky_zone);
    }

    @Override
    public Map<Integer, String> getLevelNames() {
        return levelNames;
    }

    @Override
    public String getZoneName() {
        // A fixed lowercase name, separate from the localized resource prefix that resource
        // lookups and ZoneRegistry's name map use.
        return "sky";
    }

    @Override
    public int[] getHintIds() {
        return hintIds;
    }
}
