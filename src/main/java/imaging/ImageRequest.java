package imaging;

import com.cyvalia.gamesdk.imageloader.ImageOptions;

/**
 * What the decoder needs for one decode: uri is what is read (a cached file or the original).
 */
public class ImageRequest {
    public final String cacheKey;
    public final String uri;
    public final String originalUri;
    public final ImageSize targetSize;
    public final ScaleMode scaleMode;
    public final ImageFetcher fetcher;
    public final ImageOptions options;

    public ImageRequest(String cacheKey, String uri, String originalUri, ImageSize targetSize,
            ScaleMode scaleMode, ImageFetcher fetcher, ImageOptions options) {
        this.cacheKey = cacheKey;
        this.uri = uri;
        this.originalUri = originalUri;
        this.targetSize = targetSize;
        this.scaleMode = scaleMode;
        this.fetcher = fetcher;
        this.options = options;
    }
}
