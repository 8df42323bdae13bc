package event;

/**
 * Priority of an Event.
 */
public enum Priority {
    DEFAULT,
    HIGHEST
}
