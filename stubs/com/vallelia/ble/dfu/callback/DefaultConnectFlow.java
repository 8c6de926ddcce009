/*
 * Stand-in for the watch SDK's watch over a watch during an upgrade: it tells from the watch's
 * answers on the BLE link whether it still responds, and that link and those answers have no
 * trace in the tree (see BLEManager: the watch is a device, its link is not rebuilt). It keeps
 * the callback and reports nothing; the upgrade service's own errors still restart the upgrade
 * (DfuProgressForwarder).
 */
package com.vallelia.ble.dfu.callback;

public class DefaultConnectFlow implements ConnectFlow {

    private Callback callback;

    @Override
    public void start(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        callback = null;
    }
}
