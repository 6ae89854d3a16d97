package com.mob.newssdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The host app's package info, manifest meta-data and whether this is its first run with the SDK. */
public class AppInfo {

    /**
     * Null when the package manager cannot find the app's own package.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Bundle getMetaData(Context context) {
        try {
            // metaData is null when the manifest declares no meta-data for the application.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True only the first time it is asked after the app is installed. */
    public static boolean isFirstInstall(Context context) {
        // A missing key reads as the default 0, so only the first call sees 0; every later call
        // reads the stored 1.
        boolean first = PrefsUtils.getInt(context, "NewsInstalled", 0) == 0;
        PrefsUtils.putInt(context, "NewsInstalled", 1);
        return first;
    }
}
