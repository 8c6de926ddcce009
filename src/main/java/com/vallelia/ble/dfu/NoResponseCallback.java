/*
 * Given to the connect flow by performUpgrade; when the device stops responding, it sends the
 * manager into its restart cycle.
 */
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.callback.DefaultConnectFlow;

/**
 * 设备无响应回调
 */
class NoResponseCallback implements DefaultConnectFlow.Callback {
    final DfuManager manager;

    NoResponseCallback(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNoResponse() {
        manager.handleNoResponse();
    }
}
