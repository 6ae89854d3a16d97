package com.mob.newssdk.utils;

/** Sets up the utils that need the app context (after AppContext.init): the display metrics of DisplayUtils. */
public class UtilsInit {

    public static void init() {
        // Must follow AppContext.init, or getContext() is null and this throws. From here on, the
        // DisplayUtils calls without a context read these metrics.
        DisplayUtils.metrics = AppContext.getContext().getResources().getDisplayMetrics();
    }
}
