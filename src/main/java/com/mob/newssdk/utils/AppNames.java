/*
 * Reads the host app's display label from its application info through the package manager.
 */
package com.mob.newssdk.utils;

import android.content.Context;

/** The host app's label. */
public class AppNames {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
