package video.log;

import android.util.Log;

/** Log output of the video SDK, written at or above the level set by VideoSdk.init. */
public class Logger {
    /**
     * Levels are android.util.Log priorities, where lower is more verbose. Until setLevel is
     * called, only errors are written.
     */
    private static int level = Log.ERROR;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void debug(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level <= Log.ERROR) {
            // String.valueOf writes a null message as the text null.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
