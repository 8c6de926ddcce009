/*
 * Callbacks a BLE layer uses to report scan results, connection and service changes,
 * characteristic data, device timestamps and signal strength to its listener.
 */
package com.ellelor.communication.base.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface BtleCallback {

    public void onServicesDiscovered(BluetoothDevice device, List<UUID> uuids, int mode);

    public void onConnectionStateChange(BluetoothDevice device, int status, int newState);

    public void onDeviceTimestamp(String mac, long timestamp);

    public void onScanFinished ();

    public void onScanResult(BluetoothDevice device, int rssi, String serviceUuid, Map<String, Object> broadData);

    public void onCharacteristicChanged(byte[] data, UUID characteristicUUID, int mode);

    /**
     * Read, notification-ready and RSSI events have empty defaults, so implementers override only
     * the ones they need.
     */
    public default void onCharacteristicRead(byte[] data, UUID characteristicUUID, int status) {
    }

    public default void onNotificationReady() {
    }

    public default void onRssiChanged(String mac, long rssi) {
    }
}
