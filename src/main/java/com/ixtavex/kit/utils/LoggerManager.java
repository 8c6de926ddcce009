/*
 * Writes log lines to hour-named text files under a DebugLogs directory and installs itself as the
 * process-wide uncaught-exception handler. init must run first: it installs the handler and sets
 * logRootDir, which every file path is built on. writeLogs is called by LoggerManagerWriterTask,
 * which shares logQueue, writerThread and lastFlushTime and hands over batches of lines. On its
 * first call, writeLogs also removes files older than seven days. On a crash, uncaughtException
 * logs the exception, waits, then kills the process.
 */
package com.ixtavex.kit.utils;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 将日志写入按小时命名的文件，并处理未捕获的异常
 */
public class LoggerManager implements Thread.UncaughtExceptionHandler {

    private static LoggerManager instance = null;

    private static String tag = LoggerManager.class.getSimpleName();

    /**
     * Set on the first writeLogs call, so expired files are removed only once per process.
     */
    private static boolean oldLogsCleaned = false;
    private static String logSuffix = "_debug.txt";
    /**
     * Ends with "/" once init succeeds, so file names are appended directly; it stays null if the
     * directory setup throws.
     */
    private static String logRootDir = null;

    /**
     * Only the first handled crash starts the looper thread; later ones log their details under
     * "2nd" labels.
     */
    private static boolean isFirstIn = true;

    /**
     * Shared with LoggerManagerWriterTask, which drains logQueue on writerThread.
     */
    static Thread writerThread = null;
    static LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<>();
    static long lastFlushTime = 0;

    private static void deleteExpiredLogs(String minBound) {
        if (logRootDir == null) {
            return;
        }
        // The bound and the file names then share the "yyyy-MM-dd-HH" plus suffix shape. Every
        // field is zero-padded and ordered year first, so string order matches time order, and a
        // file named exactly at the bound hour is kept.
        minBound = minBound + logSuffix;

        File logs = new File(logRootDir);
        File[] children = logs.listFiles();
        if (children != null) {
            String fname;
            for (int i = children.length - 1; i >= 0; --i) {
                fname = children[i].getName();
                if (fname.endsWith(logSuffix)) {
                    if (fname.compareTo(minBound) < 0) {
                        //delete expired file
                        children[i].delete();
                    }
                }
            }
        }
    }


    private static void appendLinesToFile(String path, List<String> lines) {
        final File file = new File(path);
        // Opens in append mode, so batches written within the same hour accumulate in one file; an
        // IO error is printed and that batch is dropped.
        try (final FileWriter fwr = new FileWriter(file, true);
             final BufferedWriter bwr = new BufferedWriter(fwr)) {
            for (String line : lines) {
                bwr.write(line);
                bwr.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the single instance on the first call and returns the same object afterwards.
     */
    public static LoggerManager getInstance() {
        if (instance == null) {
            instance = new LoggerManager();
        }

        return instance;
    }

    static void writeLogs(List<String> logLines) {
        Date now = new Date();

        final Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // The cutoff is the current time minus seven days, truncated to the hour by the format
        // below.
        cal.add(Calendar.DAY_OF_MONTH, -7);

        SimpleDateFormat aTimeFmt = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.US);

        String prevDate = aTimeFmt.format(cal.getTime());
        String nowDate = aTimeFmt.format(now);
        try {
            // delete logs 7 days ago
            if (!oldLogsCleaned) {
                oldLogsCleaned = true;
                deleteExpiredLogs(prevDate);
            }

            appendLinesToFile(logRootDir + nowDate + logSuffix, logLines);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Logs the cause and each stack frame; on the first call Looper.loop() runs on a thread of its
     * own, so the crashed thread goes on to the wait and the kill.
     */
    private String handleException(Throwable ex){
        if (ex == null) {
            return "";
        }

        AndonLogUtils.logError(tag, "------------------------in uncaughtException begin-----------------------");
        AndonLogUtils.logError(tag, "issue cause:" + ex.toString());
        ex.toString();
        for (int i = 0; i < ex.getStackTrace().length; i++) {
            AndonLogUtils.logError(tag, "issue location " + i + ":" + ex.getStackTrace()[i].toString());
            ex.getStackTrace()[i].toString();
        }

        if (isFirstIn) {
            AndonLogUtils.logError(tag, "------------------------in uncaughtException end-----------------------");
            new Thread(() -> { Looper.prepare(); Looper.loop(); }).start();
            isFirstIn = false;
        }else{
            AndonLogUtils.logError(tag, "issue 2nd isFirstIn="+isFirstIn);
            AndonLogUtils.logError(tag, "issue 2nd cause:" + ex.toString());
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                AndonLogUtils.logError(tag, "issue 2nd location " + i + ":" + ex.getStackTrace()[i].toString());
            }
        }

        return null;
    }

    public void init(Context context) {
        // init uncaughtException
        if (context == null)
            throw new IllegalArgumentException("Logger::setContext() parameter context should not be null.");

        // The handler is installed before the directory setup, so it stays in place even if
        // resolving the storage path fails.
        Thread.setDefaultUncaughtExceptionHandler(this);
        AndonLogUtils.logError(tag, "初始化程序的默认处理器");

        try {
            // Uses the first external files directory that the platform returns.
            File rootDir = new File(ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath(),
                    "DebugLogs");

            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }

            logRootDir = rootDir.getAbsolutePath() + "/";

            AndonLogUtils.logError(tag, "File logRootDir: " + logRootDir);

        } catch (Exception e) {
            AndonLogUtils.logError(tag, "File error: " + e);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        AndonLogUtils.logError(tag, "获取异常");
        try {
            handleException(ex);
            // If the 3000 ms sleep is interrupted, the kill and exit are skipped and the handler
            // simply returns.
            Thread.sleep(3000);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (InterruptedException e) {
            AndonLogUtils.logError(tag, "error : " + e);
        }

    }
}
