package loader;

import com.cyvalia.gamesdk.imageloader.ImageOptions;

import java.util.concurrent.locks.ReentrantLock;

import imaging.ImageCallback;
import imaging.ImageSize;
import imaging.ImageViewTarget;

/**
 * One load: the URI, where it is shown and how. lock is shared by all loads of the URI.
 */
public class LoadRequest {
    public final String imageUri;
    public final String cacheKey;
    public final ImageViewTarget target;
    public final ImageSize imageSize;
    public final ImageOptions options;
    public final ImageCallback callback;
    public final ReentrantLock lock;

    public LoadRequest(String imageUri, String cacheKey, ImageViewTarget target, ImageSize imageSize,
            ImageOptions options, ImageCallback callback, ReentrantLock lock) {
        this.imageUri = imageUri;
        this.cacheKey = cacheKey;
        this.target = target;
        this.imageSize = imageSize;
        this.options = options;
        this.callback = callback;
        this.lock = lock;
    }
}
