/*
 * Process-wide LRU cache of bitmaps keyed by string and sized as a fraction of the heap. Null keys
 * and values are ignored rather than passed to LruCache, which rejects them.
 */
package com.taltafen.qredpacket.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存中的头像缓存（按用户 id）
 */
public class NativeImageLoader {

    private static NativeImageLoader instance;
    private final LruCache<String, Bitmap> memoryCache;

    private NativeImageLoader() {
        // The capacity in KB is one eighth of the maximum heap; for example, a 256 MB maximum
        // gives 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Must use the same unit as cacheSize, which is kilobytes.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized NativeImageLoader getInstance() {
        if (instance == null) {
            instance = new NativeImageLoader();
        }
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return memoryCache.get(key);
    }

    /**
     * 放入或替换 key 对应的图片
     */
    public void updateBitmapFromCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }
}
