package lifecycle;

/**
 * Owner of a lifecycle that a Loader is tied to (app.factory.ComponentFactory).
 */
public interface LifecycleOwner {
}
