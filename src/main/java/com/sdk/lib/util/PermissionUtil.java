/*
 * Reports whether this app holds a permission. On API 23+, when ApkInstaller reports a target SDK
 * of at least 24, it uses Context.checkSelfPermission. Otherwise it asks
 * PackageManager.checkPermission for the app's own package, and both paths compare against
 * PERMISSION_GRANTED.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sdk.lib.download.install.ApkInstaller;

public class PermissionUtil {

    public static boolean checkSelfPermission(Context context, String permission) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= 23 && ApkInstaller.getTargetSdkVersion(context) >= 24) {
            granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            granted = PackageManager.PERMISSION_GRANTED ==
                    context.getPackageManager().checkPermission(permission, context.getPackageName());
        }
        return granted;
    }
}
