/*
 * Produces device identifiers and caches each one in a static field after the first non-empty
 * read. getDeviceId reads the telephony device id when READ_PHONE_STATE is granted; otherwise it
 * uses 16 random bytes passed through CodecUtils.encode. getUuid hashes that id together with the
 * Android id and serial, and persists the result through IdStore, so a stored value takes priority
 * over recomputing it. getImei falls back to getUuid, and getHashedDeviceId hashes getDeviceId.
 */
package com.mob.newssdk.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

import news.store.IdStore;

public class DeviceIdUtils {

    /**
     * None of these caches is ever cleared, so once a value is non-empty it stays fixed for the
     * life of the process.
     */
    private static String hashedDeviceId;
    private static String deviceId;
    private static String imei;
    private static String androidId;
    private static String uuid;

    /**
     * The uuid is cached in memory and persisted through IdStore, so after the first run it stays
     * stable even though getDeviceId may be random.
     */
    public static String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            String uuFromFile = IdStore.load();
            if (TextUtils.isEmpty(uuFromFile)) {
                // These locals shadow the static fields, but getDeviceId still fills its own
                // static cache.
                String deviceId = getDeviceId();
                String androidId = getAndroidId();
                // The hash covers the plain concatenation deviceId + androidId + serial, and a null
                // part becomes the text "null".
                uuid = combineHash(deviceId, androidId, Build.SERIAL);
                IdStore.save(uuid);
            } else {
                uuid = uuFromFile;
            }
        }
        return uuid;
    }

    /**
     * 设备唯一ID
     */
    public static String getDeviceId() {
        try {
            if (TextUtils.isEmpty(deviceId)) {
                // Without the permission, or when the read fails or returns empty, the random
                // fallback below supplies the id.
                if (PermissionUtils.hasPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager manager = (TelephonyManager) AppContext.getContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = manager.getDeviceId();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try, so an exception from the telephony read also ends in the random
        // fallback; the random id is cached, so later calls in the same process return it.
        if (TextUtils.isEmpty(deviceId)) {
            byte[] bytes = new byte[16];
            new Random().nextBytes(bytes);
            deviceId = CodecUtils.encode(bytes);
        }
        return deviceId;
    }


    /**
     * 设备imei
     */
    public static String getImei() {
        try {
            if (TextUtils.isEmpty(imei)) {
                if (PermissionUtils.hasPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager manager = (TelephonyManager) AppContext.getContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    imei = manager.getDeviceId();
                }
                // An empty telephony result is replaced by the persisted uuid, which keeps the
                // same value across restarts.
                if (TextUtils.isEmpty(imei)) {
                    imei = getUuid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch repeats the fallback because an exception skips the one inside the try.
            if (TextUtils.isEmpty(imei)) {
                imei = getUuid();
            }
        }
        return imei;
    }

    /**
     * 综合一些唯一信息生成用户的唯一ID
     */
    private static String combineHash(String deviceId, String androidId, String serial) {
        return CodecUtils.hash(deviceId + androidId + serial);
    }


    /**
     * Can return null when the read throws; the cache then stays empty and the next call tries
     * again.
     */
    public static String getAndroidId() {
        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure
                        .getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 获取设备id的哈希值
     */
    public static String getHashedDeviceId() {
        // Hashes whatever getDeviceId returned on the first call, telephony or random, and keeps
        // that hash.
        if (hashedDeviceId == null) {
            hashedDeviceId = CodecUtils.hash(getDeviceId());
        }
        return hashedDeviceId;
    }
}
