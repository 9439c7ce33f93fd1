package ir.tapsell.plus;

import android.util.Log;

/**
 * Writes the SDK's log lines to logcat; an important line is written at info level, others at debug.
 */
public class Logger {
    public static void log(boolean important, String tag, String message) {
        if (important) {
            Log.i(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    /**
     * Always writes at error level, with no importance flag.
     */
    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
