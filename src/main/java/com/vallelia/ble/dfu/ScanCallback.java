/*
 * Turns BleScanner results into the next step: a found device is connected, a DFU-mode device gets
 * DFU entry when connected or a connect otherwise, a finished scan starts the upgrade, and a
 * timeout tries a direct connect before failing.
 */
package com.vallelia.ble.dfu;

import android.bluetooth.BluetoothAdapter;

import com.vallelia.ble.bluetooth.ConnectState;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.dfu.task.BleScanner;

/**
 * 扫描设备回调
 */
class ScanCallback implements BleScanner.Listener {
    final DfuManager manager;

    ScanCallback(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeviceFound(BLEDevice device) {
        manager.connectDevice(device);
    }

    @Override
    public void onDfuDeviceFound(BLEDevice device) {
        //已连接时直接进入DFU模式，否则先连接设备
        if (ConnectState.isConnected()) {
            manager.enterDfuMode();
        } else {
            manager.connectDevice(device);
        }
    }

    @Override
    public void onScanFinished() {
        manager.performUpgrade();
    }

    @Override
    public void onScanTimeout() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            // canRetryConnect runs first and counts the attempt even when the cached device does
            // not match; from the third timeout on, no direct connect is tried.
            if (manager.canRetryConnect() && manager.connectDirectly(manager.config.getMacAddress())) {
                return;
            }
            // No usable device was found, so the run ends with a not-found report.
            manager.onUpgradeFailed();
            manager.listener.onDeviceNotFound();
        } else {
            // Bluetooth was switched off during the scan, so the run ends without a retry.
            manager.onUpgradeFailed();
            manager.listener.onBluetoothOff();
        }
    }
}
