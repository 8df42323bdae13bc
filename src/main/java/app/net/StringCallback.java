package app.net;

/**
 * Receives a response body on the main thread; "" when the request failed or the status was not 200.
 */
public interface StringCallback {
    void onResult(String body);
}
