/*
 * Moves the image loader's parts from a mutable Builder into final fields. The constructor copies
 * each copied builder field once, so reassigning a builder field afterwards does not reach a built
 * config. ImageLoaderEngine and ImageComponents read their executors, caches, fetcher and decoder
 * from these fields.
 */
package loader;

import android.content.Context;

import com.cyvalia.gamesdk.imageloader.ImageOptions;

import java.util.concurrent.Executor;

import cache.MemoryCache;
import image.cache.FileCache;
import image.cache.FileNameGenerator;
import imaging.BitmapDecoder;
import imaging.ImageFetcher;

/**
 * The image loader's parts, fixed once built. EmoSdkManager2.initSdk fills every builder field.
 */
public class ImageLoaderConfig {
    public final Context context;
    public final Executor taskExecutor;
    /**
     * Runs tasks whose image file is already in the disk cache; ImageLoaderEngine.submit picks it
     * over taskExecutor in that case.
     */
    public final Executor cachedTaskExecutor;
    public final FileCache diskCache;
    public final MemoryCache memoryCache;
    public final ImageFetcher downloader;
    public final BitmapDecoder decoder;
    public final ImageOptions displayOptions;

    public ImageLoaderConfig(Builder builder) {
        context = builder.context;
        taskExecutor = builder.taskExecutor;
        cachedTaskExecutor = builder.cachedTaskExecutor;
        diskCache = builder.diskCache;
        memoryCache = builder.memoryCache;
        downloader = builder.downloader;
        decoder = builder.decoder;
        displayOptions = builder.displayOptions;
    }

    public static class Builder {
        public final Context context;
        public Executor taskExecutor;
        public Executor cachedTaskExecutor;
        /**
         * customExecutor, customCachedExecutor and fileNameGenerator stay on the builder; the
         * config constructor copies none of them.
         */
        public boolean customExecutor;
        public boolean customCachedExecutor;
        public FileCache diskCache;
        public FileNameGenerator fileNameGenerator;
        public MemoryCache memoryCache;
        public ImageFetcher downloader;
        public BitmapDecoder decoder;
        public ImageOptions displayOptions;

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in, so the config holds no
            // reference to a shorter-lived context such as an Activity.
            this.context = context.getApplicationContext();
        }
    }
}
