package common;

import app.net.PrefsStore;

/**
 * Counters of the analytics config, kept in the app's preferences.
 */
public class ConfigStore {

    public static long getLong(String key, long defaultValue) {
        return PrefsStore.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        PrefsStore.putLong(key, value);
    }
}
