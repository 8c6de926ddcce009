package com.vallelia.ble.logs;

import android.util.Log;

/**
 * Log of the watch SDK, written to the Android log.
 */
public class LogTool {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
