/*
 * Holds the decoded bitmaps one zone needs, keyed by drawable resource id. All seven are loaded on
 * the first getBitmap call and recycled on request. The ids match the texture units that
 * ViewSurface.loadLevel registers, so adding a texture there needs a matching entry here.
 */
package com.zenvelix.magnetmaze.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.Zone;

import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    private final BitmapLoader bitmapLoader;
    private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
    private final Zone zone;

    private boolean loaded = false;

    public BitmapCache(Activity activity, Zone zone) {
        this.bitmapLoader = new BitmapLoader(activity);
        this.zone = zone;
    }

    private void preloadBitmaps() {
        bitmaps.put(zone.getPlatformId(), bitmapLoader.loadBitmap(zone.getPlatformId()));
        bitmaps.put(R.drawable.platform_ice, bitmapLoader.loadBitmap(R.drawable.platform_ice));
        bitmaps.put(R.drawable.heat, bitmapLoader.loadBitmap(R.drawable.heat));
        bitmaps.put(R.drawable.tornado, bitmapLoader.loadBitmap(R.drawable.tornado));
        bitmaps.put(zone.getBackgroundId(), bitmapLoader.loadBitmap(zone.getBackgroundId()));
        bitmaps.put(R.drawable.goal, bitmapLoader.loadBitmap(R.drawable.goal));
        bitmaps.put(R.drawable.magnet_influence_disc, bitmapLoader.loadBitmap(R.drawable.magnet_influence_disc));

        loaded = true;
    }

    /**
     * Any id outside the preloaded set returns null and logs a stack trace that points at the
     * caller.
     */
    public Bitmap getBitmap(int bitmapId) {
        if (!loaded) {
            preloadBitmaps();
        }

        Bitmap bitmap = bitmaps.get(bitmapId);

        if (bitmap == null) {
            Log.e("BitmapCache", "Bitmap not cached.", new Exception());
        }

        return bitmap;
    }

    /**
     * Resetting loaded makes a later getBitmap decode fresh copies, which replace the recycled
     * entries under the same keys.
     */
    public void recycleBitmaps() {
        for (Bitmap bitmap : bitmaps.values()) {
            bitmap.recycle();
        }

        loaded = false;
    }
}
