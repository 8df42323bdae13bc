package app.thread;

import android.os.Process;

final class PriorityRunnable implements Runnable {
    private final Runnable task;

    public PriorityRunnable(Runnable runnable, int i) {
        this.task = runnable;
    }

    @Override
    public final void run() {
        // Resets the running thread's Android priority to 0 before each task.
        Process.setThreadPriority(0);
        this.task.run();
    }
}
