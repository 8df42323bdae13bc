/*
 * Holds the two integer IDs that RemoteConfigManager passes to ExperimentFlags.isEnabled to switch
 * features on.
 */
package app.config;

public final class ConfigFlags {
    public static final int FLAG_AD_CONFIG;
    public static final int FLAG_INSTALLATION_TOKEN;

    static {
        FLAG_AD_CONFIG = 2130968582;
        FLAG_INSTALLATION_TOKEN = 2130968583;
    }
}
