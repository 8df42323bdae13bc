package common;

/**
 * Tagged logging of the common library, through util.Logger.
 */
public class Logger {

    public static void logError(String tag, String msg) {
        util.Logger.error(tag + ": " + msg);
    }

    public static void logDebug(String tag, String... parts) {
        util.Logger.debug(tag, parts);
    }

    public static void logInfo(String tag, String msg) {
        util.Logger.d(tag, msg);
    }
}
