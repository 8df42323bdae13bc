package task;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A last-in, first-out task queue for CommonUtils.createThreadPoolExecutor: new tasks go to the
 * head, so the newest runs first.
 */
public class CoinDialog extends LinkedBlockingDeque<Runnable> {

    @Override
    public boolean offer(Runnable runnable) {
        return super.offerFirst(runnable);
    }
}
