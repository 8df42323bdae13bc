package cache;

import android.graphics.Bitmap;

/**
 * Bitmaps kept in memory by cache key.
 */
public interface MemoryCache {
    Bitmap get(String key);

    void put(String key, Bitmap bitmap);
}
