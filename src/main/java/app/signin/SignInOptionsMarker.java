package app.signin;

/**
 * Last argument of the SignInOptions constructor; not stored.
 */
public final class SignInOptionsMarker {
}
