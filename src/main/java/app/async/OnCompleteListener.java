/*
 * Single-method callback handed a Task once it completes, to inspect its outcome.
 */
package app.async;

public interface OnCompleteListener {
    void onComplete(Task task);
}
