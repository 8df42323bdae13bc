package app.core2;

/**
 * Owner a Provider is made for.
 */
public interface ProviderOwner {
}
