package permission;

import android.content.Context;

import platform.VersionUtils;

public class InstantAppDetector {

    private static Context cachedContext;
    private static Boolean cachedResult;

    /**
     * Keeps one result per application context and recomputes it when a different context arrives.
     */
    public static synchronized boolean isInstantApp2(Context mContext) {
        Context context = mContext.getApplicationContext();
        if (cachedContext == null || cachedResult == null || cachedContext != context) {
            cachedResult = null;
            if (VersionUtils.isOreoOrLater()) {
                cachedResult = context.getPackageManager().isInstantApp();
            } else {
                try {
                    // Before Oreo, the app counts as instant only when this runtime class can be
                    // loaded.
                    mContext.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedResult = true;
                } catch (ClassNotFoundException e) {
                    cachedResult = false;
                }
            }
            cachedContext = context;
        }
        return cachedResult;
    }
}
