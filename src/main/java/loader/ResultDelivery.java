/*
 * Runnable posted with a finished load: it compares the request's cache key with the key the
 * engine holds for the target, then either shows the bitmap and clears that key or reports a
 * cancellation to the callback.
 */
package loader;

import android.graphics.Bitmap;

import imaging.LoadedFrom;

/**
 * Shows a loaded bitmap on the main thread, unless the view is gone or now waits for another image.
 */
public class ResultDelivery implements Runnable {
    public final Bitmap bitmap;
    public final LoadRequest request;
    public final ImageLoaderEngine engine;
    public final LoadedFrom loadedFrom;

    public ResultDelivery(Bitmap bitmap, LoadRequest request, ImageLoaderEngine engine, LoadedFrom loadedFrom) {
        this.bitmap = bitmap;
        this.request = request;
        this.engine = engine;
        this.loadedFrom = loadedFrom;
    }

    @Override
    public void run() {
        // A reused view registers under a newer key, so a mismatch means this bitmap is stale; a
        // target with no key left also mismatches.
        if (request.target.getView() == null || !request.cacheKey.equals(engine.keyFor(request.target))) {
            if (request.callback != null) {
                request.callback.onCancelled(request.imageUri, request.target.getView());
            }
            return;
        }
        request.target.setBitmap(bitmap);
        // Clearing the key after showing makes any later delivery to this target count as
        // cancelled until it registers again.
        engine.cancel(request.target);
        if (request.callback != null) {
            request.callback.onComplete(request.imageUri, request.target.getView(), bitmap);
        }
    }
}
