package app.async;

/**
 * Outcome of an asynchronous operation, handed to each Listener when it completes.
 */
public abstract class Task {

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The failure of an unsuccessful task, or null. */
    public abstract Exception getException();
}
