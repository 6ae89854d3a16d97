/*
 * Treats null, empty and the String "null" as empty; another CharSequence type holding "null" does
 * not match.
 */
package com.mob.newssdk.utils;

public class StringUtils {

    public static boolean isNullOrEmpty(CharSequence src) {
        return src == null || src.length() == 0 || "null".equals(src);
    }
}
