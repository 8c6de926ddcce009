/*
 * Stand-in for the watch SDK's BLE connection to the watch to upgrade (the watch is a device, its
 * link is not rebuilt). The connection fails.
 */
package com.vallelia.ble.dfu.task;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.bluetooth.device.BLEDevice;

public class BleConnector {

    public interface Listener {
        void onConnectSuccess();

        void onConnectFailed();

        void onBleReady();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void connect(final Listener listener, BLEDevice device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectFailed();
            }
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
