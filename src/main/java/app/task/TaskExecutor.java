/*
 * Runs a Task and hands back its result, typed by the task.
 */
package app.task;

public interface TaskExecutor {

    <T> T submit(Task<T> task);

    interface Task<T> {
        T execute();
    }
}
