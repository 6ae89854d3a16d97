/*
 * Declares a native String-to-String method backed by the "bvideo" library, which is loaded during
 * class initialization.
 */
package com.mob.videosdk.util;

public class a {
    public static native String b(String str);

    static {
        System.loadLibrary("bvideo");
    }
}
