package async;

/**
 * Hears once that an AsyncResult has completed, successfully or not.
 */
public interface CompletionListener {
    void onComplete(AsyncResult task);
}
