package app.device;

import android.content.Context;
import android.provider.Settings;

/** The id of this device recorded with the statistics. */
public class DeviceIdProvider {
    /**
     * Returns null when the setting is not present.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
