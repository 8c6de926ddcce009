/*
 * Stand-in for the watch SDK's cache of the last watch its BLE link connected (see BLEManager:
 * the watch is a device, its link is not rebuilt). The link never connects a watch, so the cache
 * holds none.
 */
package com.vallelia.ble.device.cache;

import com.vallelia.ble.bluetooth.device.BLEDevice;

public class DeviceCache {

    private static final DeviceCache INSTANCE = new DeviceCache();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return the last connected watch, or null when there is none
     */
    public BLEDevice getLastDevice() {
        return null;
    }
}
