package store;

/**
 * Host of a phone number input that a Store serves (app.factory.ComponentFactory).
 */
public interface PhoneInputHost {
}
