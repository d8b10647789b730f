package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.google.b.b.u;
import com.zenvelix.magnetmaze.R;

import java.util.Map;

public class IndustrialZone extends Zone {
    /**
     * The same array is returned on every call, so callers must not write to it.
     */
    private final static int[] hintIds = new int[] {
            R.string.static_magnets_hint
    };

    /**
     * The keys must run 1 to 20 to match the count given to super. A name that doesn't match a
     * meta resource fails the lookup when the level is read.
     */
    private final static Map<Integer, String> levelNames =
            u.<Integer, String>j()
                    .a(1, "metaldiamond")
                    .a(2, "chevron")
                    .a(3, "sadface")
                    .a(4, "tinchurch")
                    .a(5, "frogger")
                    .a(6, "robobunny")
                    .a(7, "dinnertray")
                    .a(8, "rorkesdrift")
                    .a(9, "robosnail")
                    .a(10, "mickeylegs")
                    .a(11, "metaltulip")
                    .a(12, "robosquid")
                    .a(13, "scanner")
                    .a(14, "beholder")
                    .a(15, "mutantpacman")
                    .a(16, "lizardpeek")
                    .a(17, "twistedoption")
                    .a(18, "specs")
                    .a(19, "fortress")
                    .a(20, "elbowsoff")
                    .a();

    public IndustrialZone(Context context, int levelNumber) {
        // The localized zone title goes in as the resource prefix, so resource names depend on the
        // translated string.
        super("IndustrialZone", context, 20, levelNumber, getZoneTitle(context));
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
