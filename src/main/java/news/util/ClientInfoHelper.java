/*
 * Collects device, app and location details through the application context and serializes them as
 * JSON behind a clientInfo= prefix. buildClientInfo fills a userInfo object and a deviceInfo
 * object, nests both under one params object, and returns its text. Each object is filled in its
 * own try block, so a JSONException skips only the rest of that object's fields. The carrier code,
 * Android id and user agent come from helpers here; the other values come from SDK utility
 * classes.
 */
package news.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.AreaLocator;
import com.mob.newssdk.utils.DeviceIdUtils;
import com.mob.newssdk.utils.DeviceUtils;
import com.mob.newssdk.utils.NetworkUtils;
import com.mob.newssdk.utils.ScreenUtils;
import com.mob.newssdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoHelper {

    /**
     * 获取androidid
     * @return androidid
     */
    @SuppressLint("HardwareIds")
    private static String getAndroidId() {
        // Reads ANDROID_ID through the application context's content resolver, so AppContext must
        // already hold a context.
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns 0 on Android 10 and later, without READ_PHONE_STATE, with no TelephonyManager, with
     * an empty IMSI, or when no prefix matches. The early return on Android 10 and later avoids
     * getSubscriberId, which ordinary apps may no longer call from that release on.
     */
    public static int getCarrierCode() { // 取得是手机运营商代码
        Context ct = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return 0;
        }
        if (ActivityCompat.checkSelfPermission(ct, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        TelephonyManager telManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
        int type = 0;
        if (telManager != null) {
            String imsi = telManager.getSubscriberId();
            if (!StringUtils.isNullOrEmpty(imsi)) {
                // The IMSI is matched on its first five digits (country plus network code), and
                // the first matching branch wins. For example, an IMSI starting with 46006 gives
                // 3.
                if (imsi.startsWith("46000") || imsi.startsWith("46002")
                        || imsi.startsWith("46007")) {
                    type = 1; // 中国移动
                } else if (imsi.startsWith("46003")) {
                    type = 2; // 中国电信
                } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                    type = 3; //中国联通
                }
            }
        }
        return type;
    }

    public static String buildClientInfo() {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("mac", DeviceUtils.getMacAddress(AppContext.getContext()));
            userInfo.put("imei", DeviceIdUtils.getHashedDeviceId());
            // appVersion and 3rd_ad_version are fixed literals, and region and cityCode are always
            // sent as empty strings.
            userInfo.put("appVersion", "2.0.6");
            userInfo.put("3rd_ad_version", "2.0");
            userInfo.put("region", "");
            userInfo.put("cityCode", "");
            // Latitude and longitude are read from the AreaLocator singleton's current fields at
            // the time of the call.
            userInfo.put("latitude", AreaLocator.getInstance().latitude);
            userInfo.put("longitude", AreaLocator.getInstance().longitude);
            userInfo.put("androidid", getAndroidId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("screenHeight", ScreenUtils.getScreenHeight(AppContext.getContext()));
            deviceInfo.put("screenWidth", ScreenUtils.getScreenWidth(AppContext.getContext()));
            deviceInfo.put("device", Build.DEVICE);
            deviceInfo.put("androidVersion", DeviceUtils.getAndroidVersion());
            deviceInfo.put("network", NetworkUtils.getNetworkName(AppContext.getContext()));
            // deeplinkEnable is always 1, and carrier is 0 whenever getCarrierCode cannot tell the
            // network.
            deviceInfo.put("deeplinkEnable", 1);
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("carrier", getCarrierCode());
            deviceInfo.put("useragent", getUserAgent());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new JSONObject();

        JSONObject params = new JSONObject();
        try {
            params.put("userInfo", userInfo);
            params.put("deviceInfo", deviceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result has the form clientInfo={"userInfo":{…},"deviceInfo":{…}}. The JSON text is
        // not URL-encoded here.
        return "clientInfo=" + params.toString();
    }

    private static String getUserAgent() {
        // Returns the http.agent system property, or the empty string if reading it throws.
        String ua = "";
        try {
            ua = System.getProperty("http.agent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ua;
    }
}
