package provider;

import android.app.Activity;

import app.core.ServiceLocator;

/**
 * A source of remote config values for the game libraries ("nf_firebase_lib" through
 * ServiceLocator.getFirebase()).
 */
public abstract class ConfigSource {
    protected Activity mActivity;

    public abstract double getDouble(String key);

    public abstract long getLong(String key, long defaultValue);

    public abstract String getString(String key);

    /** The registered source's value for key; 0 when no source is registered. */
    public static long getConfigLong(String key) {
        ConfigSource source = ServiceLocator.getFirebase();
        return source != null ? source.getLong(key, 0L) : 0L;
    }
}
