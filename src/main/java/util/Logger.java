package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Collection;

import app.bridge.ModuleManager;

/**
 * Tagged logger of the game libraries. Writes through app.log.Logger, so the SDK's log switch
 * applies; the tag leads each line.
 */
public class Logger {

    public static void d(String tag, String msg) {
        app.log.Logger.logInfo(tag + ": " + msg);
    }

    public static void verbose(String tag, String... parts) {
        app.log.Logger.logInfo(tag + ": " + String.join("", parts));
    }

    public static void debug(String tag, String... parts) {
        app.log.Logger.logInfo(tag + ": " + String.join("", parts));
    }

    public static void warn(String tag, String msg) {
        app.log.Logger.logWarn(tag + ": " + msg);
    }

    public static void error(String msg) {
        app.log.Logger.logError(msg);
    }

    /** True for a debuggable build of the app; false before the SDK has a context. */
    public static boolean isDebug() {
        Context context = ModuleManager.INSTANCE.context;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static String formatBoolean(Boolean value) {
        return String.valueOf(value);
    }

    public static String formatNumber(int value) {
        return String.valueOf(value);
    }

    public static String formatCollection(Collection<String> values) {
        return String.valueOf(values);
    }
}
