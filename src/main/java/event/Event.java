package event;

/**
 * Events made by these factories always have a null code and differ only in priority.
 */
public abstract class Event<T>  {

    
    /** Returns an event with {@link Priority#DEFAULT} priority for the given payload. */
    public static <T> Event<T> ofDefault(T payload) {
        return new EventValue<T>(null, payload, Priority.DEFAULT);
    }

    /** Returns an event with {@link Priority#HIGHEST} priority for the given payload. */
    public static <T> Event<T> ofHighest(T payload) {
        return new EventValue<T>(null, payload, Priority.HIGHEST);
    }

    /** Returns the code of the event, or null if none was set. */
    public abstract Integer getCode();

    /** Returns the payload of the event. */
    public abstract T getPayload();

    /** Returns the priority of the event. */
    public abstract Priority getPriority();

}
