/*
 * Reports whether the app runs as an instant app, caching the answer for the last application
 * context seen.
 */
package permission;

import android.content.Context;

import platform.VersionUtils;

public class InstantAppDetector {

    private static Context cachedContext;
    private static Boolean cachedResult;

    public static synchronized boolean isInstantApp(Context context) {
        Context appContext = context.getApplicationContext();
        // Recomputes when nothing is cached or a different application context arrives;
        // synchronization keeps both static fields consistent.
        if (cachedContext == null || cachedResult == null || cachedContext != appContext) {
            cachedResult = null;
            if (VersionUtils.isOreoOrLater()) {
                cachedResult = appContext.getPackageManager().isInstantApp();
            } else {
                try {
                    // Before Oreo, a loadable runtime class counts as instant, and
                    // ClassNotFoundException counts as not instant.
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedResult = true;
                } catch (ClassNotFoundException e) {
                    cachedResult = false;
                }
            }
            cachedContext = appContext;
        }
        return cachedResult;
    }
}
