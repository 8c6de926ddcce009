package com.ixtavex.kit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixtavex.kit.config.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Logging helpers: each line goes to logcat and, after initLogger, to the xlog files
 * (Config.xlogDir).
 */
public class AndonLogUtils {

    /**
     * logcat drops the rest of a line longer than about 4 KB, so long messages go out in pieces.
     */
    private static final int MAX_LINE_LENGTH = 3000;

    private AndonLogUtils() {
    }

    /**
     * Opens the xlog appender in Config.xlogDir; files are named after namePrefix, or after the
     * package when it is empty.
     */
    public static void initLogger(Context context, String namePrefix) {
        String prefix = TextUtils.isEmpty(namePrefix) ? context.getPackageName() : namePrefix;
        com.tencent.mars.xlog.Log.appenderOpen(Config.xlogDir, prefix);
    }

    /**
     * Zips the xlog files changed in the last days days into Config.feedLogDir; null when there is
     * none or the zip fails.
     */
    public static File buildLogZip(Context context, int days) {
        File[] logs = new File(Config.xlogDir).listFiles();
        if (logs == null) {
            return null;
        }
        long since = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        List<File> sources = new ArrayList<>();
        for (File log : logs) {
            if (log.isFile() && log.lastModified() >= since) {
                sources.add(log);
            }
        }
        if (sources.isEmpty()) {
            return null;
        }
        File dir = new File(Config.feedLogDir);
        dir.mkdirs();
        File zipFile = new File(dir, "log.zip");
        try {
            AndonZipUtils.zipFiles(sources, zipFile);
            return zipFile;
        } catch (IOException e) {
            logError("AndonLogUtils", "buildLogZip error: " + e);
            return null;
        }
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
        com.tencent.mars.xlog.Log.v(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        com.tencent.mars.xlog.Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
        com.tencent.mars.xlog.Log.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
        com.tencent.mars.xlog.Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
        com.tencent.mars.xlog.Log.e(tag, msg);
    }

    /**
     * Logs at debug level in pieces of at most MAX_LINE_LENGTH characters.
     */
    public static void logLongMessage(String tag, String msg) {
        if (msg == null || msg.length() <= MAX_LINE_LENGTH) {
            logDebug(tag, msg);
            return;
        }
        for (int start = 0; start < msg.length(); start += MAX_LINE_LENGTH) {
            logDebug(tag, msg.substring(start, Math.min(msg.length(), start + MAX_LINE_LENGTH)));
        }
    }

    public static void v(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void printDebugLog(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void printLog(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }
}
