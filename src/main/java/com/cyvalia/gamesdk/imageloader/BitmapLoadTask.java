/*
 * Loads one image request for a view target. It waits while the engine is paused, applies an
 * optional delay, then holds the request's lock while it tries the memory cache, the disk cache
 * and finally the network, decoding to suit the view's scale mode. Fresh bitmaps are transformed
 * and put in memory, while postTransform is applied on every delivery. The task stops when the
 * target view has been collected or the engine's key for the target changes, posting a
 * FailureNotifier. Load errors instead show the placeholder and call the callback. All output goes
 * through post.
 */
package com.cyvalia.gamesdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import app.util.CommonUtils;
import loader.FailureNotifier;
import loader.ImageComponents;
import loader.ImageLoaderEngine;
import loader.LoadRequest;
import loader.ResultDelivery;

import cache.MemoryCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

import imaging.BitmapDecoder;
import imaging.DrawableTarget;
import imaging.ErrorType;
import imaging.ImageCallback;
import imaging.ImageFetcher;
import imaging.ImageRequest;
import imaging.ImageSize;
import imaging.ImageTarget;
import imaging.ImageViewTarget;
import imaging.LoadedFrom;
import imaging.ScaleMode;

import progress.ProgressListener;

public final class BitmapLoadTask implements Runnable, ProgressListener {

  public final ImageLoaderEngine engine;
  public final LoadRequest request;
  public final Handler handler;

  public final ImageComponents components;
  public final ImageFetcher defaultFetcher;
  public final ImageFetcher priorityFetcher;
  public final ImageFetcher fallbackFetcher;
  public final BitmapDecoder bitmapDecoder;

  public final String imageUri;
  public final String cacheKey;
  public final ImageTarget target;
  public final ImageSize displaySize;
  public final ImageOptions options;
  public final ImageCallback callback;
  /**
   * Taken from options; when true the result is delivered inline and no error or cancel
   * notification is posted.
   */
  public final boolean runSynchronously;

  /**
   * Updated as loading proceeds and handed to ResultDelivery, so it reports the source that
   * produced the final bitmap.
   */
  public LoadedFrom loadedFrom = LoadedFrom.NETWORK;

  public BitmapLoadTask(ImageLoaderEngine engine, LoadRequest request, Handler handler) {
    this.engine = engine;
    this.request = request;
    this.handler = handler;

    components = engine.components;
    defaultFetcher = components.defaultFetcher;
    priorityFetcher = components.priorityFetcher;
    fallbackFetcher = components.fallbackFetcher;
    bitmapDecoder = components.bitmapDecoder;

    imageUri = request.imageUri;
    cacheKey = request.cacheKey;
    target = request.target;
    displaySize = request.imageSize;
    options = request.options;
    callback = request.callback;
    runSynchronously = options.isSynchronous();
  }

  /**
   * When sync is true the runnable runs on the caller's thread. Otherwise a null handler sends the
   * work to the engine's executor instead of a handler thread.
   */
  public static void post(Runnable runnable, boolean sync, Handler handler, ImageLoaderEngine engine) {
    if (sync) {
      runnable.run();
    } else if (handler == null) {
      engine.executor.execute(runnable);
    } else {
      handler.post(runnable);
    }
  }

  public Bitmap decodeBitmap(String uri) throws IOException {
    // Requires target to be an ImageViewTarget; any other target type fails here with
    // ClassCastException.
    ImageViewTarget viewTarget = (ImageViewTarget) target;
    ImageView imageView = (ImageView) viewTarget.viewRef.get();
    // CROP stays the default when the view has been collected or its scale type matches no case.
    ScaleMode scaleMode = ScaleMode.CROP;
    if (imageView != null) {
      switch (imageView.getScaleType()) {
        case FIT_CENTER:
        case FIT_XY:
        case FIT_START:
        case FIT_END:
        case CENTER_INSIDE:
          scaleMode = ScaleMode.FIT_INSIDE;
          break;
        case CENTER:
        case CENTER_CROP:
        case MATRIX:
          scaleMode = ScaleMode.CROP;
          break;
      }
    }

    ImageRequest decodeRequest = new ImageRequest(cacheKey, uri, imageUri, displaySize, scaleMode, selectFetcher(),  options);

    return bitmapDecoder.decode(decodeRequest);
  }

