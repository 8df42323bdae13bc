package app.async;

/**
 * Receives a completed Task; cancel() stops any later delivery.
 */
interface Listener {
    void onResult(Task task);

    void cancel();
}
