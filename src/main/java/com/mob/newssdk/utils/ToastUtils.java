package com.mob.newssdk.utils;

import android.widget.Toast;

/** Shows a toast from the app context. */
public class ToastUtils {

    public static void showToast(int resId, boolean longDuration) {
        // Uses the app context, so AppContext.init must have run first.
        Toast.makeText(AppContext.getContext(), resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
