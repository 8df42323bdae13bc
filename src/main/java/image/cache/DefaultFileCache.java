package image.cache;

import java.io.File;

/**
 * Default implementation of FileCache.
 * Cache file name is UID of image URI hash code.
 */
public class DefaultFileCache extends BaseFileCache {  //默认磁盘缓存
    /**
     * reserveCacheDir becomes the fallback directory used when cacheDir cannot be created.
     */
    public DefaultFileCache(File cacheDir, File reserveCacheDir, CacheNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
