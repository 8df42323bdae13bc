/*
 * A package-private Provider whose constructor accepts an owner but keeps nothing.
 */
package app.core2;

final class DefaultProvider implements Provider {

  DefaultProvider(ProviderOwner owner) {
  }
}
