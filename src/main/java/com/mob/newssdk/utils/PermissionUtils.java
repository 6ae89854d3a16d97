/*
 * Checks a runtime permission; before Android M, or when the context is null, it reports the
 * permission as granted.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context == null || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
