/*
 * Handles DfuModeEnterer results: success reports onDfuModeEntered, then discovers services if
 * still connected or starts the upgrade directly; an error ends the run; a broken link falls back
 * to scanning.
 */
package com.vallelia.ble.dfu;

import com.vallelia.ble.bluetooth.ConnectState;
import com.vallelia.ble.dfu.task.DfuModeEnterer;

/**
 * 进入设备升级模式回调
 */
class DfuModeCallback implements DfuModeEnterer.Listener {
    final DfuManager manager;

    DfuModeCallback(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        manager.listener.onDfuModeEntered();
        if (ConnectState.isConnected()) {
            manager.startDiscovery();
        } else {
            manager.performUpgrade();
        }
    }

    @Override
    public void onError(String reason) {
        // The manager is reset before the listener hears the error, so a new startUpgrade from the
        // listener is accepted.
        manager.onUpgradeFailed();
        manager.listener.onError(reason);
    }

    @Override
    public void onConnectBreak() {
        manager.startScan();
    }
}
