/*
 * Wraps SharedPreferences with typed helpers that choose the call from the runtime type of the
 * value or default. putPrefValue picks the editor method from the value's class and saves with
 * apply. getPrefValue picks the getter from the default's class. The typed wrappers box their
 * arguments and cast the result back.
 */
package com.mob.newssdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

/**
 * Every getter and setter without a file name uses the "bloom_ad" preferences file, opened with
 * MODE_PRIVATE.
 */
@SuppressLint("ApplySharedPref")
public class PrefsUtils {

    public static void putValue(Context context, String key, Object value) {
        putPrefValue("bloom_ad", context, key, value);
    }

    public static void putPrefValue(String filename, Context context, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A value of any other type, such as Double, matches no branch, so apply saves an empty
        // edit; a null value removes the key.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Set) {
            // Below Honeycomb a Set value is dropped without being written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                editor.putStringSet(key, (Set) value);
            }
        } else if (value == null) {
            editor.remove(key);
        }
        // apply updates the in-memory preferences at once, so a read right after sees the new
        // value, while the write to disk happens asynchronously.
        editor.apply();
    }

    /**
     * Reading a key with a different type from the one it was stored as, such as an int read of a
     * stored String, throws ClassCastException; a default of an unlisted type returns null.
     */
    public static Object getPrefValue(String filename, Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        Object value = null;
        if (defaultValue instanceof String) {
            value = prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = Integer.valueOf(prefs.getInt(key, ((Integer) defaultValue).intValue()));
        } else if (defaultValue instanceof Boolean) {
            value = Boolean.valueOf(prefs.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
        } else if (defaultValue instanceof Float) {
            value = Float.valueOf(prefs.getFloat(key, ((Float) defaultValue).floatValue()));
        } else if (defaultValue instanceof Long) {
            value = Long.valueOf(prefs.getLong(key, ((Long) defaultValue).longValue()));
        } else if (defaultValue == null) {
            value = prefs.getString(key, null);
        }
        return value;
    }

    public static String getString(Context context, String key, String defaultValue) {
        // The String or null default makes getPrefValue call getString, so the cast holds.
        return (String) getPrefValue("bloom_ad", context, key, defaultValue);
    }

    public static void putString(String filename, Context context, String key, String value) {
        putPrefValue(filename, context, key, value);
    }

    @SuppressWarnings("unused")
    public static int getInt(String filename, Context context, String key, int defValue) {
        Object value = getPrefValue(filename, context, key, defValue);
        // The boxed int default makes getPrefValue return an Integer, so the cast holds.
        return ((Integer) value).intValue();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt("bloom_ad", context, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong("bloom_ad", context, key, defValue);
    }

    public static long getLong(String filename, Context context, String key, long defValue) {
        Object value = getPrefValue(filename, context, key, defValue);
        // The boxed long default makes getPrefValue call getLong, so value is a Long here.
        if (value != null && value instanceof Long) {
            return ((Long) value).longValue();
        }
        return 0L;
    }

    @SuppressWarnings("unused")
    public static void putLong(String filename, Context context, String key, long value) {
        putPrefValue(filename, context, key, Long.valueOf(value));
    }

    public static void putString(Context context, String key, String value) {
        putString("bloom_ad", context, key, value);
    }

    @SuppressWarnings("unused")
    public static void putInt(String filename, Context context, String key, int value) {
        putPrefValue(filename, context, key, Integer.valueOf(value));
    }

    @SuppressWarnings("unused")
    public static void putInt(Context context, String key, int value) {
        putInt("bloom_ad", context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        putLong("bloom_ad", context, key, value);
    }

    public static void init(Context context) {
    }

}
