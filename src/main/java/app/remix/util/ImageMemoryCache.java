package app.remix.util;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

/**
 * LRU cache of soft references, so the system may clear entries under memory pressure even before
 * they are evicted.
 */
public class ImageMemoryCache {
    final ImageResizer imageResizer;
    private LruCache<String, SoftReference<BitmapDrawable>> mBitmapCache;

    public ImageMemoryCache(ImageResizer imageResizer, int size) {
        this.imageResizer = imageResizer;
        // The size counts entries, since sizeOf is not overridden.
        mBitmapCache = new LruCache<String, SoftReference<BitmapDrawable>>(size);
    }

    /**
     * Adds a bitmap drawable to the memory cache.
     *
     * @param data   Unique identifier for the bitmap to store
     * @param drawable The drawable to store
     */
    public void addBitmapToCache(String data, BitmapDrawable drawable) {
        mBitmapCache.put(data, new SoftReference<>(drawable));
    }

    public void clearCache() {
        mBitmapCache.evictAll();
    }

    /**
     * Get from memory cache.
     *
     * @param data Unique identifier for which item to get
     * @return The bitmap drawable if found in cache, null otherwise
     */
    public BitmapDrawable getBitmapFromMemCache(String data) {
        SoftReference<BitmapDrawable> reference = mBitmapCache.get(data);
        // A hit whose soft reference was cleared returns null, the same as a miss.
        return reference != null ? reference.get() : null;
    }
}
