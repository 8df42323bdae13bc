/*
 * Creates threads through the platform's default factory, giving every thread the same fixed name
 * and wrapping each task in PriorityRunnable, which resets it to default Android priority before
 * it runs.
 */
package app.thread;

import app.common.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;

    public NamedThreadFactory(String name) {
        Preconditions.checkNotNull(name, "Name must not be null");
        this.threadName = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread newThread = defaultFactory.newThread(new PriorityRunnable(r, 0));
        newThread.setName(threadName);
        return newThread;
    }
}
