/*
 * Turns notification frames from a BP3M blood pressure cuff into JSON events for the shared
 * callback, extending the common A1 instruction set. haveNewData is the single entry point: it
 * acknowledges selected keys, cancels any timeout pending for the incoming key, then routes the
 * payload to a private decoder that builds JSON and calls insCallback. The inherited measureEnded
 * flag is shared across calls. Once a result (0x36), special event (0x38) or reset (0xff) arrives,
 * later zeroing, pressure and pulse-wave frames are dropped. Keys not handled here fall through to
 * the superclass.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instruction set for the BP3M blood pressure device.
 */
public class A1InsSet_Bp3m extends A1InsSetCommon
{
	private String logTag;
	private IdentifyInterface identify;

	/**
	 * Requires at least two bytes: the first two are the cuff pressure and up to eight more are
	 * wave samples, reported as one bracketed string. If the payload is shorter than 10 bytes, the
	 * missing samples stay 0, so a 6-byte payload reports four real samples followed by four
	 * zeros.
	 */
	private void sendPulseWave(byte[] payload, boolean isRecovered) {
		if (payload == null || payload.length < 2) {
			return;
		}
		// Big-endian raw value scaled by 300/4096 with integer division. For example, bytes
		// 0x08,0x00 give 2048*300+150=614550, and 614550/4096=150.
		int pressureCuff2 = (((payload[0] & 0xff) * 256) + (payload[1] & 0xff)) * 300 + 150;
		pressureCuff2 = pressureCuff2 / 4096;

		byte[] wave = new byte[8];
		// The length guard above keeps payload.length-2 non-negative, and Math.min stops the copy
		// from running past the 8-byte wave buffer.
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
	 * Reports through onNotifyDirect rather than onNotify. A level of 0 or above 100 is reported
	 * as 100, so 0 becomes 100, 101 becomes 100 and 55 stays 55.
	 */
	private void reportBattery(byte[] payload) {
		int bat = payload[0] & 0xff;
		if (bat <= 0 || bat > 100) {
			bat = 100;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("battery", bat);
			insCallback.onNotifyDirect(deviceMac, deviceType, "battery_bp", obj.toString());
		} catch (JSONException err) {
			Log.p(logTag, Log.Level.WARN, "Exception", err.getMessage());
		}
	}

	private void reportPressure(byte[] payload) {
		int pressureCuff = (((payload[0] & 0xff) * 256) + (payload[1] & 0xff)) * 300 + 150;
		pressureCuff = pressureCuff / 4096;

		JSONObject obj = new JSONObject();
		try {
			obj.put("pressure", pressureCuff);
			insCallback.onNotify(deviceMac, deviceType, "online_pressure_bp", obj.toString());
		} catch (JSONException err) {
			Log.p(logTag, Log.Level.WARN, "Exception", err.getMessage());
		}
	}

	/**
	 * Expects at least five bytes: two pressure bytes, pulse, an arrhythmia flag and an HSD flag.
	 * Any non-zero flag byte becomes true.
	 */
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
			// The "sys" value is the sum of the first two bytes and "dia" is the second byte
			// alone, so bytes 70 and 80 give sys 150 and dia 80.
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
			// The dataID is the MD5 of an id built from the MAC, the sum high+pulse+low as a
			// decimal string, and the current timestamp from ByteBufferUtil.getTs().
			String stringId = ByteBufferUtil.getBPDataID(deviceMac, (high + pul + low) + "", dataTs);
			String newString = MD5.md5String(stringId);
			obj.put("dataID", newString);

			insCallback.onNotify(deviceMac, deviceType, "online_result_bp", obj.toString());
		} catch (JSONException err) {
			Log.p(logTag, Log.Level.WARN, "Exception", err.getMessage());
		}
	}

	private void reportError(byte[] payload) {
		int error = payload[0] & 0xff;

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

	@Override
	public void haveNewData(int key, int error, byte[] data) {
		Log.p(logTag, Log.Level.DEBUG, "haveNewData", String.format("0x%02X", key), error, ByteBufferUtil.Bytes2HexString(data));
		// Only these keys get an acknowledgement, and only when the transport reports no error.
		// The timeout for the key is cancelled whether or not an error was reported.
		if (error == 0 && (key == 0x32 || key == 0x30 || key == 0x3e || key == 0x3c || key == 0x3d || key == 0x36 || key == 0x38)) {
			sendAck((byte) key);
		}

		// Cancel the timeout waiting for this command
		identify.stopTimeoutFor(key);

		switch (key) {
			case 0x20: {
				// Battery level
				reportBattery(data);
			}
			break;
			case 0x30: {
				// Zeroing real-time pressure start
				if (!measureEnded) {
					// Each live-measurement frame re-arms a 4000 ms timeout registered under its
					// own key, listing the keys that may legitimately follow. The next incoming
					// key cancels it through stopTimeoutFor.
					identify.startTimeout(0x30, 4000L, 0x30, 0x32, 0x3b, 0x38, 0x37);

					JSONObject obj = new JSONObject();
					insCallback.onNotify(deviceMac, deviceType, "zoreing_bp", obj.toString());
				}
			}
			break;
			case 0x32: {
				// Zeroing real-time pressure end
				if (!measureEnded) {
					identify.startTimeout(0x32, 4000L, 0x32, 0x3e, 0x3b, 0x38, 0x37);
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
				// measureEnded is set before the result is decoded, so any pressure or wave frame
				// arriving afterwards is ignored.
				reportResult(data);
			}
			break;
			case 0x38: {
				// Special event report
				measureEnded = true;
				reportError(data);
			}
			break;
			case 0xff: {
				// The reset event is sent with null data before handleReset runs, so listeners see
				// the reset first.
				measureEnded = true;
				insCallback.onNotify(deviceMac, deviceType, "action_reset_bp3m", null);
				handleReset();
			}
			break;
			case 0xf0: {
				handleCommandF0(data);
			}
			break;
			default: {
				super.haveNewData(key, error, data);
			}
			break;
		}
	}

	/**
	 * Keeps its own reference to the identify object, which drives the timeout start and stop
	 * calls in haveNewData.
	 */
	protected A1InsSet_Bp3m(Context context, BaseComm comm, String userName, String mac, String deviceType, InsCallback callback, BaseCommCallback commCallback, boolean useNewProtocol, IdentifyInterface identify) {
		super(context, comm, userName, mac, deviceType, callback, commCallback, useNewProtocol, identify);
		this.identify = identify;
	}

}
