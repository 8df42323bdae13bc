/*
 * Immutable value behind Event's factory methods, which always pass a null code. The constructor
 * rejects a null payload or priority, so only the code may be null, and equals, hashCode and
 * toString all treat the three fields together as the event's identity.
 */
package event;

final class EventValue<T> extends Event<T> {
  private final Integer code;
  private final T payload;
  private final Priority priority;

  EventValue(Integer code, T payload, Priority priority) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Event, not just EventValue, and compares through the getters; the code is
    // compared null-safely.
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return ((code == null) ? (that.getCode() == null) : code.equals(that.getCode()))
          && payload.equals(that.getPayload())
          && priority.equals(that.getPriority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the three fields in declaration order so the hash agrees with equals; a null code
    // contributes 0.
    int hash = 1;
    hash *= 1000003;
    hash ^= (code == null) ? 0 : code.hashCode();
    hash *= 1000003;
    hash ^= payload.hashCode();
    hash *= 1000003;
    hash ^= priority.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority
        + "}";
  }
}
