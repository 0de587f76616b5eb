/*
 * Picks WeakReference as the holder type for this BaseMemoryCache, so a cached bitmap that nothing
 * else holds strongly can be reclaimed by the garbage collector; Loader's fallback configuration
 * uses this cache.
 */
package com.meltavex.storage.custom.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache<Long, Bitmap> {
    @Override
    public Reference<Bitmap> createReference(Bitmap bitmap) {
        return new WeakReference<Bitmap>(bitmap);
    }
}
