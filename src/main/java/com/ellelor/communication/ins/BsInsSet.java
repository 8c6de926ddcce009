/*
 * Turns Bluetooth notifications from a body composition scale into JSON messages for an
 * InsCallback. The connection protocol object built in the constructor is handed this instance as
 * its data callback. haveNewDataUuid routes on the characteristic UUID: the battery characteristic
 * yields a "battery_cbs" message built from the first byte, and the measurement characteristic is
 * decoded by parseBodyComposition into a "com.msg.cbs.measurement" message. The address and device
 * type given at construction tag every message sent.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BleCommContinueProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.ContinuaDataAnalysis;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BsInsSet implements NewDataCallback {
	private static final String TAG = "BsInsSet";

	private Context context;
	private BaseComm baseComm;
	private BleComm bleComm;
	private InsCallback callback;
	/**
	 * Built with this instance as its data callback, so data it delivers comes back through the
	 * NewDataCallback methods below.
	 */
	private BleCommContinueProtocol continueProtocol;
	private String address;
	private String deviceType;
	/** Set when a body composition notification arrives without data. */
	private boolean nullDataSeen;   

	public BsInsSet(Context context, BaseComm baseComm, BleComm bleComm,
			String packageName, String address, String deviceType,
			InsCallback callback, BaseCommCallback baseCallback) {
		Log.p(TAG, Log.Level.INFO,"BsInsSet_Constructor", packageName, address, deviceType);

		this.context = context;
		this.baseComm = baseComm;
		this.bleComm = bleComm;
		this.address = address;
		this.deviceType = deviceType;
		this.callback = callback;
		continueProtocol = new BleCommContinueProtocol(baseComm, address, this);
	}

	/**
	 * Command-framed data is ignored; only UUID-keyed notifications produce callbacks.
	 */
	@Override
	public void haveNewData(int command, int length, byte[] data) {
	}

	@Override
	public void haveNewDataUuid(String uuid, byte[] data) {
		Log.p(TAG, Log.Level.DEBUG,"haveNewData", uuid, ByteBufferUtil.Bytes2HexString(data));

		if (uuid.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
			// Only the first byte is read; any further bytes in the notification are not used.
			final int batteryValue = data[0];

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("cbs_battery", batteryValue);
				callback.onNotify(address, deviceType, "battery_cbs", jsonObj.toString());
			} catch (JSONException e) {
				Log.p(TAG, Log.Level.WARN,"Exception", e.getMessage());
			}

		} else if (uuid.equals("00002a9d-0000-1000-8000-00805f9b34fb")) {
			
			// A null payload is only recorded in the flag and produces no message.
			if (data == null) {
				nullDataSeen = true;
				return;
			}
			
			// Counted before parsing, so a notification that is too short to decode is still
			// counted.
			StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, address);
			
			// The broad catch also absorbs anything the byte reader throws, so a malformed packet
			// is logged and no message is sent.
			try {
				JSONObject jsonObj = parseBodyComposition(data);
				// Null means fewer than 4 bytes arrived, so there was nothing to report.
				if (jsonObj == null) {
					return;
				}
				callback.onNotify(address, deviceType, "com.msg.cbs.measurement", jsonObj.toString());
			} catch (Exception e) {
				Log.p(TAG, Log.Level.WARN,"Exception", e.getMessage());
			}
		}
	}

	/**
	 * Decodes the packet strictly in order: a 16-bit flags word, the always-present body fat
	 * value, then each optional field whose flag bit is set. Field offsets depend on every earlier
	 * flag, so the reads must not be reordered or skipped. Example: flags 0x0405 set bits 0, 2 and
	 * 10, meaning pounds, user id and weight. The reads are then flags (2 bytes), body fat (2),
	 * user id (1) and weight in pounds (2), 7 bytes in all.
	 */
	private JSONObject parseBodyComposition(byte[] b) {
		// Four bytes cover the flags word plus the mandatory body fat value.
		if (b.length < 4)
			return null;

		ContinuaDataAnalysis analysis = new ContinuaDataAnalysis(b, b.length);
		JSONObject jsonObj = new JSONObject();
		try {
			// Bits 0 to 12 are split out below; any higher bits are ignored.
			int flags = analysis.read16ByteValue();

			/** Used for presentation. 0 is kilograms; 1 is pounds. */
			final int cbs_unit = (flags >> 0) & 0x01;

			final int cbs_timestamp_flag = (flags >> 1) & 0x01;
			final int cbs_user_id_flag = (flags >> 2) & 0x01;
			final int cbs_basal_metabolism_flag = (flags >> 3) & 0x01;
			final int cbs_muscle_percentage_flag = (flags >> 4) & 0x01;
			final int cbs_muscle_mass_flag = (flags >> 5) & 0x01;
			final int cbs_fat_free_mass_flag = (flags >> 6) & 0x01;
			final int cbs_soft_lean_mass_flag = (flags >> 7) & 0x01;
			final int cbs_body_water_mass_flag = (flags >> 8) & 0x01;
			final int cbs_impedance_flag = (flags >> 9) & 0x01;
			final int cbs_weight_flag = (flags >> 10) & 0x01;
			final int cbs_height_flag = (flags >> 11) & 0x01;
			// Reported to the caller only; the parser does not join multiple packets.
			final int cbs_multiple_packet_measurement_flag = (flags >> 12) & 0x01;

			jsonObj.put("cbs_unit", cbs_unit);
			jsonObj.put("cbs_timestamp_flag", cbs_timestamp_flag);
			jsonObj.put("cbs_user_id_flag", cbs_user_id_flag);
			jsonObj.put("cbs_basal_metabolism_flag", cbs_basal_metabolism_flag);
			jsonObj.put("cbs_muscle_percentage_flag", cbs_muscle_percentage_flag);
			jsonObj.put("cbs_muscle_mass_flag", cbs_muscle_mass_flag);
			jsonObj.put("cbs_fat_free_mass_flag", cbs_fat_free_mass_flag);
			jsonObj.put("cbs_soft_lean_mass_flag", cbs_soft_lean_mass_flag);
			jsonObj.put("cbs_body_water_mass_flag", cbs_body_water_mass_flag);
			jsonObj.put("cbs_impedance_flag", cbs_impedance_flag);
			jsonObj.put("cbs_weight_flag", cbs_weight_flag);
			jsonObj.put("cbs_height_flag", cbs_height_flag);
			jsonObj.put("cbs_multiple_packet_measurement_flag", cbs_multiple_packet_measurement_flag);

			// Always present, so it is read straight after the flags regardless of any bit.
			int cbs_body_fat_percentage = analysis.readUInt16Value();
			jsonObj.put("cbs_body_fat_percentage", cbs_body_fat_percentage);

			/* Optional fields */

			if (cbs_timestamp_flag == 1) {
				String cbs_time_stamp = analysis.readDateValue();
				jsonObj.put("cbs_time_stamp", cbs_time_stamp);
			}

			if (cbs_user_id_flag == 1) {
				// Masked to give 0 to 255 even if the reader returns a signed byte.
				int cbs_user_id = analysis.readUInt8Value() & 0xFF;
				jsonObj.put("cbs_user_id", cbs_user_id);
			}

			if (cbs_basal_metabolism_flag == 1) {
				int cbs_basal_metabolism = analysis.readUInt16Value();
				jsonObj.put("cbs_basal_metabolism", cbs_basal_metabolism);
			}

			if (cbs_muscle_percentage_flag == 1) {
				int cbs_muscle_percentage = analysis.readUInt16Value();
				jsonObj.put("cbs_muscle_percentage", cbs_muscle_percentage);
			}

			// The unit bit only picks the key suffix; each mass field present is read as two bytes
			// in either branch, so the byte layout does not change.
			if (cbs_unit == 0) {
				/* Mass in kilograms */
				
				if (cbs_muscle_mass_flag == 1) {
					int cbs_muscle_mass_kilograms = analysis.readUInt16Value();
					jsonObj.put("cbs_muscle_mass_kilograms", cbs_muscle_mass_kilograms);
				}

				if (cbs_fat_free_mass_flag == 1) {
					int cbs_fat_free_mass_kilograms = analysis.readUInt16Value();
					jsonObj.put("cbs_fat_free_mass_kilograms", cbs_fat_free_mass_kilograms);
				}

				if (cbs_soft_lean_mass_flag == 1) {
					int cbs_soft_lean_mass_kilograms = analysis.readUInt16Value();
					jsonObj.put("cbs_soft_lean_mass_kilograms", cbs_soft_lean_mass_kilograms);
				}

				if (cbs_body_water_mass_flag == 1) {
					int cbs_body_water_mass_kilograms = analysis.readUInt16Value();
					jsonObj.put("cbs_body_water_mass_kilograms", cbs_body_water_mass_kilograms);
				}

			} else {
				/* Mass in pounds */
				
				if (cbs_muscle_mass_flag == 1) {
					int cbs_muscle_mass_pounds = analysis.readUInt16Value();
					jsonObj.put("cbs_muscle_mass_pounds", cbs_muscle_mass_pounds);
				}

				if (cbs_fat_free_mass_flag == 1) {
					int cbs_fat_free_mass_pounds = analysis.readUInt16Value();
					jsonObj.put("cbs_fat_free_mass_pounds", cbs_fat_free_mass_pounds);
				}

				if (cbs_soft_lean_mass_flag == 1) {
					int cbs_soft_lean_mass_pounds = analysis.readUInt16Value();
					jsonObj.put("cbs_soft_lean_mass_pounds", cbs_soft_lean_mass_pounds);
				}

				if (cbs_body_water_mass_flag == 1) {
					int cbs_body_water_mass_pounds = analysis.readUInt16Value();
					jsonObj.put("cbs_body_water_mass_pounds", cbs_body_water_mass_pounds);
				}
			}

			// Impedance sits between the mass fields and weight/height, and has no unit variant.
			if (cbs_impedance_flag == 1) {
				int cbs_impedance = analysis.readUInt16Value();
				jsonObj.put("cbs_impedance", cbs_impedance);
			}

			// As with mass, the unit bit chooses the key names, not the number of bytes read.
			if (cbs_unit == 0) {
				/* Weight and height in international units (SI) */
				
				if (cbs_weight_flag == 1) {
					int cbs_weight_kilograms = analysis.readUInt16Value();
					jsonObj.put("cbs_weight_kilograms", cbs_weight_kilograms);
				}

				if (cbs_height_flag == 1) {
					int cbs_height_kilograms = analysis.readUInt16Value();
					jsonObj.put("cbs_height_kilograms", cbs_height_kilograms);
				}

			} else {
				/* Weight and height in imperial units (US) */
				
				if (cbs_weight_flag == 1) {
					int cbs_weight_pounds = analysis.readUInt16Value();
					jsonObj.put("cbs_weight_pounds", cbs_weight_pounds);
				}

				if (cbs_height_flag == 1) {
					int cbs_height_pounds = analysis.readUInt16Value();
					jsonObj.put("cbs_height_pounds", cbs_height_pounds);
				}
			}
			
		} catch (JSONException e) {
			Log.p(TAG, Log.Level.WARN,"Exception", e.getMessage());
		}
		
		return jsonObj;
	}
}
