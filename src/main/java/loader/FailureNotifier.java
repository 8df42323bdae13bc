package loader;

import com.cyvalia.gamesdk.imageloader.BitmapLoadTask;

/**
 * Tells the callback of a cancelled task, on the main thread.
 */
public class FailureNotifier implements Runnable {
    public final BitmapLoadTask task;

    public FailureNotifier(BitmapLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onCancelled(task.imageUri, task.request.target.getView());
        }
    }
}
