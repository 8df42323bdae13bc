package app.common;

/**
 * Settings an API client is built with (Api.AbstractClientBuilder.buildClient).
 */
public final class ClientSettings {
}
