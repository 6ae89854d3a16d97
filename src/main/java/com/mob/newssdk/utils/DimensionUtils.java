/*
 * Converts a dimension resource to whole pixels, and returns 0 when there is no context.
 */
package com.mob.newssdk.utils;

import android.content.Context;

public class DimensionUtils {

    public static int getPixelSize(Context context, int resId) {
        return context == null ? 0 : context.getResources().getDimensionPixelSize(resId);
    }
}
