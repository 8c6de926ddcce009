/*
 * Connects a Ble object to the app's communication layer. Outgoing requests (connect, scan,
 * getService, sendData, and characteristic reads and writes) are passed on to ble, and ble reports
 * events back through the BleCallback methods here. Incoming characteristic data is routed by its
 * UUID either to a per-device service protocol or to a per-device data protocol. Both are looked
 * up by the device address with its colons removed. Connection, service discovery, RSSI, scan, and
 * the remaining read and notification events go to every registered BtleCallback. A device's
 * protocols should be set before its data arrives, because the handlers look them up when the data
 * comes in.
 */
package com.ellelor.communication.base.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidBle implements BleCallback, BleComm, BaseComm
{
	private Context context;
	/**
	 * Created in the constructor with this object as its listener, so every ble event comes back
	 * through the callback methods below.
	 */
	private Ble ble;
	/**
	 * As a set, a callback registered twice still gets each event once. Dispatch iterates over a
	 * snapshot, so changing the set from inside a callback takes effect from the next dispatch.
	 */
	private HashSet<BtleCallback> callbacks = new HashSet<BtleCallback>();
	/**
	 * Data protocols keyed by device address without colons, e.g. "AABBCCDDEEFF". They receive raw
	 * characteristic data and write completions.
	 */
	private Map<String, BaseCommProtocol> protocolsByAddress;
	/**
	 * Service protocols under the same key. They receive data from the listed standard
	 * characteristics through handleCharacteristicData.
	 */
	private Map<String, BaseCommProtocol> serviceProtocolsByAddress;

	
	public AndroidBle(Context context, BtleCallback callback){
		this.context = context;
		ble = new Ble(context, this);
		protocolsByAddress = new ConcurrentHashMap<String, BaseCommProtocol>();
		serviceProtocolsByAddress = new ConcurrentHashMap<String, BaseCommProtocol>();
		// The first callback is registered here; more can be added with registerCallback.
		callbacks.add(callback);
	}
	
	// Returns the index of the first occurrence of key, or the array length if absent.
	private int indexOfByte(byte[] bytes, byte key){
		final int len = bytes.length;
		for(int i = 0; i< len; i++){
			if(bytes[i] == key){
				return i;
			}
		}
		return bytes.length;
	}

	
	
	@Override
	public void setProtocol(String address, BaseCommProtocol protocol) 
	{
		// A later registration for the same address replaces the earlier protocol.
		protocolsByAddress.put(address, protocol);
	}

	// Addresses of 12 characters are passed through; others are converted from hex bytes.
	private String toMacAddress(String formattedAddress)
	{
		if(formattedAddress.length() == 12)
			return formattedAddress;
		else
		{
			byte[] address = ByteBufferUtil.hexStringToByte(formattedAddress);
			return ByteBufferUtil.mac2Address(address);
		}
	}

	public void registerCallback(BtleCallback callback) 
	{
		Log.d("Runtime_AndroidBle", "register ble callback");
		// Null callbacks are ignored. The lock is the same one snapshotCallbacks takes, so a
		// registration never interleaves with a copy.
		if(null != callback)
			synchronized (callbacks) {
				callbacks.add(callback);
			}
	}

	public void unregisterCallback(BtleCallback callback) 
	{
		try {
			if(null != callback)
				synchronized (callbacks) {
					callbacks.remove(callback);
				}
        } catch (Exception e) {
			Log.v("Runtime_AndroidBle", e.getMessage());
		}
	}

	private BtleCallback[] snapshotCallbacks()
	{
		// The lock is held only while copying, not while the callbacks run.
		synchronized (callbacks) {
			return callbacks.toArray(new BtleCallback[0]);
		}
	}

	@Override
	public void setServiceProtocol(String address, BaseCommProtocol protocol) {
		serviceProtocolsByAddress.put(address, protocol);
	}
	
	@Override
	public void getService(String address, String serviceUuid, String specialUuid, String writeUUID, String readUUID, boolean isNotify){
		Log.e("Runtime_AndroidBle", "getService   " + serviceUuid);
		// Service, write and read UUIDs are all required; if any is null, the device is
		// disconnected instead of having its service resolved. specialUuid is optional and is
		// passed as null when absent. A malformed UUID string makes UUID.fromString throw
		// IllegalArgumentException.
		if(serviceUuid != null && writeUUID != null && readUUID != null)
		{
			if(specialUuid == null)
				ble.getService(address, UUID.fromString(serviceUuid), null, UUID.fromString(writeUUID), UUID.fromString(readUUID), isNotify);
			else
				ble.getService(address, UUID.fromString(serviceUuid), UUID.fromString(specialUuid), UUID.fromString(writeUUID), UUID.fromString(readUUID), isNotify);
		}
		else{
			ble.disconnect(address);
		}
	}

	@Override
	public boolean writeCharacteristic(String address, UUID serviceID, UUID writeUUID, byte[] data) {
		
		return ble.writeCharacteristic(address, serviceID, writeUUID, data);
	}

	@Override
	public void sendData(String address, byte[] data) 
	{
		Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "_______________sendData", address, ByteBufferUtil.Bytes2HexString(data));
		// Only sendData and disconnect(address) convert the address. The other forwarding methods,
		// such as connect, hand it to ble unchanged.
		String macAddress = toMacAddress(address);
		ble.sendData(macAddress, data);
	}

	public void connect(String address) 
	{
		ble.connect(address);
	}

	public boolean readCharacteristic(String address, UUID serviceUuid, UUID characteristic)
	{
		return ble.readCharacteristic(address, serviceUuid, characteristic);
	}

	/**
	 * The characteristics of one of the device's services, once its services are known.
	 */
	public List<BluetoothGattCharacteristic> getCharacteristics(String address, UUID serviceUuid)
	{
		return ble.getCharacteristics(address, serviceUuid);
	}

	@Override
	public void unsubscribe(String serviceUuid) 
	{
		ble.unsubscribe(serviceUuid);
	}

	@Override
	public void disconnect(String address) 
	{
		// The no-argument disconnect below has no effect in this class, so dropping a link goes
		// through this method.
		if(null != ble)
			ble.disconnect(toMacAddress(address));
	}
	
	@Override
	public void disconnect() {
		
	}
	
	@Override
	public boolean isDeviceConnected(String address) {
		
		return ble.isDeviceConnected(address);
	}
	
	@Override
	public void scan(boolean enable, long scantime) {
		try{
			// Exceptions from starting or stopping a scan are logged and not passed to the caller.
			ble.scan(enable, scantime);			
		}catch(Exception e){
			Log.e("Runtime_AndroidBle", "scan() -- Exception: " + e);
		}
	}

	@Override
	public boolean isCharacteristicReady(String address, UUID serviceUuid, UUID characteristic) {
		
		return ble.isCharacteristicReady(address, serviceUuid, characteristic);
	}
	
	@Override
	public void setAutoConnect(boolean isAutoConnect){
		
	}
	
	@Override
	public void onNotification(UUID serviceUuid, BluetoothDevice bluetoothDevice, String macAddress) {
		String serviceStr = serviceUuid.toString();
		// These characteristics are handled by the service protocol of the device.
		if (serviceStr.equals("00002a35-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("0000ff03-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("00002a18-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("00002a34-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("00002a52-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("00002a5e-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("00002a5f-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("00002a52-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("00002a9d-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("00002a9c-0000-1000-8000-00805f9b34fb") ||
			serviceStr.equals("00002a1c-0000-1000-8000-00805f9b34fb"))
		{
			// The key is the device address with colons stripped: AA:BB:CC:DD:EE:FF becomes
			// AABBCCDDEEFF. The macAddress parameter is not consulted. No data accompanies this
			// event, so null is passed.
			String address = bluetoothDevice.getAddress().replace(":", "");
			BaseCommProtocol service = serviceProtocolsByAddress.get(address);
			service.handleCharacteristicData(serviceStr, null);
		}
		else{
			try {
				// The try wraps the whole loop, so an exception from one callback ends the loop
				// and later callbacks miss this event; it is only logged.
				for (BtleCallback callback : snapshotCallbacks()) {
					callback.onNotificationReady();
				}
			} catch (Exception e) {
				Log.v("Runtime_AndroidBle", e.getMessage());
			}
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothDevice bluetoothDevice, byte[] data, UUID serviceUuid) 
	{
		String mac_address = bluetoothDevice.getAddress().replace(":", "");
		String uuid = serviceUuid.toString();
		Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "onCharacteristicChanged", mac_address, ByteBufferUtil.Bytes2HexString(data));
		// Besides the standard characteristics routed in onNotification, the first UUID in this
		// list also goes to the service protocol. Data from any other characteristic is raw
		// protocol data for protocolsByAddress.
		if (uuid.equals("7365642e-6a69-7561-6e2e-424c45303100") ||
				uuid.equals("00002a35-0000-1000-8000-00805f9b34fb") ||
			 	uuid.equals("0000ff03-0000-1000-8000-00805f9b34fb") ||
			 	uuid.equals("00002a18-0000-1000-8000-00805f9b34fb") ||
			 	uuid.equals("00002a34-0000-1000-8000-00805f9b34fb") ||
			 	uuid.equals("00002a52-0000-1000-8000-00805f9b34fb") ||
			 	uuid.equals("00002a5e-0000-1000-8000-00805f9b34fb") ||
			 	uuid.equals("00002a5f-0000-1000-8000-00805f9b34fb") ||
			 	uuid.equals("00002a52-0000-1000-8000-00805f9b34fb") ||
			 	uuid.equals("00002a9d-0000-1000-8000-00805f9b34fb") ||
				uuid.equals("00002a9c-0000-1000-8000-00805f9b34fb") ||
			 	uuid.equals("00002a1c-0000-1000-8000-00805f9b34fb")){
			
			BaseCommProtocol service = serviceProtocolsByAddress.get(mac_address);
			service.handleCharacteristicData(uuid, data);
		}
		else {
			BaseCommProtocol protocol = protocolsByAddress.get(mac_address);
			protocol.handleData(data);
		}
	}



	@Override
	public void onCharacteristicRead(BluetoothDevice bluetoothDevice, byte[] data, UUID serviceUuid, int status) 
	{
		String mac_address = bluetoothDevice.getAddress().replace(":", "");
		String uuid = serviceUuid.toString();
		Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "onCharacteristicRead", mac_address, ByteBufferUtil.Bytes2HexString(data));
		// Reads use their own set of characteristic UUIDs, distinct from the notification set.
		// Reads of any other characteristic go to the callbacks together with the GATT status.
		if (uuid.equals("00002a49-0000-1000-8000-00805f9b34fb") ||
				uuid.equals("00002a51-0000-1000-8000-00805f9b34fb") ||
				uuid.equals("00002a60-0000-1000-8000-00805f9b34fb") ||
				uuid.equals("00002a9e-0000-1000-8000-00805f9b34fb") ||
				uuid.equals("00002a9b-0000-1000-8000-00805f9b34fb") ||
				uuid.equals("00002a19-0000-1000-8000-00805f9b34fb")){
			
			BaseCommProtocol service = serviceProtocolsByAddress.get(mac_address);
			service.handleCharacteristicData(uuid, data);
		}
		else{
			try {
				for (BtleCallback callback : snapshotCallbacks()) {
					callback.onCharacteristicRead(data, serviceUuid, status);
				}
			} catch (Exception e) {
				Log.v("Runtime_AndroidBle", e.getMessage());
			}
		}
		
	}

	@Override
	public void onCharacteristicWrite(BluetoothDevice bluetoothDevice, UUID serviceUuid, int status) 
	{
		String mac_address = bluetoothDevice.getAddress().replace(":", "");
		// Write completions go only to a data protocol. A device with only a service protocol just
		// logs the write.
		if(protocolsByAddress.get(mac_address) != null)
		{
			BaseCommProtocol protocol = protocolsByAddress.get(mac_address);
			protocol.onWriteComplete();
		}
		else
			Log.v("Runtime_AndroidBle", "onCharacteristicWrite success");
	}

	
	@Override
	public void onServicesDiscovered(BluetoothDevice bluetoothDevice, List<UUID> uuids, int status) 
	{
		try {
			for (BtleCallback callback : snapshotCallbacks()) {
				callback.onServicesDiscovered(bluetoothDevice, uuids, status);
				// Logged once per callback, not once per event.
				Log.p("Runtime_AndroidBle", Log.Level.VERBOSE, "onServicesDiscovered", uuids, status);
			}
		} catch (Exception e) {
			Log.v("Runtime_AndroidBle", e.getMessage());
		}
	}

	@Override
	public void onConnectionStateChange(BluetoothDevice bluetoothDevice, int status, int newState) 
	{
		try {
			for (BtleCallback callback : snapshotCallbacks()) {
				callback.onConnectionStateChange(bluetoothDevice, status, newState);
			}
		} catch (Exception e) {
			Log.v("Runtime_AndroidBle", e.getMessage());
		}
	}

	@Override
	public void onRssiChanged(String mac_address, long rssi) 
	{
		try {
			for (BtleCallback callback : snapshotCallbacks()) {
				callback.onRssiChanged(mac_address, rssi);
			}
		} catch (Exception e) {
			Log.v("Runtime_AndroidBle", e.getMessage());
		}
	}

	@Override
	public void onConnectionLost() 
	{

	}

	@Override
	public BaseComm getComm() {
		// Returns this instance, so a holder of the BleComm view reaches the same object's
		// BaseComm operations, protocol maps and callbacks.
		return this;
	}

	@Override
	public void setDefaultProtocol(BaseCommProtocol protocol) {
		
	}

	@Override
	public void onSendData(String address, String key, byte[] bytes) {
		
	}

	@Override
	@TargetApi(21)
	public void onScanResult(int callbackType, ScanResult result) {
		BluetoothDevice device = result.getDevice();
		Log.i("Runtime_AndroidBle", "onScanResult ---> name: " + device.getName() +  " - mac: " + device.getAddress());

		android.bluetooth.le.ScanRecord sr = result.getScanRecord();
		
		// A result without a scan record is dropped, and no callback hears of it.
		if (null == sr){
			Log.w("Runtime_AndroidBle", "Invalid scanRecord");
			return;
		}

		List<ParcelUuid> pList = sr.getServiceUuids();
		// Advertisements that list no service UUIDs are also dropped without notifying callbacks.
		if(null != pList)
		{
			String scanRecord = "";
			for(ParcelUuid uuid : pList){
				// Each UUID is appended after a space, so two UUIDs give " u1 u2". The contains
				// check below matches against this joined string.
				scanRecord = scanRecord + " " + uuid.toString();
			}
			
			String modelNumber = "", serialnumber = "";
			Map<String, Object> mscan = new HashMap<String, Object>();
			// Manufacturer data is decoded only when this service UUID is advertised; otherwise
			// the callbacks receive an empty map.
			if(scanRecord.contains("00001810-0000-1000-8000-00805f9b34fb"))
			{
				SparseArray<byte[]> msc = sr.getManufacturerSpecificData();
				// Only the first manufacturer entry of at least 20 bytes is decoded. Shorter
				// entries are skipped, and the loop stops after the first match.
				for(int i = 0; i < msc.size();i++){
					byte[] val = msc.valueAt(i);
					if(val.length >= 20){
						// Zero-terminated model name in the 16 bytes before the trailing 4-byte serial number.
						byte[] name = ByteBufferUtil.bufferCut(val, val.length-20, 16);
						try {
							// In a 24-byte entry the name field is bytes 4 to 19. A field "AB"
							// followed by zeros gives size 2, so the name is "AB". A field with no
							// zero keeps all 16 bytes.
							int size = indexOfByte(name,(byte)0);
							name = ByteBufferUtil.bufferCut(name, 0,size);
							modelNumber = new String(name, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Receivers read the model under the exact key "modenumber" and the serial
						// under "serialnumber".
						mscan.put("modenumber", modelNumber);
						// The serial number is the hex text of the last four bytes, i.e. bytes 20
						// to 23 of a 24-byte entry.
						serialnumber = ByteBufferUtil.Bytes2HexString(val, val.length-4, val.length);
						mscan.put("serialnumber", serialnumber);
						break;
					}
				}
			}
			try {
				for (BtleCallback callback : snapshotCallbacks()) {
					callback.onScanResult(result.getDevice(), result.getRssi(), scanRecord, mscan);
				}
			} catch (Exception e) {
				Log.v("Runtime_AndroidBle", e.getMessage());
			}
		}
	}
	
	@Override
	public void onScanRecord(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Parses the raw advertisement bytes with this package's ScanRecord, then decodes them
		// exactly as onScanResult does. Any change to the layout handling must be made in both
		// methods.
		ScanRecord sr = ScanRecord.parseFromBytes(scanRecord);
		List<ParcelUuid> pList = sr.getServiceUuids();
		if(null != pList)
		{
			String scanRecordStr = "";
			for(ParcelUuid uuid : pList){
				scanRecordStr = scanRecordStr + " " + uuid.toString();
			}
			
			String modelNumber = "", serialnumber = "";
			Map<String, Object> mscan = new HashMap<String, Object>();
			if(scanRecordStr.contains("00001810-0000-1000-8000-00805f9b34fb"))
			{
				SparseArray<byte[]> msc = sr.getManufacturerSpecificData();
				for(int i = 0; i < msc.size();i++){
					byte[] val = msc.valueAt(i);
					if(val.length >= 20){
						// Zero-terminated model name in the 16 bytes before the trailing 4-byte serial number.
						byte[] name = ByteBufferUtil.bufferCut(val, val.length-20, 16);
						try {
							int size = indexOfByte(name,(byte)0);
							name = ByteBufferUtil.bufferCut(name, 0,size);
							modelNumber = new String(name, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						mscan.put("modenumber", modelNumber);
						serialnumber = ByteBufferUtil.Bytes2HexString(val, val.length-4, val.length);
						mscan.put("serialnumber", serialnumber);
						break;
					}
				}
			}
			try {
				for (BtleCallback callback : snapshotCallbacks()) {
					callback.onScanResult(device, rssi, scanRecordStr, mscan);
				}
			} catch (Exception e) {
				Log.v("Runtime_AndroidBle", e.getMessage());
			}
		}
	}
}
