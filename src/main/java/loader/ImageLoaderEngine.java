package loader;

import com.cyvalia.gamesdk.imageloader.BitmapLoadTask;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import app.util.CommonUtils;
import imaging.ImageTarget;

/**
 * Runs load tasks: images already on disk go to the cached-task executor, others to the task
 * executor. Keeps the cache key each target waits for, so an older load of a reused view is
 * dropped, and one lock per URI, so one URI is fetched once at a time.
 */
public class ImageLoaderEngine {
    public final ImageLoaderConfig configuration;
    public final ImageComponents components;
    /** Chooses the executor off the main thread, and delivers results when there is no handler. */
    public final Executor executor = CommonUtils.createDiscExecutor();
    public final AtomicBoolean priorityFlag = new AtomicBoolean(false);
    public final AtomicBoolean fallbackFlag = new AtomicBoolean(false);
    public final AtomicBoolean paused = new AtomicBoolean(false);
    public final Object pauseLock = new Object();
    public final Map<Integer, String> targetKeys = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, ReentrantLock> uriLocks = new WeakHashMap<>();

    public ImageLoaderEngine(ImageLoaderConfig configuration) {
        this.configuration = configuration;
        this.components = new ImageComponents(configuration);
    }

    public void submit(final BitmapLoadTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = components.diskCache.getFile(task.imageUri);
                boolean onDisk = file != null && file.exists();
                (onDisk ? configuration.cachedTaskExecutor : configuration.taskExecutor).execute(task);
            }
        });
    }

    public String keyFor(ImageTarget target) {
        return targetKeys.get(target.getId());
    }

    public void register(ImageTarget target, String cacheKey) {
        targetKeys.put(target.getId(), cacheKey);
    }

    public void cancel(ImageTarget target) {
        targetKeys.remove(target.getId());
    }

    public ReentrantLock lockFor(String imageUri) {
        synchronized (uriLocks) {
            ReentrantLock lock = uriLocks.get(imageUri);
            if (lock == null) {
                lock = new ReentrantLock();
                uriLocks.put(imageUri, lock);
            }
            return lock;
        }
    }

    /** Tasks that start while paused wait until resume. */
    public void pause() {
        paused.set(true);
    }

    public void resume() {
        synchronized (pauseLock) {
            paused.set(false);
            pauseLock.notifyAll();
        }
    }
}
