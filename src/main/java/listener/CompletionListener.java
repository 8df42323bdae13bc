package listener;

/**
 * Told whether a job (such as the withdraw check) ended in success.
 */
public interface CompletionListener {
    void onComplete(boolean success);
}
