package com.ellelor.sdk.ble.callback;

public interface BleScanCallback {
    void onScanStarted();
    void onScanFinished();

    /**
     * The scan ended by its own timeout.
     */
    void onScanStopped();

    /**
     * Carries the signal strength and the raw advertisement bytes.
     */
    void onDeviceFound(String deviceTyp, String address, int rssi, byte[] scanRecord);
}
