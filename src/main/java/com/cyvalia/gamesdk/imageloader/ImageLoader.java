package com.cyvalia.gamesdk.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.log.Logger;
import app.net.MainThread;
import imaging.ErrorType;
import imaging.ImageCallback;
import imaging.ImageSize;
import imaging.ImageViewTarget;
import loader.ImageLoaderConfig;
import loader.ImageLoaderEngine;
import loader.LoadRequest;
import progress.ProgressListener;

/**
 * Loads remote images into views. EmoSdkManager2.initSdk sets engine and configuration once.
 */
public final class ImageLoader {
    public static ImageLoader instance;

    public volatile ImageLoaderEngine engine;
    public volatile ImageLoaderConfig configuration;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Shows uri in the target, sized for size, else for the view, else for the screen. Null options
     * take the configured display options. Called on the main thread; progress is not reported to
     * progressListener (the copy asks the task itself whether to go on).
     */
    public void load(String uri, ImageViewTarget target, ImageOptions options, ImageCallback callback,
            ProgressListener progressListener, ImageSize size) {
        ImageLoaderEngine engine = this.engine;
        if (engine == null) {
            Logger.logError("ImageLoader is not initialised, cannot load " + uri);
            return;
        }
        if (options == null) {
            options = configuration.displayOptions;
        }
        if (TextUtils.isEmpty(uri)) {
            engine.cancel(target);
            target.setDrawable(options.placeholder);
            if (callback != null) {
                callback.onFailed(uri, target.getView(), ErrorType.IO_ERROR, null);
            }
            return;
        }
        if (size == null) {
            size = sizeOf(target.getView());
        }
        String cacheKey = uri + "_" + size;
        engine.register(target, cacheKey);

        Bitmap cached = configuration.memoryCache.get(cacheKey);
        if (cached != null && !cached.isRecycled() && options.postTransform == null) {
            target.setBitmap(cached);
            engine.cancel(target);
            if (callback != null) {
                callback.onComplete(uri, target.getView(), cached);
            }
            return;
        }
        if (options.loading != null) {
            target.setDrawable(options.loading);
        }
        LoadRequest request = new LoadRequest(uri, cacheKey, target, size, options, callback, engine.lockFor(uri));
        BitmapLoadTask task = new BitmapLoadTask(engine, request, MainThread.getMainHandler());
        if (options.isSynchronous()) {
            task.run();
        } else {
            engine.submit(task);
        }
    }

    /**
     * The view's measured size, else its fixed layout size, else the screen's, per side.
     */
    public static ImageSize sizeOf(ImageView view) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = view.getWidth();
        if (width <= 0 && params != null) {
            width = params.width;
        }
        int height = view.getHeight();
        if (height <= 0 && params != null) {
            height = params.height;
        }
        return new ImageSize(width > 0 ? width : metrics.widthPixels, height > 0 ? height : metrics.heightPixels);
    }
}
