package com.ellelor.communication.manager;

/**
 * What a client of iHealthDevicesManager hears: devices found in a scan, the end of a scan,
 * connection changes (status 0 connecting, 1 connected, 2 disconnected, 3 connection failed,
 * 4 reconnecting) and the actions the connected devices report, each with a JSON message.
 */
public abstract class iHealthDevicesCallback {

    public void onScanDevice(String mac, String deviceType, int rssi) {
    }

    public void onScanFinish() {
    }

    public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID) {
    }

    public void onDeviceNotify(String mac, String deviceType, String action, String message) {
    }
}
