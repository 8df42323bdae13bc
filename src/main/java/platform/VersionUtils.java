/*
 * Static checks of the running Android API level against fixed version codes.
 */
package platform;

import android.os.Build;

public class VersionUtils {

    /** API 26 or later. */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** API 19 or later. */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
