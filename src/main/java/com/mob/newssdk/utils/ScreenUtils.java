package com.mob.newssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

/** Screen sizes (from DisplayUtils) and keeping the screen on while an article or video is shown. */
public class ScreenUtils extends DisplayUtils {
    /**
     * Made on first use and then reused for every call.
     */
    private static PowerManager.WakeLock wakeLock;

    /** Keeps the screen bright for a minute from now; each call restarts the minute. */
    public static void keepScreenOn() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
            // Needs AppContext.init to have run, since the power service comes from the app
            // context.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "newssdk:reading");
            // Not reference counted, so one release ends the lock however many acquires ran.
            wakeLock.setReferenceCounted(false);
        }
        // The 60 000 ms timeout releases the lock even when no release call follows.
        wakeLock.acquire(60 * 1000L);
    }

    /**
     * Unlike the wake lock, the window flag has no timeout; it lasts until it is cleared or the
     * window goes.
     */
    public static void keepAwake(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
