package com.mob.newssdk.utils;

import android.webkit.URLUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import news.hash.Md5Hasher;

/** Hex encoding, MD5 hashing and fresh ids for the SDK's ids and tags. */
public class CodecUtils {

    /**
     * Lowercase hex with two digits per byte, high nibble first: {0x0A, 0xFF} gives "0aff".
     */
    public static String encode(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF drops the sign extension that a shift of a negative byte brings in.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /**
     * The text's UTF-8 bytes as hex: "A" gives "41".
     */
    public static String encode(String text) {
        return encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hash(String text) {
        return new Md5Hasher().hash(text);
    }

    /**
     * A random UUID as 36 characters with hyphens.
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /** Whether the url is an http or https address. */
    public static boolean checkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
