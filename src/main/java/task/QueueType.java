package task;

/**
 * Order in which a thread pool takes queued tasks (CommonUtils.createThreadPoolExecutor).
 */
public enum QueueType {
    FIFO,
    LIFO
}
