/*
 * Runs as the last step of FileDownloadTask, on that task's thread. errorMsg decides whether the
 * temp file is moved into place or deleted. The registry entry for key is removed once, and every
 * listener taken from it is told on the main looper.
 */
package app.net;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Ends a download: moves tmp to dest, removes key from DownloadRegistry and tells its listeners
 * (or the given listener, when none are registered) on the main thread.
 */
public class FileCopyTask implements Runnable {
    public final File tmp;
    public final File dest;
    public final String key;
    public final DownloadRegistry.DownloadListener listener;
    /**
     * Set by FileDownloadTask when the download failed.
     */
    public String errorMsg;

    public FileCopyTask(File tmp, File dest, String key, DownloadRegistry.DownloadListener listener) {
        this.tmp = tmp;
        this.dest = dest;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (errorMsg == null) {
            // An existing dest is deleted first so the rename can put the new file in its place. A
            // failed rename becomes the error.
            if (dest.exists()) {
                dest.delete();
            }
            if (!tmp.renameTo(dest)) {
                errorMsg = "move " + tmp + " to " + dest + " failed";
            }
        }
        if (errorMsg != null) {
            // After a failed download or a failed move, the leftover temp file is removed.
            tmp.delete();
        }
        // remove both clears the key and takes its listeners. When nothing was registered under
        // key, only the constructor's listener is notified.
        List<DownloadRegistry.DownloadListener> registered = DownloadRegistry.listenersByKey.remove(key);
        final List<DownloadRegistry.DownloadListener> listeners =
                registered != null ? registered : Collections.singletonList(listener);
        // errorMsg is a mutable field, so it is copied into a final local for the posted Runnable.
        final String error = errorMsg;
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (DownloadRegistry.DownloadListener l : listeners) {
                    if (error == null) {
                        l.onSuccess(dest.getAbsolutePath());
                    } else {
                        l.onFailure(error);
                    }
                }
            }
        };
        synchronized (MainThread.class) {
            MainThread.getMainHandler().post(notify);
        }
    }
}
