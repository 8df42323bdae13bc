/*
 * Runnable queued by SuccessDispatcher that calls onComplete with the task while holding the
 * dispatcher's lock, and skips the call if cancel() has cleared the callback.
 */
package app.async;

final class SuccessNotifier implements Runnable {
    final Task result;

    SuccessNotifier(SuccessDispatcher owner, Task result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized(SuccessDispatcher.getLock(this.owner)) {
            OnCompleteListener callback = SuccessDispatcher.getCallback(this.owner);
            if (callback != null) {
                callback.onComplete(this.result);
            }

        }
    }

    final SuccessDispatcher owner;
}