  public void notifyError(final ErrorType type, final Throwable throwable) {
    // Thread.interrupted clears the interrupt flag, so this check consumes a pending interrupt.
    if (runSynchronously || isThreadInterrupted() || isCancelled()) {
      return;
    }
    Runnable r = new Runnable() {
      @Override
      public void run() {
        boolean hasPlaceholder = options.placeholder != null || options.placeholderResId !=0;
        if (hasPlaceholder) {
          Drawable placeholder = options.placeholder;
          // A resource id takes precedence over a placeholder drawable when both are set.
          if (options.placeholderResId != 0) {
            placeholder = components.resources.getDrawable(options.placeholderResId);
          }
          ((DrawableTarget) target).setDrawable(placeholder);
        }
        if (callback != null) {
          callback.onFailed(imageUri, ((ImageViewTarget) target).getView(), type, throwable);
        }
      }
    };
    // Always posted asynchronously, to the handler or, when there is none, to the executor.
    post(r, false, handler, engine);
  }

  public void throwIfCancelled() throws CancelledException {
    if (isTargetCollected()) {
      throw new CancelledException();
    }
    if (isKeyChanged()) {
      throw new CancelledException();
    }
  }

  public boolean isTargetCollected() {
    return ((DrawableTarget) target).viewRef.get() == null;
  }

  public boolean isKeyChanged() {
    // Cancels when the key the engine now holds for this target no longer equals the key this task
    // is loading.
    return !cacheKey.equals(engine.keyFor(target));
  }

  public ImageFetcher selectFetcher() {
    // priorityFlag wins over fallbackFlag, and with neither set defaultFetcher is used. The flags
    // are read on each call, so download and decode can pick different fetchers.
    return engine.priorityFlag.get() ? priorityFetcher
        : engine.fallbackFlag.get() ? fallbackFetcher : defaultFetcher;
  }

  public boolean isCancelled() {
    return isTargetCollected() || isKeyChanged();
  }

  public boolean isThreadInterrupted() {
    return Thread.interrupted();
  }

  public boolean downloadToDisk() {
    // Stays false on a null stream or any IOException, which sends loadBitmap to decode the
    // original URI instead.
    boolean fetched = false;
    try {
      ImageFetcher fetcher = selectFetcher();
      InputStream stream = fetcher.fetch(imageUri, options.fetchExtras);
      if (stream == null) {
        return false;
      }
      try {
        // Passing this makes the task the ProgressListener for the save. The stream is closed
        // whether or not saving succeeds.
        fetched = components.diskCache.save(imageUri,  stream, this);
      } finally {
        CommonUtils.closeQuietly(stream);
      }
    } catch (IOException ignore) {
    }
    return fetched;
  }

