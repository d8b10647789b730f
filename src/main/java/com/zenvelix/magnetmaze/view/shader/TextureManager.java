/*
 * Uploads a fixed list of bitmap resources as 2D textures, one per texture unit, and reports which
 * unit holds a given resource id. An id's position in the static list from setTextureUnits is both
 * the unit it is uploaded on and the value unitIndexOf returns. setTextureUnits must precede
 * loadTextures and unitIndexOf, and each instance uploads the list at most once.
 */
package com.zenvelix.magnetmaze.view.shader;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.zenvelix.magnetmaze.view.BitmapCache;

public class TextureManager {
    /**
     * Ten unit constants exist, yet at most nine ids are accepted; the array reference is stored
     * as is and shared by all instances.
     */
    public static void setTextureUnits(final int[] textures) {
        if (textures.length >= 10) throw new IndexOutOfBoundsException();
        textureIds = textures;
    }

    /**
     * Returns the first matching position, or -1 for an unregistered id.
     */
    public int unitIndexOf(int id) {
        for (int i = 0; i < textureIds.length; i++)
            if (textureIds[i] == id) return i;
        return -1;
    }

    private static int[] textureIds;
    private final Context context;
    private final BitmapCache textureLoader;
    private static final int[] textureUnitConstants = new int[]{GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2,
            GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4, GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6,
            GLES20.GL_TEXTURE7, GLES20.GL_TEXTURE8, GLES20.GL_TEXTURE9};

    private boolean loaded = false;

    public TextureManager(Context context, BitmapCache textureLoader) {
        this.context = context;
        this.textureLoader = textureLoader;
    }

    /**
     * Only called with registered ids, so handleIndex is from 0 to 8. Each texture is bound on its
     * own unit with linear filtering and no mipmaps, and level 0 is filled from the cached bitmap.
     */
    private void uploadTexture(final int resId) {
        int handleIndex = unitIndexOf(resId);

        final int[] textureHandle = new int[10];
        // One name, at the index that is bound below.
        GLES20.glGenTextures(1, textureHandle, handleIndex);

        Bitmap bitmap = textureLoader.getBitmap(resId);

        GLES20.glActiveTexture(textureUnitConstants[handleIndex]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[handleIndex]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public void loadTextures() {
        if (!loaded) {
            for (int id : textureIds) uploadTexture(id);
            loaded = true;
        }
    }
}
