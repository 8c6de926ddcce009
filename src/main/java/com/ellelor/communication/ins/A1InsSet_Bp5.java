/*
 * Decodes BP5 blood pressure frames into JSON callback events and sends the BP5's own 5-byte
 * command frames. It also handles offline (stored) measurements. haveNewData acknowledges selected
 * keys, cancels the pending timeout for the incoming key and dispatches on the key. For offline
 * records, getOfflineData sends request 0x41, each 0x41 reply is appended to offlineBuffer, and
 * the next chunk is requested until a reply's second byte is zero. At that point the merged buffer
 * is parsed into 8-byte records and sent as historicaldata_bp. The inherited flags
 * offlineDataRequested and measureEnded decide whether counts trigger a download and whether live
 * frames are still reported.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BP5 Blood pressure
 */
public class A1InsSet_Bp5 extends A1InsSetCommon {
	/**
	 * Accumulates offline record bytes across successive 0x41 replies. It is cleared to null only
	 * after the final chunk has been reported.
	 */
	private byte[] offlineBuffer;
	private String logTag;
	private IdentifyInterface identify;

	/**
	 * Sets the log tag and keeps the identify object used for timeout handling.
	 */
	public A1InsSet_Bp5(Context context, BaseComm comm, String userName, String mac, String deviceType, InsCallback dispatcher, BaseCommCallback cb,boolean useNewProtocol, IdentifyInterface identify) {
		super(context, comm, userName, mac, deviceType, dispatcher, cb,useNewProtocol,identify);
		logTag = "A1InsSet_Bp5";
		Log.p(logTag, Log.Level.INFO, "A1InsSet_Bp5——Constructor", userName, mac, deviceType);
		this.identify = identify;
	}

	/**
	 * The record count is read from payload[1]. If a download was requested, a count of zero sends
	 * an empty historicaldata_bp object and any other count starts the download. If no download
	 * was requested, the count is only reported as offlinenum.
	 */
	private void reportOfflineNum(byte[] payload) {
		int offlineNumber = payload[1] & 0xff;
		JSONObject obj = new JSONObject();
		if (offlineNumber == 0 && offlineDataRequested) {
			insCallback.onNotify(deviceMac, deviceType, "historicaldata_bp", new JSONObject().toString());
		} else if (offlineNumber != 0 && offlineDataRequested) {
			getOfflineData();
		} else if (!offlineDataRequested) {
			try {
				obj.put("offlinenum", offlineNumber);
				insCallback.onNotify(deviceMac, deviceType, "offlinenum", obj.toString());
			} catch (JSONException e1) {
				Log.p(logTag, Log.Level.WARN, "Exception", e1.getMessage());
			}
		}
	}

	/**
	 * The bytes from index 2 onward are appended to offlineBuffer. A non-zero payload[1] means
	 * more data remains, so the next chunk is requested immediately. A zero payload[1] ends the
	 * transfer, reports everything collected and resets the buffer for the next download.
	 */
	private void receiveOfflineData(byte[] payload) {
		byte[] wkbuf = ByteBufferUtil.bytesCutt(2, payload.length - 1, payload);
		offlineBuffer = ByteBufferUtil.BufferMerger(offlineBuffer, wkbuf);

		if (payload[1] == 0x00) {
			if (offlineBuffer != null) {
				reportHistoricalData(offlineBuffer);
				offlineBuffer = null;
			}
		} else {
			getOfflineData();
		}
	}

