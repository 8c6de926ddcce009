/*
 * Stand-in for the watch SDK's discovery of the connected watch's services before an upgrade (the
 * watch is a device, its link is not rebuilt). No watch is connected, so it reports nothing.
 */
package com.vallelia.ble.dfu.task;

public class DeviceDiscoverer {

    public interface Listener {
        void onDiscovered();
    }

    public void start(Listener listener) {
    }

    public void cancel() {
    }
}
