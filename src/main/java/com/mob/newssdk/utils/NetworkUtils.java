/*
 * Reports connectivity as a small code and a name. The code is 5 for a null context, no connection
 * or an unreadable type, 4 for wifi, and 1 to 3 for cellular generations read from
 * TelephonyManager. getNetworkName maps these codes to text, isNetworkConnected and
 * isWifiConnected decide the first two cases, and getMacAddress reads the wifi interface address.
 */
package com.mob.newssdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class NetworkUtils {

    /**
     * The order of checks matters: connection before wifi and wifi before cellular, so a phone
     * with both wifi and mobile data reports 4.
     */
    public static byte getNetworkType(Context applicationContext) {
        if (applicationContext == null) {
            return 5;
        }
        if (!isNetworkConnected(applicationContext)) {
            return 5;
        }
        if (isWifiConnected(applicationContext)) {
            return 4;
        }
        try {
            TelephonyManager mgr = (TelephonyManager) applicationContext.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                // Stays 0 (NETWORK_TYPE_UNKNOWN) when the permission is missing on Android R and
                // later, which reaches the default case and gives 5.
                int networkType = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //Android R need permission READ_PHONE_STATE
                    if (ActivityCompat.checkSelfPermission(applicationContext,
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        networkType = mgr.getNetworkType();
                    }
                } else {
                    networkType = mgr.getNetworkType();
                }
                // 1: 2g, 2: 3g, 3: 4g, 5: unknown
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return 1;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 2;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 3;

                    // Any type not listed above, such as NR, maps to unknown.
                    default:
                        return 5;
                }

            } else {
                return 5;
            }

        } catch (Exception t) {
            // Any telephony failure, such as a SecurityException, gives unknown instead of
            // reaching the caller.
            return 5;
        }
    }

    public static String getNetworkName(Context applicationContext) {
        byte networkType = getNetworkType(applicationContext);
        // Code 5 and any unmapped code keep the unknown name.
        String typeName = "unknown";
        if (networkType == 1) {
            typeName = "2g";
        } else if (networkType == 2) {
            typeName = "3g";
        } else if (networkType == 3) {
            typeName = "4g";
        } else if (networkType == 4) {
            typeName = "wifi";
        }
        return typeName;
    }


    /**
     * Scans every network, not just the active one, and returns true if any reports connected; it
     * uses the context directly, so callers must pass a non-null one.
     */
    public static boolean isNetworkConnected(Context applicationContext) {
        ConnectivityManager mgr = (ConnectivityManager) applicationContext.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo[] infoArray = mgr.getAllNetworkInfo();
            if (infoArray != null) {
                for (NetworkInfo info : infoArray) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context applicationContext) {
        ConnectivityManager cm = (ConnectivityManager) applicationContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // A failing lookup is swallowed and leaves info null, which counts as not connected.
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
        }

        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context applicationContext) {
        // Returns null when the wifi service or its connection info is unavailable.
        WifiManager wm = (WifiManager) applicationContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
