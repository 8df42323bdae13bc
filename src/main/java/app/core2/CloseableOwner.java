package app.core2;

/**
 * Owner a SharedCloseable is obtained for.
 */
public interface CloseableOwner {
}
