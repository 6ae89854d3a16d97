/*
 * Converts between dp and px using the density of a given context, rounding to the nearest whole
 * pixel where the result is an int.
 */
package com.mob.newssdk.utils;

import android.content.Context;

/** dp/px conversion in a given context, on top of DisplayUtils. */
public class DensityUtils extends DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest, so 10dp at density 2.75 gives 27.5 + 0.5,
        // which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        return px2dp(context, px);
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px2dp(context, px) + 0.5f);
    }

    public static int getScreenWidth() {
        return getScreenWidthPx();
    }
}
