package news.store;

import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.PrefsUtils;

/** Keeps the device's generated uuid in the SDK preferences. */
public class IdStore {

    public static String load() {
        // Null until save is first called.
        return PrefsUtils.getString(AppContext.getContext(), "NewsUuid", null);
    }

    public static void save(String uuid) {
        // Same key as load, so a saved uuid is read back.
        PrefsUtils.putString(AppContext.getContext(), "NewsUuid", uuid);
    }
}
