package com.cyvalia.gamesdk.imageloader;

import android.graphics.drawable.Drawable;

import imaging.BitmapTransform;

/**
 * How one image is loaded and shown. placeholder is shown for an empty URI and when loading fails
 * (the builder's error drawable, else its placeholder); loading is shown while the image loads
 * (the builder's loading drawable, else its placeholder). transform runs before the bitmap is
 * cached in memory, postTransform on every display.
 */
public class ImageOptions {
    public final Drawable placeholder;
    public final Drawable loading;
    public int placeholderResId;
    public Object fetchExtras;
    public long delayMillis;
    public boolean synchronous;
    public final boolean useDiskCache;
    public final boolean useMemoryCache;
    public final BitmapTransform transform;
    public final BitmapTransform postTransform;

    public ImageOptions(ImageOptionsBuilder builder) {
        placeholder = builder.error != null ? builder.error : builder.placeholder;
        loading = builder.loading != null ? builder.loading : builder.placeholder;
        useDiskCache = builder.diskCache;
        useMemoryCache = builder.memoryCache;
        transform = builder.preTransform;
        postTransform = builder.postTransform;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public static class ImageOptionsBuilder {
        public Drawable placeholder;
        public Drawable loading;
        public Drawable error;
        public boolean diskCache;
        public boolean memoryCache;
        public BitmapTransform preTransform;
        public BitmapTransform postTransform;
    }

    public static class Builder extends ImageOptionsBuilder {
    }
}