	private void reportHistoricalData(byte[] payload) {
		// Each 8-byte record: year, month, day, hour, minute, high pressure, low pressure, pulse;
		// the top bit of the year byte flags arrhythmia, the top bit of the month byte flags HSD
		int recodeLen = 8;
		// Only whole 8-byte records are parsed. For example, a 20-byte buffer yields 2 records and
		// the last 4 bytes are ignored.
		int recodeCount = payload.length / recodeLen;
		int RecodeIndex = 0;
		int hsdDatatype = 1, ahrDataType = 1;

		JSONObject obj = new JSONObject();
		JSONArray objArr = new JSONArray();
		int year, month, day, hour, minute, high, low, pul;
		try {
			for (int i = 0; i < recodeCount; i++) {
				RecodeIndex = i * recodeLen;
				// The low seven bits of the first byte are an offset added to 2000. The top bit is
				// read separately as the arrhythmia flag, so 0x85 gives offset 5 with arrhythmia
				// true.
				year = payload[RecodeIndex] & 0x7f;
				year += 2000;

				// The month byte is kept signed. Its top bit, read through & 0xff, is the HSD
				// flag, and only its low four bits are printed as the month, so 0x8C prints month
				// 12 with hsd true.
				month = payload[RecodeIndex + 1];
				day = payload[RecodeIndex + 2] & 0x1f;
				hour = payload[RecodeIndex + 3] & 0x3f;
				minute = payload[RecodeIndex + 4] & 0x3f;
				high = payload[RecodeIndex + 5] & 0xff;
				low = payload[RecodeIndex + 6] & 0xff;
				pul = payload[RecodeIndex + 7] & 0xff;
				ahrDataType = (payload[RecodeIndex] & 0xff) >> 7;
				hsdDatatype = (month & 0xff) >> 7;

				String time = "" + year + "-" + String.format(Locale.US, "%02d", month & 0xf) + "-" + String.format(Locale.US, "%02d", day) + " " +
						String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute) + ":00";
				JSONObject tempObj = new JSONObject();
				tempObj.put("time", time);
				tempObj.put("sys", high + low);
				tempObj.put("dia", low);
				tempObj.put("heartRate", pul);
				if (ahrDataType == 0) {
					tempObj.put("arrhythmia", false);
				} else {
					tempObj.put("arrhythmia", true);
				}
				if (hsdDatatype == 0) {
					tempObj.put("hsd", false);
				} else {
					tempObj.put("hsd", true);
				}

				long dataTs = System.currentTimeMillis() / 1000;

				// Unlike the live result, the dataID timestamp comes from the record's own time
				// string. The same stored record therefore always produces the same id.
				String stringId = ByteBufferUtil.getBPDataID(deviceMac, (high + pul + low) + "", ByteBufferUtil.String2TS(time));
				String newString = MD5.md5String(stringId);

				tempObj.put("dataID", newString);

				StatisticalManager.getInstance().statisticalPoint(2, time, deviceType, deviceMac);
				objArr.put(tempObj);
			}
			// The data array is still sent, empty, when the buffer holds fewer than 8 bytes.
			obj.putOpt("data", objArr);
			insCallback.onNotify(deviceMac, deviceType, "historicaldata_bp", obj.toString());
		} catch (JSONException e1) {
			Log.p(logTag, Log.Level.WARN, "Exception", e1.getMessage());
		}
	}

	private void reportError(byte[] data) {
		int error = data[0] & 0xff;

		JSONObject obj = new JSONObject();
		try {
			obj.put("type", deviceType);
			obj.put("error", error);
			obj.put("description", getErrorDescription(error));
			insCallback.onNotify(deviceMac, deviceType, "error_bp", obj.toString());
		} catch (JSONException err) {
			Log.p(logTag, Log.Level.WARN, "Exception", err.getMessage());
		}
	}

	private void sendPulseWave(byte[] payload, boolean isRecovered) {
		if (payload == null || payload.length < 2) {
			return;
		}
		int pressureCuff2 = (((payload[0] & 0xff) * 256) + (payload[1] & 0xff)) * 300 + 150;
		pressureCuff2 = pressureCuff2 / 4096;

		byte[] wave = new byte[8];
		System.arraycopy(payload, 2, wave, 0, Math.min(payload.length - 2, wave.length));

		String str = "[" + String.valueOf(wave[0] & 0xff) + "," + String.valueOf(wave[1] & 0xff) + "," + String.valueOf(wave[2] & 0xff) + "," + String.valueOf(wave[3] & 0xff)
				+ "," + String.valueOf(wave[4] & 0xff) + "," + String.valueOf(wave[5] & 0xff) + "," + String.valueOf(wave[6] & 0xff) + "," + String.valueOf(wave[7] & 0xff) + "]";
		JSONObject obj = new JSONObject();
		try {
			obj.put("pressure", pressureCuff2);
			obj.put("heartbeat", isRecovered);
			obj.put("wave", str);
			insCallback.onNotify(deviceMac, deviceType, "online_pulsewave_bp", obj.toString());
		} catch (Exception err) {
			Log.p(logTag, Log.Level.WARN, "Exception", err.getMessage());
		}
	}

	/**
	 * Only 0x00 and 0x55 produce an event; any other value is silently ignored.
	 */
	private void handleOfflineSwitch(byte offlineStats) {
		switch (offlineStats) {
			case (byte) 0x00:
				insCallback.onNotify(deviceMac, deviceType, "disenable_offline_bp", null);
				break;
			case (byte) 0x55:
				insCallback.onNotify(deviceMac, deviceType, "enable_offline_bp", null);
				break;
		}
	}

	private void reportBattery(byte[] payload) {
		int bat = payload[0] & 0xff;
		if (bat <= 0 || bat > 100) {
			bat = 100;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("battery", bat);
			insCallback.onNotify(deviceMac, deviceType, "battery_bp", obj.toString());
		} catch (JSONException err) {
			Log.p(logTag, Log.Level.WARN, "Exception", err.getMessage());
		}
	}

	private void reportOfflineStatus(byte[] payload) {
		boolean isEnableOffline;

		// Offline measurement is reported as enabled when bit 3 (mask 0x08) of payload[4] is set.
		boolean mBpmEnable = (payload[4] & 0x08) != 0;
		if (mBpmEnable) {
			isEnableOffline = true;
		} else {
			isEnableOffline = false;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("offlinestatus", isEnableOffline);
			insCallback.onNotify(deviceMac, deviceType, "is_enable_offline", obj.toString());
		} catch (JSONException err) {
			Log.p(logTag, Log.Level.WARN, "Exception", err.getMessage());
		}
	}

	private void reportPressure(byte[] data) {
		// Same scaling as the pulse-wave pressure: raw 2048 gives 150.
		int pressureCuff = (((data[0] & 0xff) * 256) + (data[1] & 0xff)) * 300 + 150;
		pressureCuff = pressureCuff / 4096;

		JSONObject obj = new JSONObject();
		try {
			obj.put("pressure", pressureCuff);
			insCallback.onNotify(deviceMac, deviceType, "online_pressure_bp", obj.toString());
		} catch (JSONException err) {
			Log.p(logTag, Log.Level.WARN, "Exception", err.getMessage());
		}
	}

	private void reportResult(byte[] payload) {
		StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceMac);
		int high = payload[0] & 0xff;
		int low = payload[1] & 0xff;
		int pul = payload[2] & 0xff;
		int hasAHR = payload[3] & 0xff;
		byte hsdByte = payload[4];
		try {
			int hasHSD = hsdByte & 0xff;
			JSONObject obj = new JSONObject();
			// As in the live result, "sys" is the sum of the first two bytes, not a single byte.
			obj.put("sys", high + low);
			obj.put("dia", low);
			obj.put("heartRate", pul);
			if (hasAHR == 0) {
				obj.put("arrhythmia", false);
			} else {
				obj.put("arrhythmia", true);
			}

			if (hasHSD == 0) {
				obj.put("hsd", false);
			} else {
				obj.put("hsd", true);
			}

			long dataTs = ByteBufferUtil.getTs();

			String stringId = ByteBufferUtil.getBPDataID(deviceMac, (high + pul + low) + "", dataTs);
			String newString = MD5.md5String(stringId);

			obj.put("dataID", newString);

			insCallback.onNotify(deviceMac, deviceType, "online_result_bp", obj.toString());
		} catch (JSONException err) {
			Log.p(logTag, Log.Level.WARN, "Exception", err.getMessage());
		}
	}

	@Override
	public void getOfflineData() {
		Log.p(logTag, Log.Level.INFO, "getOffLineData");
		// Frame layout is 0xA1, the command key, one argument byte and two zero bytes. Here 0x41
		// with argument 0x01 requests the next offline chunk.
		byte[] arrayOfByte = new byte[5];
		arrayOfByte[0] = (byte) 0xA1;
		arrayOfByte[1] = (byte) 0x41;
		arrayOfByte[2] = (byte) 0x01;
		arrayOfByte[3] = 0;
		arrayOfByte[4] = 0;
		baseComm.sendData(deviceMac, arrayOfByte);
		// The timeout is armed after sending. It is cancelled when any 0x41 chunk or a 0x38 event
		// arrives through haveNewData.
		identify.startTimeout(0x41, 4000L, 0x41, 0x38);
	}

	public void enableOfflineMeasure() {
		Log.p(logTag, Log.Level.INFO, "enableOfflineMeasure");
		byte[] arrayOfByte = new byte[5];
		arrayOfByte[0] = (byte) 0xA1;
		arrayOfByte[1] = (byte) 0x24;
		arrayOfByte[2] = (byte) 0x55;
		arrayOfByte[3] = 0;
		arrayOfByte[4] = 0;
		baseComm.sendData(deviceMac, arrayOfByte);
		// The enable event is sent right after the frame is written, without waiting for any reply
		// from the device.
		handleOfflineSwitch(arrayOfByte[2]);
	}

	public void disableOfflineMeasure() {
		Log.p(logTag, Log.Level.INFO, "disableOfflineMeasure");
		byte[] arrayOfByte = new byte[5];
		arrayOfByte[0] = (byte) 0xA1;
		arrayOfByte[1] = (byte) 0x24;
		arrayOfByte[2] = (byte) 0x00;
		arrayOfByte[3] = 0;
		arrayOfByte[4] = 0;
		baseComm.sendData(deviceMac, arrayOfByte);
		handleOfflineSwitch(arrayOfByte[2]);
	}

	@Override
	public void haveNewData(int key, int error, byte[] data) {
		Log.p(logTag, Log.Level.DEBUG, "haveNewData", String.format("0x%02X", key), error, ByteBufferUtil.Bytes2HexString(data));

		// This acknowledged set also includes 0x3b and 0x3a, beyond the live-measurement keys.
		if (error == 0 && (key == 0x32 || key == 0x3b || key == 0x30 || key == 0x3e || key == 0x3c || key == 0x3d || key == 0x36 || key == 0x38 || key == 0x3a)) {
			sendAck((byte) key);
		}

		// Cancel the timeout waiting for this command
		identify.stopTimeoutFor(key);

		// measureEnded is set by 0x36, 0x38 and 0x3b, and it suppresses the zeroing, pressure and
		// pulse-wave cases until the flag is cleared elsewhere.
		switch (key) {
			case 0x21: {
				// Get whether offline measurement is enabled
				reportOfflineStatus(data);
			}
			break;
			case 0x40: {
				// Offline record count
				reportOfflineNum(data);
			}
			break;
			case 0x41: {
				// Offline records
				receiveOfflineData(data);
			}
			break;
			case 0x20: {
				// Battery level
				reportBattery(data);
			}
			break;
			case 0x30: {
				// Zeroing real-time pressure start
				if (!measureEnded) {
					identify.startTimeout(0x30, 4000L, 0x30, 0x32, 0x3b, 0x38, 0x37);

					JSONObject obj = new JSONObject();
					insCallback.onNotify(deviceMac, deviceType, "zoreing_bp", obj.toString());
				}
			}
			break;
			case 0x32: {
				// Zeroing real-time pressure end
				if (!measureEnded) {
					// After zeroing ends, a result (0x36) is accepted directly, without any
					// pressure frame in between.
					identify.startTimeout(0x32, 4000L, 0x32, 0x3e, 0x3b, 0x38, 0x37, 0x36);
					JSONObject obj = new JSONObject();
					insCallback.onNotify(deviceMac, deviceType, "zoreover_bp", obj.toString());
				}
			}
			break;
			case 0x3e: {
				// Real-time pressure
				if (!measureEnded) {
					identify.startTimeout(0x3e, 4000L, 0x3e, 0x3c, 0x3d, 0x3b, 0x38, 0x37, 0xff);
					reportPressure(data);
				}
			}
			break;
			case 0x3c: {
				// Real-time pulse wave
				if (!measureEnded) {
					identify.startTimeout(0x3c, 4000L, 0x3c, 0x3d, 0x3e, 0x36, 0x3b, 0x38, 0x37, 0xff);
					sendPulseWave(data, false);
				}
			}
			break;
			case 0x3d: {
				if (!measureEnded) {
					identify.startTimeout(0x3d, 4000L, 0x3c, 0x3d, 0x3e, 0x36, 0x3b, 0x38, 0x37, 0xff);
					sendPulseWave(data, true);
				}
			}
			break;
			case 0x36: {
				// Measurement result
				measureEnded = true;
				reportResult(data);
			}
			break;
			case 0x38: {
				measureEnded = true;
				//Special event report
				reportError(data);
			}
			break;
			case 0x37: {
				// Reports the interruption without setting measureEnded, so later live frames are
				// still processed.
				insCallback.onNotify(deviceMac, deviceType, "interrupted_bp", null);
			}
			break;
			case 0x3b: {
				// Stop data transmission
				measureEnded = true;
				// Marks the measurement as over before notifying, so any trailing live frames are
				// dropped.
				insCallback.onNotify(deviceMac, deviceType, "stop", null);
			}
			break;
			case 0xf0: {
				handleCommandF0(data);
			}
			break;
			default: {
				// Keys with no case here, including 0x3a, are left to the common instruction set.
				super.haveNewData(key, error, data);
			}
			break;
		}
	}

}
