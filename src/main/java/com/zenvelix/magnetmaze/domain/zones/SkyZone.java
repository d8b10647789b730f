package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.google.b.b.u;
import com.zenvelix.magnetmaze.R;

import java.util.Map;

public class SkyZone extends Zone {
    /**
     * The same array is returned on every call, so callers must not write to it.
     */
    private final static int[] hintIds = new int[] {
            R.string.tornado_hint
    };

    /**
     * The keys must cover 1 to 20, the count given to super. Each name must match this zone's meta
     * and mesh resources.
     */
    private final static Map<Integer, String> levelNames =
            u.<Integer, String>j()
                    .a(1, "jellybean")
                    .a(2, "bun")
                    .a(3, "flower")
                    .a(4, "gauntlet")
                    .a(5, "sausages")
                    .a(6, "cloudbridge")
                    .a(7, "two")
                    .a(8, "teapot")
                    .a(9, "omega")
                    .a(10, "stairs")
                    .a(11, "cyclotron")
                    .a(12, "pontoons")
                    .a(13, "sperm")
                    .a(14, "spiral")
                    .a(15, "heart")
                    .a(16, "hanky")
                    .a(17, "string")
                    .a(18, "intestines")
                    .a(19, "sheep")
                    .a(20, "clover")
                    .a();

    public SkyZone(Context context, int levelNumber) {
        // The localized title becomes the resource prefix and the registry key for this zone.
        super("SkyZone", context, 20, levelNumber, getZoneTitle(context));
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
        return "sky";
    }

    @Override
    public int[] getHintIds() {
        return hintIds;
    }
}
