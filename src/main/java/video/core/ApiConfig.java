/*
 * Holds the SDK configuration and builds the base addresses that the request classes put in front
 * of their paths. init must run first. It stores the VideoConfig and registers common parameters
 * on the shared HTTP client, so every later request carries the app id, device id, SDK and OS
 * versions and the host app version. It also derives three base addresses from the app id.
 * getDomain and getSecondaryDomain return the test address when the config is in test mode, and a
 * "videosdk.server" system property replaces all three addresses.
 */
package video.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.mob.videosdk.VideoConfig;
import com.mob.videosdk.util.a;

import video.util.AppInfoUtil;
import video.util.DeviceUtil;
import video.util.HttpClient;
import video.net.RequestBuilder;

/**
 * API配置，负责设置公共请求参数、管理接口域名
 */
public class ApiConfig {

    /**
     * Set only by init, and both getters read it, so calling them before init throws
     * NullPointerException.
     */
    public VideoConfig config;
    public String domain;
    public String secondaryDomain;
    public String testDomain;

    public ApiConfig() {
    }

    public static class ApiConfigHolder {
        /**
         * Created once, when the holder class is first loaded on the first getInstance call,
         * because JVM class initialization runs only once.
         */
        public static ApiConfig instance = new ApiConfig();

        public static ApiConfig getInstance() {
            return instance;
        }
    }

    public static ApiConfig getInstance() {
        return ApiConfigHolder.getInstance();
    }

    /**
     * 设置公共请求参数并生成接口域名
     *
     * @param context:上下文对象
     * @param config:SDK配置信息
     */
    public void init(Context context, VideoConfig config) {
        this.config = config;
        RequestBuilder builder = HttpClient.getClient();
        builder.addCommonParam("appId", this.config.getAppId());
        builder.addCommonParam("deviceId", DeviceUtil.getDeviceId(context));
        // A fixed SDK version string; the host app's own version goes into hostVersion below.
        builder.addCommonParam("appVersion", "2.0.4(18)");
        builder.addCommonParam("osType", "android");
        builder.addCommonParam("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        PackageInfo pi = AppInfoUtil.getPackageInfo(context);
        if (pi != null) {
            // Skipped when package info is unavailable, so requests then carry no hostVersion;
            // versionName "1.2" with versionCode 12 gives "1.2(12)".
            builder.addCommonParam("hostVersion", pi.versionName + "(" + pi.versionCode + ")");
        }
        builder.setDebug(false);

        String ENC = a.b(config.getAppId());
        testDomain = unscramble("") + ENC;
        domain = unscramble("") + ENC;
        secondaryDomain = unscramble("") + ENC;
        String server = System.getProperty("videosdk.server");
        if (server != null) {
            // The override also wins over test mode, since all three fields end up holding the
            // same value.
            testDomain = domain = secondaryDomain = server;
        }
    }

    public String getDomain() {
        // Test mode is read from the config on every call rather than fixed at init.
        return config.isTest() ? testDomain : domain;
    }

    public String getSecondaryDomain() {
        // In test mode both getters return the same address.
        return config.isTest() ? testDomain : secondaryDomain;
    }

    // 每个字符c还原为158 - c
    public static String unscramble(String S) {
        // Starting from a copy of S lets setCharAt replace each position in place; an empty S
        // gives an empty result.
        StringBuilder dec = new StringBuilder(S);
        int seclev = 158;
        for (int i = 0; i < S.length(); i++) {
            // A char with code 100 becomes code 58, and applying the method twice gives back the
            // input because 158 - (158 - c) = c.
            int k = seclev - S.charAt(i);
            dec.setCharAt(i, (char) k);
        }
        return dec.toString();
    }

}
