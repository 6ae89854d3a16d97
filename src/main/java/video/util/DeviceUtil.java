package video.util;

import android.content.Context;
import android.provider.Settings;

/** The device id sent with every request. */
public class DeviceUtil {
    public static String getDeviceId(Context context) {
        // Null when the setting is absent, so the request can carry no device id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
