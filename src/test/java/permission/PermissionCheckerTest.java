/*
 * Checks the PermissionChecker from PermissionCheckerProvider against Robolectric's package state.
 * INTERNET is granted on the shadow application and CAMERA is not, so checkOwnPermission and
 * checkPackagePermission must each report granted for INTERNET and denied for CAMERA.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;

import support.AppTest;

public class PermissionCheckerTest extends AppTest {

    @Test
    public void answersForAGrantedAndADeniedPermission() {
        // INTERNET is a normal permission of the manifest: a device grants it at install.
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        PermissionChecker checker = PermissionCheckerProvider.get(app());
        String pkg = app().getPackageName();
        assertEquals(PackageManager.PERMISSION_GRANTED, checker.checkOwnPermission(Manifest.permission.INTERNET));
        assertEquals(PackageManager.PERMISSION_DENIED, checker.checkOwnPermission(Manifest.permission.CAMERA));
        // Asking by the app's own package name must give the same answers as the own-permission
        // check.
        assertEquals(PackageManager.PERMISSION_GRANTED, checker.checkPackagePermission(Manifest.permission.INTERNET, pkg));
        assertEquals(PackageManager.PERMISSION_DENIED, checker.checkPackagePermission(Manifest.permission.CAMERA, pkg));
    }
}
