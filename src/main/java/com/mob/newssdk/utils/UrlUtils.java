package com.mob.newssdk.utils;

/** The server address part made from the app id by the native library (com.mob.videosdk.util.a.b). */
public class UrlUtils {

    /** Throws UnsatisfiedLinkError when the native library is missing. */
    public static String appIdSuffix(String appId) {
        // Calls straight through with no caching, so every call goes into native code.
        return com.mob.videosdk.util.a.b(appId);
    }
}
