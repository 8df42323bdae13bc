package loading;

/**
 * A loader made by app.factory.ComponentFactory.
 */
public interface Loader {
}
