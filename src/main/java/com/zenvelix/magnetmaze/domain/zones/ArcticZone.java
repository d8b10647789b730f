package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.google.b.b.u;
import com.zenvelix.magnetmaze.R;

import java.util.Map;

public class ArcticZone extends Zone {
    /**
     * getHintIds returns this same array every time, so a write to it changes it for every
     * ArcticZone.
     */
    private final static int[] hintIds = new int[] {
            R.string.ice_hint,
            R.string.enter_ice_hint,
            R.string.exit_ice_hint
    };

    /**
     * Keys 1 to 20 must match the level count of 20 passed to super. Each name becomes part of
     * that level's meta and mesh resource names.
     */
    private final static Map<Integer, String> levelNames =
            u.<Integer, String>j()
                    .a(1, "coldeye")
                    .a(2, "sadeye")
                    .a(3, "iceaxe")
                    .a(4, "shard")
                    .a(5, "fattrousers")
                    .a(6, "rewind")
                    .a(7, "icepeak")
                    .a(8, "icepecker")
                    .a(9, "gem")
                    .a(10, "crown")
                    .a(11, "kink")
                    .a(12, "frozenbolt")
                    .a(13, "javelin")
                    .a(14, "icicles")
                    .a(15, "stingray")
                    .a(16, "bunting")
                    .a(17, "sledgerun")
                    .a(18, "polestar")
                    .a(19, "icemask")
                    .a(20, "borehole")
                    .a();

    public ArcticZone(Context context, int levelNumber) {
        // The localized zone title is passed as the resource prefix, so resource lookups and the
        // registry key follow that string.
        super("ArcticZone", context, 20, levelNumber, getZoneTitle(context));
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
        // Overrides Zone's default of 0.8; only this zone changes it.
        return 1.5f;
    }

    @Override
    public int[] getHintIds() {
        return hintIds;
    }
}
