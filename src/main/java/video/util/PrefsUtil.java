/*
 * Keeps strings in one private preferences file; putString saves with apply, which updates memory
 * at once and writes to disk later, so getString right after sees the new value.
 */
package video.util;

import android.content.Context;

/** String values kept in the video SDK's shared preferences. */
public class PrefsUtil {
    private static final String NAME = "videosdk";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
