/*
 * Listener that startDiscovery gives to DeviceDiscoverer; once discovery completes, it starts the
 * upgrade through performUpgrade.
 */
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.task.DeviceDiscoverer;

/**
 * 设备发现完成后开始升级的回调
 */
class UpgradeStartCallback implements DeviceDiscoverer.Listener {
    final DfuManager manager;

    UpgradeStartCallback(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDiscovered() {
        manager.performUpgrade();
    }
}
