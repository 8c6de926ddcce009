/*
 * Runs MethodGetOTPand03Cert.checkLoginStatus on one background thread, first after 60 seconds and
 * then every 300 seconds, through a single shared instance. startTimer first calls stopTimer, so a
 * repeated start replaces the old schedule instead of adding a second one.
 */
package com.ellelor.igluco.net.europeCloud;

import com.ellelor.communication.utils.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BackgroundCheckTimer {

    /**
     * Both fields are null while stopped. startTimer sets them together and stopTimer clears them
     * together.
     */
    ScheduledExecutorService executor = null;
    ScheduledFuture<?> timerFuture = null;
    Runnable task = new Runnable() {
        @Override
        public void run() {
            MethodGetOTPand03Cert.checkLoginStatus();
        }
    };

    /**
     * The holder class defers creating the instance until getInstance is first called, and JVM
     * class initialization creates it only once, even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final BackgroundCheckTimer instance = new BackgroundCheckTimer();
    }

    public static final BackgroundCheckTimer getInstance() {
        return SingletonHolder.instance;
    }

    // 300 秒触发一次
    public void startTimer() {
        stopTimer();
        Log.e("BackgroundCheckTimer","startTimer");
        try {
            executor = Executors.newScheduledThreadPool(1);
            // Fixed-rate runs on a one-thread pool never overlap. If a check takes longer than 300
            // s, the next run starts late rather than concurrently.
            timerFuture = executor.scheduleAtFixedRate(task, 60, 300, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //策略停掉
    public void stopTimer() {
        Log.e("BackgroundCheckTimer","stopTimer");
        if (null != timerFuture) {
            // cancel(true) interrupts a check that is already running. shutdown then lets the pool
            // thread end.
            timerFuture.cancel(true);
            timerFuture = null;
        }
        if (null != executor) {
            executor.shutdown();
            executor = null;
        }

    }

    private BackgroundCheckTimer() {
    }


}
