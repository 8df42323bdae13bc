package app.core2;

/**
 * Process-wide provider, read through ProviderHolder.getProvider().
 */
public interface Provider {
}
