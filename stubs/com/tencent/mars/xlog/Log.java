/*
 * Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog). The library is not served by Maven
 * Central here, and its appender is native code that can't load on the JVM. This one writes plain
 * text lines to one file per day in the folder given to appenderOpen.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {

    private static String logDir;
    private static String namePrefix;

    /**
     * Lines logged after this call go to logDir/namePrefix_yyyyMMdd.xlog; the folder is created
     * when missing.
     */
    public static synchronized void appenderOpen(String logDir, String namePrefix) {
        new File(logDir).mkdirs();
        Log.logDir = logDir;
        Log.namePrefix = namePrefix;
    }

    /**
     * Lines logged after this call are dropped until the appender is opened again.
     */
    public static synchronized void appenderClose() {
        logDir = null;
    }

    public static void v(String tag, String msg) {
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        File file = new File(logDir, namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
