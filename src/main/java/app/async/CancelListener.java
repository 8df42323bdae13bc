/*
 * Single-method callback told, with no arguments, that something was cancelled.
 */
package app.async;

public interface CancelListener {
    void onCanceled();
}
