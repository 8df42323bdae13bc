package loader;

import android.content.res.Resources;

import cache.MemoryCache;
import image.cache.FileCache;
import imaging.BitmapDecoder;
import imaging.ImageFetcher;

/**
 * The parts a BitmapLoadTask works with. The priority fetcher refuses network URIs (the engine's
 * priorityFlag); the fallback fetcher, for slow networks, is the downloader itself, since the
 * decoder reads each stream whole before decoding.
 */
public class ImageComponents {
    public final ImageFetcher defaultFetcher;
    public final ImageFetcher priorityFetcher;
    public final ImageFetcher fallbackFetcher;
    public final BitmapDecoder bitmapDecoder;
    public final Resources resources;
    public final FileCache diskCache;
    public final MemoryCache memoryCache;

    public ImageComponents(ImageLoaderConfig config) {
        defaultFetcher = config.downloader;
        priorityFetcher = (imageUri, extras) -> {
            if (ImageFetcher.Scheme.HTTP.belongsTo(imageUri) || ImageFetcher.Scheme.HTTPS.belongsTo(imageUri)) {
                throw new IllegalStateException("Network is denied for " + imageUri);
            }
            return defaultFetcher.fetch(imageUri, extras);
        };
        fallbackFetcher = defaultFetcher;
        bitmapDecoder = config.decoder;
        resources = config.context.getResources();
        diskCache = config.diskCache;
        memoryCache = config.memoryCache;
    }
}
