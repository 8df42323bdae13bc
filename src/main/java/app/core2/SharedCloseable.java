/*
 * Exposes one shared Closeable instance: obtain returns the same object on every call, whatever
 * arguments are passed, and close does nothing.
 */
package app.core2;

import java.io.Closeable;

public final class SharedCloseable implements Closeable {

  // 复用的器件
  private static final SharedCloseable INSTANCE = new SharedCloseable(false, null);

  public static SharedCloseable obtain(boolean delegate, CloseableOwner owner) {
    return INSTANCE;
  }

  private SharedCloseable(boolean delegate, NoopCloseable noop) {
  }

  @Override
  public final void close() {

  }
}
