/*
 * Holds bitmaps in one process-wide LRU cache keyed by string, sized to a quarter of the heap
 * limit and measured in kilobytes.
 */
package com.galrefen.t24haber.helper;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

public class CacheHelper
{
    private static LruCache<String, Bitmap> cache;

    public static void initCache() {

        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // With a 256 MB heap limit, maxMemory is 262144 KB and the cache holds 65536 KB.
        final int cacheSize = maxMemory / 4;

        Log.e("CACHE SIZE:", String.valueOf(cacheSize / 1024) + "kb");

        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized void addBitmapToCache(String key, Bitmap image) {
        // The first image stored under a key stays; later ones are dropped.
        if(getBitmapFromCache(key) == null && key != null && image != null) {
            cache.put(key, image);
        }
    }

    public static synchronized Bitmap getBitmapFromCache(String key) {
        return cache.get(key);
    }
}
