package com.ellelor.communication.base.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface BtleCallback {

    public void onDeviceFound(BluetoothDevice device, List<UUID> serviceUUIDs, int rssi);

    public void onConnectionState(BluetoothDevice mBluetoothDevice, int oldStatus, int newStatus);

    public void onTimeSync(String name, long time);

    public void onScanFinished ();

    public void onDeviceInfo(BluetoothDevice bluetoothDevice, int deviceInfoType, String mode, Map<String, Object> map);

    public void onDataReceived(byte[] data, UUID characteristicUUID, int serviceIndex);
	
}
