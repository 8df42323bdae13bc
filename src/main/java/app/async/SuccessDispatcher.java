/*
 * Forwards every finished task to an OnCompleteListener through the executor, whatever its
 * outcome, because onResult tests no success or cancel state. The callback is checked under the
 * lock before a SuccessNotifier is queued, and the notifier checks it again before calling, so no
 * onComplete call starts after cancel() returns.
 */
package app.async;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

final class SuccessDispatcher implements Listener {
    public SuccessDispatcher(Executor executor, OnCompleteListener callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void onResult(Task task) {
        synchronized(this.lock) {
            if (this.callback == null) {
                return;
            }
        }
        // the listener runs outside the lock
        this.executor.execute(new SuccessNotifier(this, task));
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
    private OnCompleteListener callback;

    static OnCompleteListener getCallback(SuccessDispatcher dispatcher) {
        return dispatcher.callback;
    }

    static Object getLock(SuccessDispatcher dispatcher) {
        return dispatcher.lock;
    }
}
