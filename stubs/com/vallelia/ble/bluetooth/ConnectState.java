/*
 * Stand-in for the connection state of the watch SDK's BLE link (see BLEManager: the watch is a
 * device, its link is not rebuilt). The link never connects a watch.
 */
package com.vallelia.ble.bluetooth;

public class ConnectState {

    public static boolean isConnected() {
        return false;
    }
}
