/*
 * Forwards failed results, meaning ones that are neither successful nor canceled, to a
 * FailureListener through the given executor. The lock-guarded callback check here is repeated by
 * FailureNotifier, which then calls the listener while holding that lock. A cancel() racing with a
 * queued notifier therefore either waits for the callback to finish or leaves the notifier with
 * nothing to call.
 */
package app.async;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

final class FailureDispatcher implements Listener {
    public FailureDispatcher(Executor executor, FailureListener callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void onResult(Task task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized(this.lock) {
                if (this.callback == null) {
                    return;
                }
            }
            // the listener runs outside the lock
            this.executor.execute(new FailureNotifier(this, task));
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
    private FailureListener callback;

    static FailureListener getCallback(FailureDispatcher dispatcher) {
        return dispatcher.callback;
    }

    static Object getLock(FailureDispatcher dispatcher) {
        return dispatcher.lock;
    }
}
