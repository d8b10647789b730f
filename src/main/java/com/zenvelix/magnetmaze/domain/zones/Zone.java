/*
 * Base class that turns a zone's level number into a playable Level. Subclasses supply the
 * level-name map, hint ids and fixed name; createLevel maps the number to a name, readPlatformMeta
 * parses that level's JSON raw resource with Gson, and buildLevel combines the meta with outline,
 * ice and heat geometry built from MeshRepository meshes. The resource prefix is lowercased to
 * form raw and drawable resource names, and the stored context serves every lookup.
 */
package com.zenvelix.magnetmaze.domain.zones;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zenvelix.magnetmaze.StreamUtils;
import com.zenvelix.magnetmaze.domain.Ball;
import com.zenvelix.magnetmaze.domain.CaptureZone;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Level;
import com.zenvelix.magnetmaze.domain.Segment;
import com.zenvelix.magnetmaze.domain.SegmentBuilder;
import com.zenvelix.magnetmaze.domain.SegmentFinder;
import com.zenvelix.magnetmaze.domain.TriangleArea;
import com.zenvelix.magnetmaze.model.MeshRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

public abstract class Zone {
    /**
     * Holds the subclass's localized title; it is lowercased with Locale.UK when building resource
     * names, so the case mapping does not change with the device's default locale.
     */
    protected final String resourcePrefix;
    protected final int levelCount;
    protected final int zoneNumber;
    /**
     * Used only as the log tag.
     */
    private final String name;
    private final Context context;
    private final MeshRepository assetStore;
    private final SegmentBuilder loader;
    private final Gson gson = new Gson();

    /**
     * The zoneNumber is the zone's slot in ZoneRegistry, 1 to 5.
     */
    public Zone(String name, Context context, int levelCount, int zoneNumber,
                 String resourcePrefix) {
        this.name = name;
        this.context = context;
        this.levelCount = levelCount;
        this.zoneNumber = zoneNumber;
        this.resourcePrefix = resourcePrefix;
        loader = new SegmentBuilder();
        assetStore = new MeshRepository(context);
    }

    public abstract Map<Integer, String> getLevelNames();

    public abstract String getZoneName();

    /**
     * Default used by every zone shown except ArcticZone, which returns 1.5.
     */
    public float getScaleFactor() {
        return 0.8f;
    }

    public abstract int[] getHintIds();

    public String getResourcePrefix() {
        return resourcePrefix;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public int getZoneNumber() {
        return zoneNumber;
    }

    public int getLevelMenuTitleId() {
        return findDrawable("_level_menu_title");
    }

    public int getLevelMenuOddId() {
        return findDrawable("_level_menu_odd");
    }

    public int getLevelMenuEvenId() {
        return findDrawable("_level_menu_even");
    }

    public int getBackgroundId() {
        return findDrawable("_background");
    }

    public int getPlatformId() {
        return findDrawable("_platform");
    }

    public int getTrophyId() {
        return findDrawable("_trophy");
    }

    /**
     * Returns null rather than throwing for a number missing from getLevelNames, so callers must
     * check the result.
     */
    public Level createLevel(GameController controller, int levelNumber) {
        if (getLevelNames().containsKey(levelNumber)) {
            return buildLevel(controller, levelNumber,
                    getLevelNames().get(levelNumber));
        } else {
            Log.e(name, "Level number not known: " + levelNumber);
            return null;
        }
    }

    protected Level buildLevel(GameController controller, int levelNumber,
                                String levelName) {
        // Fields absent from the JSON stay null or zero after Gson parsing and are passed on to
        // Ball, CaptureZone and Level unchanged.
        PlatformMeta meta = readPlatformMeta(levelName);
        // Each level gets a single ball, placed at the meta ball position.
        Ball[] balls = new Ball[]{ new Ball(meta.ballPosition, controller) };
        CaptureZone goalZone = new CaptureZone(meta.goalPosition);
        Segment[] outline = loader.buildOutline(
                assetStore.getPlatformMesh(resourcePrefix, levelName));
        // Ice uses the same outline builder as the platform but is wrapped in a SegmentFinder,
        // while heat is built as triangles into a TriangleArea.
        SegmentFinder ice = new SegmentFinder(loader.buildOutline(
                assetStore.getIceMesh(resourcePrefix, levelName)));
        TriangleArea heat = new TriangleArea(loader.buildTriangles(
                assetStore.getHeatMesh(resourcePrefix, levelName)));

        return new Level(resourcePrefix, levelName, levelNumber, balls, outline,
                goalZone, meta.maximumUserMagnets, context,
                meta.staticMagnetPositions, resolveHints(meta),
                meta.goldMedalMagnetCountThreshold, ice, heat,
                meta.tornadoPositions);
    }

    public PlatformMeta getPlatformMeta(int levelNumber) {
        if (getLevelNames().containsKey(levelNumber)) {
            return readPlatformMeta(getLevelNames().get(levelNumber));
        } else {
            Log.e(name, "Level number not known: " + levelNumber);
            return null;
        }
    }

    public PlatformMeta readPlatformMeta(String levelName) {
        int id;
        // Level 9 of ArcticZone, "gem", gives "platform_" plus the lowercased prefix plus
        // "_gem_meta"; this local name shadows the field, hence this.name in the log call.
        String name = "platform_" + resourcePrefix.toLowerCase(Locale.UK) + "_" +
                levelName + "_meta";
        id = context.getResources().getIdentifier(name, "raw",
                context.getPackageName());
        InputStream is =
                context.getResources().openRawResource(id);
        String json;
        // Only an IOException while reading is caught; it is logged and the method returns null.
        try {
            json = StreamUtils.readAll(is);
        } catch (IOException ex) {
            Log.e(this.name, "Platform meta not found: " + name);
            return null;
        }
        return gson.fromJson(json, PlatformMeta.class);
    }

    /**
     * Backs the six drawable getters above; like getIdentifier, it returns 0 when no drawable is
     * named with the lowercased prefix plus the suffix.
     */
    private int findDrawable(String suffix) {
        String resourceName = resourcePrefix.toLowerCase(Locale.UK) + suffix;
        return context.getResources().getIdentifier(resourceName, "drawable",
                context.getPackageName());
    }

    // Hint entries in the meta file are string resource names.
    private String[] resolveHints(PlatformMeta meta) {
        // A meta file without hints yields null rather than an empty array, while an empty hints
        // list yields an empty array.
        if (meta.hints == null) return null;
        String[] resolved = new String[meta.hints.length];
        for (int i = 0; i < meta.hints.length; i++) {
            // Each name becomes a resource id and then localized text; a name with no matching
            // string gives id 0, and getString throws Resources.NotFoundException.
            resolved[i] = context.getString(context.getResources().getIdentifier(
                    meta.hints[i], "string", context.getPackageName()));
        }
        return resolved;
    }
}
