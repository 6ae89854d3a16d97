/*
 * Wraps android.util.Log behind one static threshold: each method prints only when the threshold
 * is at or below its own priority. It starts at Log.ERROR, so only error output appears until
 * setLevel lowers it.
 */
package news.log;

import android.util.Log;

public class Logger {

    private static int level = Log.ERROR;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void logError(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void logErrorWithCause(String tag, String msg, Throwable e) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, e);
        }
    }

    public static void error(Throwable e) {
        // Uses the fixed tag "newssdk" and the throwable's own message.
        logErrorWithCause("newssdk", e.getMessage(), e);
    }
}
