/*
 * Runnable that calls pushWithRetry on its SwitchTracker, so a failed push can be retried later.
 */
package sdk.switches;

public class PushRetryTask implements Runnable {
    public final SwitchTracker owner;

    public PushRetryTask(SwitchTracker tracker) {
        this.owner = tracker;
    }

    @Override
    public void run() {
        owner.pushWithRetry();
    }
}
