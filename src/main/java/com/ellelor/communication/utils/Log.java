package com.ellelor.communication.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging of the device SDK. Messages at or above the console level go to android.util.Log; those
 * at or above the file level are also appended to the log file, once init has named its folder.
 * Levels are android.util.Log priorities (2 = VERBOSE ... 7 = ASSERT, which silences a channel).
 */
public class Log {

    public enum Level {
        VERBOSE(android.util.Log.VERBOSE), DEBUG(android.util.Log.DEBUG), INFO(android.util.Log.INFO),
        WARN(android.util.Log.WARN), ERROR(android.util.Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    private static int consoleLevel = android.util.Log.VERBOSE;
    private static int fileLevel = android.util.Log.ASSERT;
    private static File logFile;

    public static void init(File dir, int consoleLogLevel, int fileLogLevel) {
        consoleLevel = consoleLogLevel;
        fileLevel = fileLogLevel;
        logFile = dir == null ? null : new File(dir, "sdk_log.txt");
    }

    public static void v(String tag, String msg) {
        write(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(android.util.Log.ERROR, tag, msg);
    }

    /**
     * Logs a method name with its arguments, e.g. p("Bg5sInsSet", Level.INFO, "setUnit", 1) gives
     * "setUnit(1)".
     */
    public static void p(String tag, Level level, String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(args[i]);
            }
        }
        write(level.priority, tag, sb.append(')').toString());
    }

    /**
     * Logs the arguments separated by spaces.
     */
    public static void print(String tag, Level level, Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        write(level.priority, tag, sb.toString());
    }

    private static void write(int priority, String tag, String msg) {
        if (priority >= consoleLevel) {
            android.util.Log.println(priority, tag, String.valueOf(msg));
        }
        File file = logFile;
        if (priority >= fileLevel && file != null) {
            synchronized (Log.class) {
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag
                            + ": " + msg + "\n");
                } catch (IOException ignored) {
                    // a log that cannot be written is dropped
                }
            }
        }
    }
}
