/*
 * Every static accessor goes through INSTANCE.prefs, so calling one before init throws
 * NullPointerException. Writes use apply, which updates the in-memory values at once and saves to
 * disk in the background.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store, one SharedPreferences file. init must run first (SdkSchemeModule.init,
 * reached from initSdk). Doubles are kept as their long bits, so they come back unchanged.
 */
public class PrefsStore {
    public static final PrefsStore INSTANCE = new PrefsStore();

    public SharedPreferences prefs;

    public void init(Context context) {
        // The application context keeps no activity alive, and MODE_PRIVATE limits the file to
        // this app.
        prefs = context.getApplicationContext().getSharedPreferences("emo_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return INSTANCE.prefs.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return INSTANCE.prefs.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return INSTANCE.prefs.getLong(key, defValue);
    }

    public static double getDouble(String key, double defValue) {
        // The default goes through the same bit conversion, so a missing key returns defValue bit
        // for bit.
        return Double.longBitsToDouble(INSTANCE.prefs.getLong(key, Double.doubleToRawLongBits(defValue)));
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return INSTANCE.prefs.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        INSTANCE.prefs.edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        INSTANCE.prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        INSTANCE.prefs.edit().putLong(key, value).apply();
    }

    public static void putDouble(String key, double value) {
        // For example, 1.5 is stored as the long 4609434218613702656. Reading this key with getInt
        // or getString would throw ClassCastException.
        INSTANCE.prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static void putBoolean(String key, boolean value) {
        INSTANCE.prefs.edit().putBoolean(key, value).apply();
    }
}
