/*
 * Checks that the shared BleScanner delivers the end of each scan only to the callback that
 * started it. Four scans run in turn, each with a callback that records its owner and which end it
 * heard, and one list collects every event in order.
 */
package com.ellelor.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellelor.sdk.ble.callback.BleScanCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The scanner singleton, scanning for two components one after the other. */
@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Builds a callback tagged with an owner name; it records only finish and stop, so the list
     * shows which end each scan got.
     */
    private BleScanCallback callback(String owner) {
        return new BleScanCallback() {
            @Override public void onScanStarted() { }
            @Override public void onScanFinished() { events.add(owner + " finished"); }
            @Override public void onScanStopped() { events.add(owner + " stopped"); }
            @Override public void onDeviceFound(String deviceTyp, String address, int rssi, byte[] scanRecord) { }
        };
    }

    /** A callback hears of its own scan only, ended by stopScan or by the timeout; later scans do not reach it. */
    @Test
    public void aScanCallbackHearsOnlyOfItsOwnScan() {
        // The manager is given the application before the scanner singleton is used.
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());
        BleScanner scanner = BleScanner.getInstance();
        scanner.startScan(new UUID[0], callback("first"));
        // Stopping right after starting ends the first scan, and its callback hears this as
        // finished.
        scanner.stopScan();
        scanner.startScan(new UUID[0], callback("second"));
        scanner.stopScan();
        scanner.startScan(new UUID[0], callback("third"));
        // Advances the paused main looper by ten seconds so the third scan's timeout runs; its
        // callback hears this as stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        scanner.startScan(new UUID[0], callback("fourth"));
        scanner.stopScan();
        // Each owner appears exactly once, so no callback hears the end of a later scan.
        assertEquals(List.of("first finished", "second finished", "third stopped", "fourth finished"), events);
    }
}