  public Bitmap loadBitmap() throws CancelledException {
    Bitmap bitmap = null;
    try {
      File file = components.diskCache.getFile(imageUri);
      if (file != null && file.exists()) {
        // Set before the decode, and reset to NETWORK below if the cached file gives no usable
        // bitmap.
        loadedFrom = LoadedFrom.DISC_CACHE;

        throwIfCancelled();

        String fileUri = ImageFetcher.Scheme.FILE.wrap(file.getAbsolutePath());
        bitmap = decodeBitmap(fileUri);
      }
      // A null bitmap or one with a non-positive dimension counts as a miss, e.g. a 0x100 result
      // from the cached file leads to a network load.
      if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
        loadedFrom = LoadedFrom.NETWORK;

        String decodeUri = imageUri;

        // Without disk caching, or when the download fails, the original URI is decoded directly.
        if (options.useDiskCache && downloadToDisk()) {
          file = components.diskCache.getFile(imageUri);
          if (file != null) {
            decodeUri = ImageFetcher.Scheme.FILE.wrap(file.getAbsolutePath());
          }
        }
        bitmap = decodeBitmap(decodeUri);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
          // The unusable bitmap is still returned; only the error is reported here.
          notifyError(ErrorType.DECODING_ERROR, null);
        }
      }
    }
    catch(IllegalStateException e){
      // An IllegalStateException from fetching or decoding is reported as NETWORK_DENIED.
      notifyError(ErrorType.NETWORK_DENIED, null);
    } catch (CancelledException e) {
      // Rethrown ahead of the Throwable catch, which would otherwise swallow the cancellation.
      throw e;
    } catch (IOException e) {
      notifyError(ErrorType.IO_ERROR, e);
    } catch (OutOfMemoryError e) {
      notifyError(ErrorType.OUT_OF_MEMORY, e);
    } catch (Throwable e) {
      notifyError(ErrorType.UNKNOWN, e);
    }
    return  bitmap;
  }

  @Override
  public void run() {
    boolean cancelDispatcher = false;
    // Checked again under pauseLock so that a resume between the two checks does not leave the
    // task waiting. An interrupt during the wait cancels the task.
    if (engine.paused.get()) {
      synchronized (engine.pauseLock) {
        if (engine.paused.get()) {
          try {
            engine.pauseLock.wait();
          } catch (InterruptedException e) {
            cancelDispatcher = true;
          }
        }
      }
    }
    // A target collected or re-keyed during the pause ends the task without any notification.
    cancelDispatcher = cancelDispatcher || isCancelled();
    if (cancelDispatcher) {
      return;
    }

    cancelDispatcher = false;
    if (options.delayMillis > 0) {
      try {
        Thread.sleep(options.delayMillis);
      } catch (InterruptedException e) {
        cancelDispatcher = true;
      }
      // The cancel checks run again after sleeping, because the view may have changed during the
      // delay.
      cancelDispatcher = cancelDispatcher || isCancelled();
    }
    if (cancelDispatcher) {
      return;
    }

    Bitmap bitmap = null;
    final ReentrantLock loadFromUriLock = request.lock;
    // The lock covers the cache lookup through the transforms, so tasks sharing it do not load at
    // the same time. The finally block releases it on every exit.
    loadFromUriLock.lock();
    try {
      throwIfCancelled();
      MemoryCache memoryCache = components.memoryCache;
      bitmap = memoryCache.get(cacheKey);
      // A recycled cached bitmap is treated as a miss and loaded again.
      if (bitmap == null || bitmap.isRecycled()) {
        bitmap = loadBitmap();
        if (bitmap == null) {
          // loadBitmap has already reported the error, so neither a delivery nor a FailureNotifier
          // is posted.
          return;
        }
        throwIfCancelled();
        if (isThreadInterrupted()) {
          throw new CancelledException();
        }
        if (options.transform != null) {
          // transform runs before caching, so the memory cache holds the transformed bitmap.
          // postTransform below is never cached and also runs on memory-cache hits.
          bitmap = options.transform.transform(bitmap);
        }
        if (bitmap != null && options.useMemoryCache) {
          memoryCache.put(cacheKey, bitmap);
        }
      } else {
        loadedFrom = LoadedFrom.MEMORY_CACHE;
      }
      if (bitmap != null && options.postTransform != null) {
        bitmap = options.postTransform.transform(bitmap);
      }

      throwIfCancelled();
      if (isThreadInterrupted()) {
        throw new CancelledException();
      }
    } catch (final CancelledException e) {
      // Skipped in synchronous mode. The interrupt check here also clears the flag.
      if (!runSynchronously && !isThreadInterrupted()) {
        post(new FailureNotifier(this), false, handler, engine);
      }
      return;
    } finally {
      loadFromUriLock.unlock();
    }

    ResultDelivery delivery = new ResultDelivery(bitmap, request, engine, loadedFrom);
    // Delivered inline when synchronous; otherwise post sends it to the handler or the executor.
    post(delivery, runSynchronously, handler, engine);
  }

  /**
   * A non-static inner class with no message or cause, used only to unwind run when the load is no
   * longer wanted.
   */
  public class CancelledException extends Exception {}
}
