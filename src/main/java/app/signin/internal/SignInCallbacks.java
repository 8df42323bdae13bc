package app.signin.internal;

/**
 * Receives a SignInClient's reports (SignInClient.setCallback).
 */
public interface SignInCallbacks {
}
