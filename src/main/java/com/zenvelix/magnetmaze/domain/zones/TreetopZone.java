/*
 * Supplies the treetop zone's data (slot 1 in ZoneRegistry) to Zone: twenty level names keyed by
 * level number, the name "treetop", Zone's default scale factor, and the longest hint list of the
 * zones shown, twenty-two string ids.
 */
package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.zenvelix.magnetmaze.R;

import java.util.Map;

public class TreetopZone extends Zone {
    /**
     * Zone-wide hints as string resource ids, returned by getHintIds; they are separate from the
     * per-level hints in each meta file, which hold resource names that Zone.resolveHints turns
     * into text.
     */
    private final static int[] hintIds = new int[] {
            R.string.goal_hint,
            R.string.magnets_hint,
            R.string.place_magnets_hint,
            R.string.drag_magnets_hint,
            R.string.run_hint,
            R.string.close_hint,
            R.string.stop_hint,
            R.string.redirect_hint,
            R.string.small_movements_hint,
            R.string.zoom_hint,
            R.string.remove_hint,
            R.string.drag_bucket_hint,
            R.string.boost_hint,
            R.string.quick_zoom_hint,
            R.string.place_immediately_hint,
            R.string.separate_magnets_hint,
            R.string.magnet_limits_hint,
            R.string.avoid_multiple_influence_hint,
            R.string.single_magnet_redirect_hint,
            R.string.boost_cluster_hint,
            R.string.rotated_boost_cluster_hint,
            R.string.cannon_boost_hint
    };

    /**
     * Level 1, "box", gives the meta resource name "platform_" plus the lowercased prefix plus
     * "_box_meta"; a number with no key here makes createLevel and getPlatformMeta log an error
     * and return null.
     */
    private final static Map<Integer, String> levelNames =
            ImmutableMap.<Integer, String>builder()
                    .put(1, "box")
                    .put(2, "shelf")
                    .put(3, "boomerang")
                    .put(4, "setsquare")
                    .put(5, "plank")
                    .put(6, "zigzag")
                    .put(7, "woodsnake")
                    .put(8, "monkeywrench")
                    .put(9, "saucepan")
                    .put(10, "periscope")
                    .put(11, "twinpeaks")
                    .put(12, "arch")
                    .put(13, "squarewave")
                    .put(14, "fishhook")
                    .put(15, "hockeysticks")
                    .put(16, "woodendogleg")
                    .put(17, "lightningbranch")
                    .put(18, "flag")
                    .put(19, "splitkey")
                    .put(20, "hairclip")
                    .build();

    public TreetopZone(Context context, int zoneNumber) {
        // getZoneTitle is static, so it can run before super; the title it returns becomes the
        // resource prefix, and 1 is the slot ZoneRegistry gives this zone.
        super("TreetopZone", context, 20, zoneNumber, getZoneTitle(context));
    }

    public static String getZoneTitle(Context context) {
        return context.getString(R.string.treetop_zone);
    }

    @Override
    public Map<Integer, String> getLevelNames() {
        return levelNames;
    }

    @Override
    public String getZoneName() {
        return "treetop";
    }

    @Override
    public int[] getHintIds() {
        return hintIds;
    }
}
