/*
 * Loads images through the ImageLoader singleton into ImageViews, with both caches on and separate
 * drawables for loading and failure, and tells images apart by the colour of the shown bitmap's
 * centre pixel. State.imageRequests records the downloads the server received, so a count of one
 * proves that later loads came from a cache. The tests cover memory and disk hits, a failed
 * download, and a view reused while an earlier load for it is still blocked.
 */
package com.cyvalia.gamesdk.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;

import imaging.ErrorType;
import imaging.ImageCallback;
import imaging.ImageSize;
import imaging.ImageViewTarget;
import server.State;
import support.AppTest;

/** The loader as the SDK start sets it up, loading images the server stand-in serves. */
public class ImageLoaderTest extends AppTest {
    static final String RED = "https://api.gameserver.example/img/ff0000.png";
    static final String GREEN = "https://api.gameserver.example/img/00ff00.png";
    /**
     * The loader is the one shared instance, configured as the SDK start sets it up.
     */
    final ImageLoader loader = ImageLoader.getInstance();

    /**
     * Gray is shown while an image loads and blue after a failure, so the colour of the drawable
     * tells which stage a view is in.
     */
    static ImageOptions options() {
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
        builder.diskCache = true;
        builder.memoryCache = true;
        builder.loading = new ColorDrawable(Color.GRAY);
        builder.placeholder = new ColorDrawable(Color.BLUE);
        return new ImageOptions(builder);
    }

    /**
     * No callbacks are passed, and a null size leaves the target size to the loader.
     */
    ImageView load(String url, ImageSize size) {
        ImageView view = new ImageView(app());
        loader.load(url, new ImageViewTarget(view), options(), null, null, size);
        return view;
    }

    static Bitmap bitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    static int shown(ImageView view) {
        Bitmap bitmap = bitmap(view);
        // A view without a bitmap gives 0, which is not an opaque colour, so it never matches the
        // colour a test expects.
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void memoryAndDiskCacheHitsFetchTheImageOnce() {
        ImageView first = load(RED, new ImageSize(64, 32));
        waitFor("the downloaded image", () -> bitmap(first) != null);
        assertEquals(Color.RED, shown(first));

        // The same image at the same size is shown from memory before load returns.
        ImageView second = load(RED, new ImageSize(64, 32));
        // A memory hit sets the very same Bitmap object before load returns, with no wait needed.
        assertSame(bitmap(first), bitmap(second));

        // At another size it is decoded again, from the file the first load saved.
        ImageView third = load(RED, new ImageSize(32, 16));
        waitFor("the image from disk", () -> bitmap(third) != null);
        assertEquals(Color.RED, shown(third));
        assertEquals(1, State.imageRequests.size());
    }

    @Test
    public void failedDownloadShowsThePlaceholder() {
        // Marking the image's path as failing makes the server refuse that download.
        State.failingPaths.add("/img/ff0000.png");
        ImageView view = load(RED, null);
        // The loading drawable is set before load returns, and the placeholder replaces it after
        // the failure.
        assertEquals(Color.GRAY, ((ColorDrawable) view.getDrawable()).getColor());

        waitFor("the placeholder", () -> view.getDrawable() instanceof ColorDrawable
                && ((ColorDrawable) view.getDrawable()).getColor() == Color.BLUE);
    }

    @Test
    public void reusedViewShowsOnlyItsLatestImage() {
        ImageView green = load(GREEN, null);
        waitFor("the green image", () -> bitmap(green) != null);
        // The red load waits for its URI's lock, as behind another load of the same image.
        ReentrantLock lock = loader.engine.lockFor(RED);
        lock.lock();
        ImageView view = new ImageView(app());
        boolean[] cancelled = {false};
        loader.load(RED, new ImageViewTarget(view), options(), new ImageCallback() {
            @Override
            public void onComplete(String imageUri, View v, Bitmap bitmap) {
            }

            @Override
            public void onFailed(String imageUri, View v, ErrorType type, Throwable cause) {
            }

            @Override
            public void onCancelled(String imageUri, View v) {
                cancelled[0] = true;
            }
        }, null, null);
        // hasQueuedThreads turns true once the red load is waiting on the lock, so the green load
        // below is surely the later one.
        waitFor("the red load to wait", lock::hasQueuedThreads);

        // The view is reused for the green image before the red one is loaded.
        loader.load(GREEN, new ImageViewTarget(view), options(), null, null, null);
        lock.unlock();
        // When it is released, the red load finds that its view now belongs to a newer load and
        // reports onCancelled instead of setting its image.
        waitFor("the red load to be dropped", () -> cancelled[0]);
        assertEquals(Color.GREEN, shown(view));
        // The single request is the first green download; the red image was never fetched.
        assertEquals(1, State.imageRequests.size());
    }
}
