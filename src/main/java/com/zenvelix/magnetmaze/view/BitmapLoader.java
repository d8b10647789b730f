/*
 * Decodes drawable resources downsampled to roughly screen size, and computes view heights that
 * keep a resource's aspect ratio. Image sizes come from a bounds-only decode run before any pixel
 * decode. The two adjust methods post an adjuster through a Handler, and the adjuster then hands
 * the work to the UI thread, so sizes are read when the task runs, not at call time.
 */
package com.zenvelix.magnetmaze.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

public class BitmapLoader {
    final Activity activity;
    private final int longerScreenSide;

    public BitmapLoader(Activity activity) {
        this.activity = activity;
        Point size = new ScreenSize(activity).getSize();
        // the longer screen side bounds decoded bitmaps in both directions
        this.longerScreenSide = size.x < size.y ? size.y : size.x;
    }

    /**
     * Returns a power of two, doubling only while both sides still exceed their bounds. With
     * bounds 1920, a 4000x3000 image gives 2, decoding to 2000x1500 once the height fits. A
     * 1000x3000 image gives 1 because its width already fits.
     */
    private static int computeSampleSize(int width, int height, int maxWidth, int maxHeight) {
        int scale = 1;

        if (height > maxHeight || width > maxWidth) {
            while (height / scale > maxHeight && width / scale > maxWidth) {
                scale *= 2;
            }
        }

        return scale;
    }

    private static int computeSampleSizeFor(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        return computeSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
    }

    private static Bitmap decodeSampledResource(Resources resources, int resourceId, int maxWidth, int maxHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, options);

        // The first decode only filled outWidth and outHeight. Clearing inJustDecodeBounds makes
        // the second call return pixels at the chosen sample size.
        options.inSampleSize = computeSampleSizeFor(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(resources, resourceId, options);
    }

    private BitmapFactory.Options readResourceBounds(int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), resourceId, options);
        return options;
    }

    public int scaledHeight(int resourceId, int width) {
        BitmapFactory.Options bounds = readResourceBounds(resourceId);

        // For example, an 800x400 resource at width 1080 gives a scale of 1.35 and a height of
        // 540.
        float scaleX = width / (float)bounds.outWidth;
        return (int)(scaleX * bounds.outHeight);
    }

    public Bitmap loadBitmap(int resourceId) {
        return decodeSampledResource(activity.getResources(), resourceId, longerScreenSide, longerScreenSide);
    }

    public void adjustHeightToAspect(View view, int backgroundResourceId) {
        // new Handler() binds to the calling thread's Looper, so both adjust methods must be
        // called on a thread that has one.
        Handler handler = new Handler();
        handler.post(new ViewHeightAdjuster(this, view, backgroundResourceId));
    }

    public void adjustHeightToScreenWidth(View view, int backgroundResourceId) {
        Handler handler = new Handler();
        handler.post(new ScreenHeightAdjuster(this, view, backgroundResourceId));
    }
}
