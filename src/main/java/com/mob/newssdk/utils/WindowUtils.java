/*
 * Switches fullscreen on an activity window: setFullscreen adds FLAG_FULLSCREEN through the window
 * attributes along with FLAG_LAYOUT_NO_LIMITS, and clearFullscreen removes both, so each call
 * undoes the other.
 */
package com.mob.newssdk.utils;

import android.app.Activity;
import android.view.WindowManager;

@SuppressWarnings("unused")
public class WindowUtils {

    public static void setFullscreen(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Reading the attributes, changing one bit and writing them back keeps every other window
        // flag.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(params);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void clearFullscreen(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(params);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
