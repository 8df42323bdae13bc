/*
 * Hands out a single lazily created PermissionChecker. The first caller's context decides which
 * context it wraps, and later contexts are ignored.
 */
package permission;

import android.content.Context;

public class PermissionCheckerProvider {
    private static PermissionCheckerProvider shared = new PermissionCheckerProvider();
    private PermissionChecker checker = null;

    public static PermissionChecker get(final Context context) {
        return shared.getOrCreate(context);
    }

    public final synchronized PermissionChecker getOrCreate(final Context context) {
        if (checker == null) {
            // Uses the application context when one is available, otherwise the passed context
            // itself.
            final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            checker = new PermissionChecker(appContext);
        }
        return checker;
    }
}
