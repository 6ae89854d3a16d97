/*
 * Answers screen sizes and dp/px conversions either from a passed context or from the shared
 * metrics field. The calls without a context need that field set first, or they throw
 * NullPointerException.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp/px conversion; the calls without a context read the app's display metrics that UtilsInit sets. */
public class DisplayUtils {
    /**
     * Null until UtilsInit.init fills it; it is package-private so that class can set it.
     */
    static DisplayMetrics metrics;

    public static float getDensity() {
        return metrics.density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthPx() {
        return metrics.widthPixels;
    }

    public static int getDisplayHeight() {
        return metrics.heightPixels;
    }

    public static int dpToPx(float dp) {
        // Rounds to nearest, so 1.5dp at density 3 is 4.5, plus 0.5 gives 5.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
