package com.ellelor.sdk.ble;

/**
 * A scan filter: a device of this model advertises one of these service UUIDs and has the name in
 * its own.
 */
public class ScanLeDevice {

    private final String deviceModel;
    private final String deviceName;
    private final String[] uuids;

    public ScanLeDevice(String deviceModel, String deviceName, String[] uuids) {
        this.deviceModel = deviceModel;
        this.deviceName = deviceName;
        this.uuids = uuids;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String[] getUuids() {
        return uuids;
    }
}
