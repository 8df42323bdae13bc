/*
 * Runnable that CancelOnlyDispatcher queues on its executor; under the dispatcher's lock it reads
 * the callback again and calls onCanceled only if cancel() has not cleared it.
 */
package app.async;

final class CancelNotifier implements Runnable {
    CancelNotifier(CancelOnlyDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized(CancelOnlyDispatcher.getLock(this.owner)) {
            CancelListener callback = CancelOnlyDispatcher.getCallback(this.owner);
            if (callback != null) {
                callback.onCanceled();
            }

        }
    }

    final CancelOnlyDispatcher owner;
}
