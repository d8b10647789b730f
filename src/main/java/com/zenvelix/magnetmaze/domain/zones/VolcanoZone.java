package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.google.b.b.u;
import com.zenvelix.magnetmaze.R;

import java.util.Map;

public class VolcanoZone extends Zone {
    /**
     * The same array is returned on every call, so callers must not write to it.
     */
    private final static int[] hintIds = new int[] {
            R.string.heat_hint
    };

    /**
     * The keys must run 1 to 20 to match the count given to super. Each name must match this
     * zone's meta and mesh resources.
     */
    private final static Map<Integer, String> levelNames =
            u.<Integer, String>j()
                    .a(1, "potatoes")
                    .a(2, "frogspawn")
                    .a(3, "corner")
                    .a(4, "candle")
                    .a(5, "quote")
                    .a(6, "bughead")
                    .a(7, "leach")
                    .a(8, "speechless")
                    .a(9, "speech")
                    .a(10, "genestealer")
                    .a(11, "nukeblast")
                    .a(12, "pie")
                    .a(13, "nodes")
                    .a(14, "pretzel")
                    .a(15, "cat")
                    .a(16, "goalie")
                    .a(17, "sock")
                    .a(18, "cookiemonster")
                    .a(19, "onion")
                    .a(20, "bikewreck")
                    .a();

    public VolcanoZone(Context context, int levelNumber) {
        // The localized title becomes the resource prefix and the registry key.
        super("VolcanoZone", context, 20, levelNumber, getZoneTitle(context));
    }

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
