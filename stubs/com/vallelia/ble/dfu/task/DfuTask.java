/*
 * Stand-in for the watch SDK's own firmware transfer over its BLE link (the watch is a device,
 * its link is not rebuilt); the upgrade runs through the DFU library's service instead. Nothing
 * in the tree starts one.
 */
package com.vallelia.ble.dfu.task;

public class DfuTask {

    public interface Listener {
        void onSuccess();

        void onFailed();

        void onAborted();
    }

    public void cancel() {
    }
}
