package com.ellelor.sdk.ble.callback;

public interface BleScanCallback {
    void onScanStarted();
    void onScanFinished();

    /**
     * Carries the signal strength and the raw advertisement bytes.
     */
    void onDeviceFound(String deviceTyp, String address, int rssi, byte[] scanRecord);
}
