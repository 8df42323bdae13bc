/*
 * Thin wrapper over a Context and its PackageManager for permission checks, package lookups,
 * instant-app detection of the calling process and package-to-uid ownership checks. The lookup
 * methods pass NameNotFoundException through to the caller.
 */
package permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import platform.VersionUtils;

public class PermissionChecker {
    protected final Context context;

    public PermissionChecker(final Context context) {
        this.context = context;
    }

    /**
     * Uses checkCallingOrSelfPermission, so outside a binder call it checks this app's own
     * permission.
     */
    public int checkOwnPermission(final String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(final String permission, String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Looks up the ApplicationInfo with flags 0 only to resolve its label.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // When no binder call is being handled, or the caller is this app, the calling uid equals
        // our own, so the cached detector answers.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppDetector.isInstantApp(context);
        }
        // Per-package instant-app queries need Oreo, so older releases report false for other
        // callers, as does a uid with no name.
        if (!VersionUtils.isOreoOrLater()) {
            return false;
        }
        final String name = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        if (name == null) {
            return false;
        }
        return context.getPackageManager().isInstantApp(name);
    }

    public final boolean isPackageOwnedByUid(int uid, String packageName) {
        // On KitKat and later, AppOpsManager.checkPackage verifies ownership. Only
        // SecurityException becomes false, so a missing service escapes as a NullPointerException.
        if (VersionUtils.isKitKatOrLater()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                // Throws SecurityException when the package does not belong to the uid
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException ignored) {
                return false;
            }
        }
        // Otherwise look the package name up in the packages of the uid
        String[] pkgNameList = context.getPackageManager().getPackagesForUid(uid);
        // The fallback scans the uid's packages for an exact match; a null package name or a null
        // package list gives false.
        if (packageName != null && pkgNameList != null) {
            for (int i = 0; i < pkgNameList.length; i++) {
                if (packageName.equals(pkgNameList[i])) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
