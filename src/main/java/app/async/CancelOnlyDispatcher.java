/*
 * Forwards only canceled task results to a CancelListener through the given executor, and cancel()
 * switches that forwarding off. onResult checks the callback under the lock and then queues a
 * CancelNotifier. The notifier checks it again and calls the listener while holding the same lock,
 * so cancel() waits for a running callback, and no callback starts once cancel() has returned.
 */
package app.async;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

final class CancelOnlyDispatcher implements Listener {
    public CancelOnlyDispatcher(Executor executor, CancelListener callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void onResult(Task task) {
        if (task.isCanceled()) {
            synchronized(this.lock) {
                if (this.callback == null) {
                    return;
                }
            }
            // the listener runs outside the lock
            this.executor.execute(new CancelNotifier(this));
        }
    }

    @Override
    public final void cancel() {
        synchronized(this.lock) {
            this.callback = null;
        }
    }

    private final Executor executor;
    private final Object lock = new Object();
    @Nullable
    private CancelListener callback;

    static CancelListener getCallback(CancelOnlyDispatcher dispatcher) {
        return dispatcher.callback;
    }

    static Object getLock(CancelOnlyDispatcher dispatcher) {
        return dispatcher.lock;
    }
}
