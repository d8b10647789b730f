/*
 * Loads meshes from raw resources through ObjMeshReader and caches each one for reuse. Fixed
 * shapes are cached in single fields, while platform, ice and heat meshes are cached per zone and
 * then per platform. Resource names are built from the zone and platform names, with a suffix for
 * ice and heat variants, and those variants fall back to an empty Mesh when no resource exists.
 */
package com.zenvelix.magnetmaze.model;

import android.content.Context;

import com.zenvelix.magnetmaze.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MeshRepository {
    private Mesh sphere = null;
    private Mesh square = null;
    private Mesh tiledSquare = null;
    private final Context context;
    /**
     * Two-level caches mapping zone name, then platform name, to a Mesh.
     */
    private Map<String, Map<String, Mesh>> heatMeshes = new HashMap<>();
    private Map<String, Map<String, Mesh>> iceMeshes = new HashMap<>();
    private final ObjMeshReader loader;
    private Map<String, Map<String, Mesh>> platformMeshes = new HashMap<>();

    public MeshRepository(Context context) {
        this.loader = new ObjMeshReader(context);
        this.context = context;
    }

    private Mesh loadMesh(String zoneName, String platformName, Map<String, Map<String, Mesh>> cache, String suffix) {
        if (!cache.containsKey(zoneName)) {
            cache.put(zoneName, new HashMap<>());
        }
        Map<String, Mesh> zoneMeshes = cache.get(zoneName);
        if (!zoneMeshes.containsKey(platformName)) {
            String name = buildRawName(zoneName, platformName) + suffix;
            // getIdentifier returns 0 when no raw resource has this name, so the check below
            // stores an empty Mesh instead of reading.
            int resourceId = this.context.getResources().getIdentifier(name, "raw", this.context.getPackageName());
            zoneMeshes.put(platformName, resourceId > 0 ? this.loader.readMesh(resourceId) : new Mesh());
        }
        return zoneMeshes.get(platformName);
    }

    private String buildRawName(String zoneName, String platformName) {
        // The zone name is lowercased with a fixed locale so the name does not vary with device
        // language, e.g. zone "Desert" and platform "a" give platform_desert_a.
        return "platform_" + zoneName.toLowerCase(Locale.UK) + "_" + platformName;
    }

    public Mesh getSphere() {
        // Loaded on first request and shared by every later call.
        if (this.sphere == null) {
            this.sphere = this.loader.readMesh(R.raw.sphere);
        }
        return this.sphere;
    }

    public Mesh getPlatformMesh(String zoneName, String platformName) {
        if (!this.platformMeshes.containsKey(zoneName)) {
            this.platformMeshes.put(zoneName, new HashMap<>());
        }
        Map<String, Mesh> zoneMeshes = this.platformMeshes.get(zoneName);
        if (!zoneMeshes.containsKey(platformName)) {
            // Unlike loadMesh, this path has no empty-mesh fallback; the looked-up id goes to the
            // reader as is.
            zoneMeshes.put(platformName, this.loader.readMesh(this.context.getResources().getIdentifier(buildRawName(zoneName, platformName), "raw", this.context.getPackageName())));
        }
        return zoneMeshes.get(platformName);
    }

    public Mesh getSquare() {
        if (this.square == null) {
            this.square = this.loader.readMesh(R.raw.square);
        }
        return this.square;
    }

    public Mesh getIceMesh(String zoneName, String platformName) {
        // Shares loadMesh with heat meshes, and the suffix selects the resource, e.g.
        // platform_desert_a_ice.
        return loadMesh(zoneName, platformName, this.iceMeshes, "_ice");
    }

    public Mesh getTiledSquare() {
        if (this.tiledSquare == null) {
            this.tiledSquare = this.loader.readMesh(R.raw.tiled_square);
        }
        return this.tiledSquare;
    }

    public Mesh getHeatMesh(String zoneName, String platformName) {
        return loadMesh(zoneName, platformName, this.heatMeshes, "_heat");
    }
}
