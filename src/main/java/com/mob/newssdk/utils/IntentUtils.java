/*
 * Decides whether a url should leave the app and starts matching activities. Web urls are refused,
 * other schemes open only when an installed activity resolves them, and dial requests are handed
 * to the dialer.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class IntentUtils {

    // true only for non-http(s) urls that some installed activity can handle
    public static boolean canOpenOtherScheme(String url) {
        boolean isWebScheme = TextUtils.equals("http", Uri.parse(url).getScheme())
                || TextUtils.equals("https", Uri.parse(url).getScheme());
        if (isWebScheme) {
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Only activities accepting implicit VIEW intents count.
            return AppContext.getContext()
                    .getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size()
                    > 0;
        }
    }

    /**
     * Returns true even when no dialer resolves and nothing starts; it returns false only when
     * building or starting the intent throws.
     */
    public static boolean dialNumber(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            if (intent.resolveActivity(AppContext.getContext()
                    .getPackageManager())
                    != null) {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("unused")
    public static boolean isTelUrl(String url) {
        // Null or empty urls are not tel urls, and the scheme comparison is case sensitive.
        if (!TextUtils.isEmpty(url)) {
            return TextUtils.equals("tel", Uri.parse(url).getScheme());
        }
        return false;
    }

    /**
     * Returns true only when an activity was started; http and https urls always give false.
     */
    public static boolean openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // 先检查工程是否支持该跳转类型
            if (canOpenOtherScheme(url)) {
                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
