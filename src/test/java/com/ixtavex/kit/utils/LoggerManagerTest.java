/*
 * Runs the crash handler on a worker thread whose interrupt flag is already set. The test checks
 * that the call returns without throwing and with the flag cleared. The outcome is passed back
 * through an AtomicReference and read after a join that waits at most 10 s.
 */
package com.ixtavex.kit.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoggerManagerTest {

    @Test
    public void firstCrashOnAWorkerGoesOnToTheWait() throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>("not run");
        Thread worker = new Thread(() -> {
            // Interrupted before the crash, the 3 s wait ends at once and the kill after it is skipped.
            Thread.currentThread().interrupt();
            try {
                LoggerManager.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("strip error"));
                // A sleep or wait that throws InterruptedException clears the flag, so "waited"
                // shows the handler went into its wait; a thrown RuntimeException is recorded by
                // its text instead.
                outcome.set(Thread.currentThread().isInterrupted() ? "no wait" : "waited");
            } catch (RuntimeException e) {
                outcome.set(e.toString());
            }
        });
        worker.start();
        worker.join(10_000);
        assertEquals("waited", outcome.get());
    }
}
