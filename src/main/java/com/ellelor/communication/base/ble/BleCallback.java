/*
 * Declares the events a Ble object reports to its listener: connection and service discovery
 * changes, RSSI, characteristic notifications, reads and writes, and scan results. AndroidBle
 * implements it and routes each event to protocols or to its own registered callbacks.
 */
package com.ellelor.communication.base.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import java.util.List;
import java.util.UUID;

public interface BleCallback 
{
	public void onServicesDiscovered(BluetoothDevice bluetoothDevice, List<UUID> uuids, int status );
	public void onConnectionStateChange(BluetoothDevice bluetoothDevice, int status, int newState);
	public void onRssiChanged(String mac_address, long rssi);
	public void onCharacteristicChanged(BluetoothDevice bluetoothDevice, byte[] data, UUID characteristic);
	public void onCharacteristicRead(BluetoothDevice bluetoothDevice,byte[] data, UUID characteristic, int status);
	public void onCharacteristicWrite(BluetoothDevice bluetoothDevice, UUID characteristic, int status);
	public void onConnectionLost();
	public void onNotification(UUID serviceUuid, BluetoothDevice bluetoothDevice, String macAddress);
	/**
	 * onScanRecord delivers raw advertisement bytes, while onScanResult delivers the platform
	 * ScanResult. AndroidBle decodes both the same way.
	 */
	public void onScanRecord(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);
	public void onScanResult(int callbackType, ScanResult result);
}
