package com.milaria.weather.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Decoded drawable resources, kept by resource id so that a background is decoded once; the cache
 * holds up to an eighth of the app's memory.
 */
public class BitmapCache {

    private static final LruCache<Integer, Bitmap> CACHE =
            new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(Integer key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** The bitmap of a drawable resource, or null when it can't be decoded. */
    public Bitmap getBitmap(int resId, Context context) {
        Bitmap bitmap = CACHE.get(resId);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                CACHE.put(resId, bitmap);
            }
        }
        return bitmap;
    }
}
