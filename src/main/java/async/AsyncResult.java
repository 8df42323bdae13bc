package async;

import android.app.Activity;

import app.net.MainThread;

/**
 * The completed outcome of an asynchronous call. Listeners are posted to the main thread.
 */
public class AsyncResult {
    private final boolean succeeded;
    private final Object result;

    public AsyncResult(boolean succeeded, Object result) {
        this.succeeded = succeeded;
        this.result = result;
    }

    public boolean succeeded() {
        return succeeded;
    }

    /** The call's result; null when it failed. */
    public Object result() {
        return result;
    }

    public AsyncResult addListener(final CompletionListener listener) {
        MainThread.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(AsyncResult.this);
            }
        });
        return this;
    }

    /** As addListener, but the listener is dropped when the activity is gone by then. */
    public AsyncResult addActivityListener(final Activity activity, final CompletionListener listener) {
        MainThread.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    listener.onComplete(AsyncResult.this);
                }
            }
        });
        return this;
    }
}
