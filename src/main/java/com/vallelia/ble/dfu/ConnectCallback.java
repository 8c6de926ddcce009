/*
 * Routes BleConnector results back into DfuManager: a successful connect moves on to entering DFU
 * mode, a failed connect starts a new scan, and a ready link starts the upgrade itself.
 */
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.task.BleConnector;

/**
 * 设备连接回调函数
 */
class ConnectCallback implements BleConnector.Listener {
    final DfuManager manager;

    ConnectCallback(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectSuccess() {
        //进入DFU模式
        manager.enterDfuMode();
    }

    @Override
    public void onConnectFailed() {
        manager.startScan();
    }

    @Override
    public void onBleReady() {
        manager.performUpgrade();
    }
}
