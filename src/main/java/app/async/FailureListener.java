/*
 * Single-method callback handed the Exception that describes a failure.
 */
package app.async;

public interface FailureListener {
    void onFailure(Exception e);
}
