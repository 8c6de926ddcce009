/*
 * Drains LoggerManager.logQueue on a background thread and passes batches of lines to
 * LoggerManager.writeLogs. LoggerManager.writerThread must already refer to the thread running
 * this task, since run names that thread and later interrupts it.
 */
package com.ixtavex.kit.utils;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class LoggerManagerWriterTask implements Runnable {
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        LoggerManager.writerThread.setName("SDK Log Thread");

        String line;
        List<String> batch = new ArrayList<String>();

        for (; ; )

        {

            try {
                // Waits at most 10 seconds, so the flush and idle checks still run when no new
                // lines arrive.
                line = LoggerManager.logQueue.poll(10L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                break;
            }

            long nowSeconds = SystemClock.elapsedRealtime() / 1000;

            if (line != null) {
                batch.add(line);
                // 批量取出，满 100 条时立即写入
                while ((line = LoggerManager.logQueue.poll()) != null) {
                    batch.add(line);
                    if (batch.size() >= 100) {
                        LoggerManager.lastFlushTime = nowSeconds;
                        LoggerManager.writeLogs(batch);


                        batch.clear();
                        break;
                    }
                }

            }

            // Pending lines are flushed once at least one second has passed since the last write;
            // fewer than 100 queued lines wait for this check.
            if (nowSeconds - LoggerManager.lastFlushTime >= 1) {
                if (!batch.isEmpty()) {

                    LoggerManager.lastFlushTime = nowSeconds;

                    LoggerManager.writeLogs(batch);

                    batch.clear();
                }
            }

            // After 60 seconds without a write, and only once some earlier write has happened, the
            // thread interrupts itself; the next poll then throws and ends the loop.
            if (nowSeconds - LoggerManager.lastFlushTime >= 60 && LoggerManager.lastFlushTime > 0) {
                LoggerManager.writerThread.interrupt();
            }
        }

        // interrupted
        LoggerManager.logQueue.drainTo(batch);
        // Lines still queued at exit are written in one final batch.
        LoggerManager.writeLogs(batch);
    }
}
