/*
 * Handles a thermometer that reports through standard Bluetooth GATT characteristics rather than
 * opcode frames, so all work happens in haveNewDataUuid while haveNewData does nothing. The
 * constructor wires a BleCommContinueProtocol with this object as its data callback. Battery Level
 * notifications are forwarded as their first byte, and Temperature Measurement notifications are
 * decoded by parseMeasurement, whose optional fields follow flag bits in the first byte.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BleCommContinueProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ContinuaDataAnalysis;
import com.ellelor.communication.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TS28BInsSet implements NewDataCallback {

	private BleCommContinueProtocol protocol;
	private BaseComm comm;
	private BleComm bleComm;
	private Context context;
	private String deviceMac;
	private String deviceType;
	private InsCallback insCallback;
	
	/**
	 * Set true when an empty measurement notification arrives; nothing in this class resets it.
	 */
	private boolean measurementEnabled = false;
	
	public TS28BInsSet(Context context, BaseComm comm, BleComm bleComm, String appKey, String deviceMac, String deviceType,
			InsCallback insCallback, BaseCommCallback baseCommCallback){
		
		this.context = context;
		this.comm = comm;
		this.bleComm = bleComm;
		
		this.deviceMac = deviceMac;
		this.deviceType = deviceType;
		this.insCallback = insCallback;
		
		protocol = new BleCommContinueProtocol(comm, deviceMac, this);
	}

	/**
	 * Opcode frames are ignored.
	 */
	@Override
	public void haveNewData(int cmd, int len, byte[] data) {
	
	}
	
	private String getTimestamp(){
		// Locale.US keeps the digits ASCII on any device, and the time is shown in the device's
		// default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );   
        formatter.setTimeZone(TimeZone.getDefault());  
        String timestamp = formatter.format(new Date());
        
        return timestamp;
	}
	
	private JSONObject parseMeasurement(byte[] data, int len){
		// Five bytes is the flags byte plus a 4-byte float; shorter input returns null, which the
		// caller drops without notifying.
		if(len < 5){
			Log.e("TS28BInsSet", "Invalidate data");
			return null;
		}
		JSONObject object = new JSONObject();
		try {
			ContinuaDataAnalysis analysis = new ContinuaDataAnalysis(data, len);
			// Flag bits used below: bit 0 is the unit, bit 1 means a timestamp follows, bit 2
			// means a type byte follows; for example 0x06 marks both optional fields as present.
			int flags = analysis.read8ByteValue();
			int unitFlag = flags & 0x01;
			object.put("unit_flag", unitFlag);
			
			float result = analysis.readFloatValue();
			object.put("result", result);
			
			// readDateValue is still called before the type is read, keeping the read order field
			// by field.
			int tsFlag = (flags >> 1) & 0x01;
			object.put("ts_flag", tsFlag);
			if(tsFlag == 1){
				// the device time is skipped, the current local time is reported instead
				analysis.readDateValue();
				object.put("ts", getTimestamp());
			}
			
			int thermometerTypeFlag = (flags >> 2) & 0x01;
			object.put("thermometer_type_flag", thermometerTypeFlag);
			if(thermometerTypeFlag == 1){
				int thermometerType = analysis.readUInt8Value();
				object.put("thermometer_type", thermometerType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	@Override
	public void haveNewDataUuid(String uuid, byte[] data) {
		if (uuid.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
			// Kept as a signed byte, so the JSON holds -128 to 127.
			byte battery = data[0];
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("battery", battery);
				insCallback.onNotify(deviceMac, deviceType, "action_battery",jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (uuid.equals("00002a1c-0000-1000-8000-00805f9b34fb")) {
            // no data means the notification was just enabled
            if(data == null){
                // This flag and the success notify happen only on the empty-data path; real
                // measurements skip them.
                measurementEnabled = true;
                JSONObject object = new JSONObject();
                insCallback.onNotify(deviceMac, deviceType, "action_enable_measurement_success", object.toString());
                return;
            }
			
			// The statistics point is recorded before parsing, so it counts even notifications
			// that fail to parse.
			StatisticalManager.getInstance().statisticalPoint(
					1, null, deviceType,
					deviceMac);
			
			JSONObject object = null;
			// Runtime errors while parsing are caught here and leave object null.
			try {
				object = parseMeasurement(data, data.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(object == null){
				return;
			}
			insCallback.onNotify(deviceMac, deviceType, "action_measurement_result", object.toString());
		}

	}
}
