/*
 * Provides a Closeable whose close method does nothing and throws nothing, for subclasses to
 * extend.
 */
package app.core2;

import java.io.Closeable;

class CloseableBase implements Closeable {

  @Override
  public void close() {
  }
}
