package com.mob.newssdk.utils;

import android.content.Context;
import android.os.Build;

/** Device facts sent to the servers: the device id (DeviceIdUtils), MAC address and Android version. */
public class DeviceUtils {

    /**
     * The context is not used; the id comes from DeviceIdUtils.
     */
    public static String getDeviceId(Context context) {
        return DeviceIdUtils.getDeviceId();
    }

    public static String getMacAddress(Context context) {
        return NetworkUtils.getMacAddress(context);
    }

    /**
     * The user-visible version string, not the API level.
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
