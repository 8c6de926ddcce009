/*
 * Declares the BLE operations a connection layer can request, addressing devices by address string
 * and characteristics by UUID. getComm exposes the same link as a BaseComm.
 */
package com.ellelor.communication.base.ble;

import com.ellelor.communication.base.comm.BaseComm;

import java.util.UUID;

public interface BleComm
{
	public void getService(String address, String serviceUuid, String specialUuid, String writeUUID, String readUUID, boolean isNotify);

	public boolean writeCharacteristic(String address, UUID serviceID, UUID writeUUID, byte[] data);
	
	public void disconnect(String address);
	
	public void unsubscribe(String serviceUuid);

	public boolean isDeviceConnected(String address);
	
	/**
	 * AndroidBle passes scanTime unchanged to its Ble object.
	 */
	public void scan(boolean enable, long scanTime); 
	
	public boolean isCharacteristicReady(String address, UUID serviceUuid, UUID characteristic);
	public void setAutoConnect(boolean isAutoConnect);

	public BaseComm getComm();
}
