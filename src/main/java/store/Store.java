package store;

/**
 * A store made by app.factory.ComponentFactory for a PhoneInputHost.
 */
public interface Store {
}
