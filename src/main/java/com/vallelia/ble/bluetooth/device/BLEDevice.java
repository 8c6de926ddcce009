package com.vallelia.ble.bluetooth.device;

/**
 * A watch found by a scan or kept in the device cache.
 */
public class BLEDevice {
    public String mDeviceAddress;
}
