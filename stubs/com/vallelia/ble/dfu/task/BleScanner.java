/*
 * Stand-in for the watch SDK's scan for the watch to upgrade: telling a watch (or one in DFU mode)
 * from the other devices needs its advertisement, which has no trace in the tree (the watch is a
 * device, its link is not rebuilt). The scan finds no watch and reports its timeout.
 */
package com.vallelia.ble.dfu.task;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.bluetooth.device.BLEDevice;

public class BleScanner {

    public interface Listener {
        void onDeviceFound(BLEDevice device);

        void onDfuDeviceFound(BLEDevice device);

        void onScanFinished();

        void onScanTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void scan(final Listener listener, String macAddress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onScanTimeout();
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
