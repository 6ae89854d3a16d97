package com.mob.newssdk.utils;

import android.content.Context;

/** The application context NewsSdk.init hands over, for code that has no context of its own. */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the static field never holds
        // an activity.
        AppContext.context = context.getApplicationContext();
    }

    /**
     * Null until init has run; get() answers the same field.
     */
    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
