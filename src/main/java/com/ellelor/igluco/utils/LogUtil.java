/*
 * Joins any number of string pieces into one message and passes it to the shared logger at debug
 * or info level. The message goes under either a caller's tag or the default tag, and the
 * default-tag methods forward to the tagged ones.
 */
package com.ellelor.igluco.utils;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonLogUtils;

/**
 * Logging helpers that join their arguments and log only while MyApplication.isDebug is
 * true. At other times every call does nothing.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "iGluco";

    public static void logDefault(String... content) {
        logTagged(DEFAULT_TAG, content);
    }

    /**
     * Pieces are appended with no separator, so ("a", "b") logs "ab", and a null piece shows as
     * the text null. A failure inside the logger is reported under the default tag instead of
     * propagating to the caller.
     */
    public static void logTagged(String tag, String... content) {
        if (!MyApplication.isDebug) {
            return;
        }

        try {
            StringBuilder data = new StringBuilder();
            for (String piece : content) {
                data.append(piece);
            }
            AndonLogUtils.log(tag, data.toString());
        } catch (Exception error) {
            AndonLogUtils.log(DEFAULT_TAG, "日志输出错误: ".concat(error.getMessage()));
        }
    }

    public static void logInfoDefault(String... content) {
        logInfoTagged(DEFAULT_TAG, content);
    }

    public static void logInfoTagged(String tag, String... content) {
        if (!MyApplication.isDebug) {
            return;
        }

        try {
            StringBuilder data = new StringBuilder();
            for (String piece : content) {
                data.append(piece);
            }
            AndonLogUtils.logInfo(tag, data.toString());
        } catch (Exception error) {
            AndonLogUtils.log(DEFAULT_TAG, "日志输出错误: ".concat(error.getMessage()));
        }
    }
}
