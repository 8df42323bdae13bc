/*
 * Hands out the Provider held in a volatile static field, which starts as a default provider built
 * with a null owner.
 */
package app.core2;

public final class ProviderHolder {

  private static final Provider DEFAULT_PROVIDER = new DefaultProvider(null);
  private static volatile Provider provider = DEFAULT_PROVIDER;

  public static Provider getProvider() {
    return provider;
  }
}
