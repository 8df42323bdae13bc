/*
 * Runnable queued by FailureDispatcher that, under the dispatcher's lock, hands the failed task's
 * exception to the listener, unless cancel() has already cleared the callback.
 */
package app.async;

import app.common.Preconditions;

final class FailureNotifier implements Runnable {
    final Task result;

    FailureNotifier(FailureDispatcher owner, Task result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized(FailureDispatcher.getLock(this.owner)) {
            FailureListener callback = FailureDispatcher.getCallback(this.owner);
            if (callback != null) {
                callback.onFailure(Preconditions.checkNotNull(this.result.getException()));
            }

        }
    }

    final FailureDispatcher owner;
}
