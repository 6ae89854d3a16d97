package video.util;

import android.app.Activity;

/** Whether an activity can still take UI work. */
public class ActivityUtils {
    public static boolean isValid(Activity activity) {
        // A finishing or destroyed activity is not valid. A null activity throws
        // NullPointerException.
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
