package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps bitmaps up to maxBytes in total, dropping the least recently used first.
 */
public class LruMemoryCache implements MemoryCache {
    public final LruCache<String, Bitmap> cache;

    public LruMemoryCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
