package ir.tapsell.plus.reporting;

import android.content.Context;

import ir.tapsell.plus.Logger;

/**
 * Reports an error of the given type; the code names no report server, so the report is logged.
 */
public class ErrorReporter {
    public static void sendErrorReport(Context context, String message, String type) {
        // Written as the type, then the message: type "ad" and message "timeout" give "ad:
        // timeout".
        Logger.logError("ErrorReporter", type + ": " + message);
    }
}
