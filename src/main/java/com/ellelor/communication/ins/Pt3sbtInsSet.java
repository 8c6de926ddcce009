/*
 * Drives a thermometer through short opcode frames sent by a CommandDeviceControl that the
 * constructor creates with this object as its data callback, so every reply comes back through
 * haveNewData keyed by the same opcode. Each reply is decoded from unsigned big-endian fields into
 * a JSON object and passed to the InsCallback under a named action. The identification handshake
 * is shared with the IdentifyIns2 base: init hands it the protocol, identify starts it, and
 * unhandled opcodes fall through to the base's onDataReceived. History download keeps state across
 * calls: historyIndex and historyRecords grow with each page until an empty page flushes them.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.control.CommandDeviceControl;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command set of the PT3SBT thermometer. Every command starts with 0xAE.
 */
public class Pt3sbtInsSet extends IdentifyIns2 implements NewDataCallback,
		GetBaseCommProtocolCallback {

	private static final String TAG = Pt3sbtInsSet.class.getSimpleName();

	private BaseCommCallback commCallback;
	private InsCallback insCallback;
	private BaseComm comm;
	private BaseCommProtocol protocol;

	private String deviceMac = "", deviceType = "", appKey = "";

	/**
	 * Collects records across all pages of one history transfer and is replaced with a fresh array
	 * only when an empty page arrives.
	 */
	private JSONArray historyRecords = new JSONArray();
	private Context context;
	/**
	 * Page number for the next history request; only its low 8 bits go into the frame, and it
	 * returns to 0 when a transfer ends or a delete reply arrives.
	 */
	private int historyIndex = 0;

	public Pt3sbtInsSet(String appKey, Context context, BaseComm comm, String mac, String password, String deviceType,
                        BaseCommCallback commCallback, InsCallback insCallback) {
		Log.p(TAG, Log.Level.INFO, "Pt3sbtInsSet", appKey, mac, password,
				deviceType);

		this.appKey = appKey;
		this.deviceMac = mac;
		this.deviceType = deviceType;
		this.commCallback = commCallback;
		this.insCallback = insCallback;

		this.context = context;
		this.comm = comm;

		// Passing this as the callback routes every decoded reply to haveNewData, with 0xAE as the
		// frame prefix.
		protocol = new CommandDeviceControl(context, comm, deviceMac, (byte) 0xAE, 
				this);

		// Runs after protocol is assigned, so the base class receives the live protocol object
		// rather than null.
		init(insCallback, deviceMac, deviceType, comm, protocol, context);
	}

	/**
	 * Reads one 16 byte history record starting at the given offset.
	 */
	private JSONObject parseHistoryRecord(byte[] dataBytes, int offset) {
		// Reads five unsigned 16-bit big-endian values from bytes 0 to 9 and a 32-bit timestamp
		// from bytes 12 to 15, leaving bytes 10 and 11 unread; for example 0x0E,0x42 at the start
		// gives Tbody 3650.
		JSONObject historyRecord = new JSONObject();
		int tbody = ((dataBytes[offset] & 255) << 8)
				+ (dataBytes[offset + 1] & 255);
		int tobj = ((dataBytes[offset + 2] & 255) << 8)
				+ (dataBytes[offset + 3] & 255);
		int tamb = ((dataBytes[offset + 4] & 255) << 8)
				+ (dataBytes[offset + 5] & 255);
		int tex = ((dataBytes[offset + 6] & 255) << 8)
				+ (dataBytes[offset + 7] & 255);
		int dis = ((dataBytes[offset + 8] & 255) << 8)
				+ (dataBytes[offset + 9] & 255);
		// Long arithmetic keeps timestamps of 2^31 and above positive.
		long timpstamp = ((dataBytes[offset + 12] & 255) * 256L * 256L * 256L)
				+ ((dataBytes[offset + 13] & 255) * 256L * 256L)
				+ ((dataBytes[offset + 14] & 255) * 256L)
				+ (dataBytes[offset + 15] & 255);

		try {
			historyRecord.put("Tbody", tbody);
			historyRecord.put("Tobj", tobj);
			historyRecord.put("Tamb", tamb);
			historyRecord.put("Tex", tex);
			historyRecord.put("Distance", dis);
			historyRecord.put("TS", timpstamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return historyRecord;
	}

	private void sendAck(int op) {
		Log.p(TAG, Log.Level.INFO, "ack");
		// The frame is 4 bytes, but only the prefix and the echoed opcode are set, so the last two
		// stay zero.
		byte[] cmd = new byte[4];
        cmd[0] = (byte) 0xAE;
		cmd[1] = (byte) op;
		protocol.sendData(deviceMac, cmd);
	}

	private void reportError(int errorCode, String body, String description) {
		try {
			Report.getInstance().addReport(deviceMac, deviceType, "" + errorCode, body,
					description);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteHistory() {
		byte[] cmd = new byte[2];
        cmd[0] = (byte) 0xAE;
		cmd[1] = 0x07;
		protocol.sendData(deviceMac, cmd);
	}

	public void getBattery() {
		byte[] cmd = new byte[2];
        cmd[0] = (byte) 0xAE;
		cmd[1] = 0x02;
		protocol.sendData(deviceMac, cmd);
	}

	public void getFactoryData() {
		byte[] cmd = new byte[2];
        cmd[0] = (byte) 0xAE;
		cmd[1] = 0x09;
		protocol.sendData(deviceMac, cmd);
	}

	public void getHistoryCount() {
		byte[] cmd = new byte[2];
        cmd[0] = (byte) 0xAE;
		cmd[1] = 0x05;
		protocol.sendData(deviceMac, cmd);
	}

	/**
	 * Requests the next page of history records.
	 */
	public void getHistoryData() {
		byte[] cmd = new byte[3];
        cmd[0] = (byte) 0xAE;
		cmd[1] = 0x06;
		cmd[2] = (byte) historyIndex;
		protocol.sendData(deviceMac, cmd);
		// The increment comes after sending, so the first request after a reset asks for page 0.
		historyIndex++;
	}

	public void getUnit() {
		byte[] cmd = new byte[2];
        cmd[0] = (byte) 0xAE;
		cmd[1] = 0x04;
		protocol.sendData(deviceMac, cmd);
	}

	public void identify() {
		Log.p(TAG, Log.Level.INFO, "identify");
		// The base-class timeout is armed before the packet goes out, and haveNewData calls
		// stopTimeoutFor on every reply.
		startTimeout(250, 4000, 251, 253, 254);
		protocol.sendData(deviceMac, buildR1Packet((byte) 0xAE));
	}

	/**
	 * Sends the current time in seconds, big endian.
	 */
	public void syncTime() {
		long timestamp = System.currentTimeMillis() / 1000;
		Log.i(TAG, "ts: " + timestamp);
		byte[] cmd = new byte[6];
        cmd[0] = (byte) 0xAE;
		cmd[1] = 0x01;
		// Each line isolates one byte of the seconds value, most significant first; 0x01020304 is
		// sent as 01 02 03 04.
		cmd[2] = (byte) ((timestamp & 0xFF000000L) >> 24);
		cmd[3] = (byte) ((timestamp & 0x00FF0000) >> 16);
		cmd[4] = (byte) ((timestamp & 0x0000FF00L) >> 8);
		cmd[5] = (byte) ((timestamp & 0x000000FF));
		protocol.sendData(deviceMac, cmd);
	}

	public void setUnit(int unit) {
		byte[] cmd = new byte[3];
        cmd[0] = (byte) 0xAE;
		cmd[1] = 0x03;
		// Only the low 8 bits of unit are sent.
		cmd[2] = (byte) unit;
		protocol.sendData(deviceMac, cmd);
	}

	@Override
	public void haveNewData(int cmd, int data, byte[] hashCode) {
		Log.p(TAG, Log.Level.DEBUG, "haveNewData", String.format("0x%02X", cmd),
				data, ByteBufferUtil.Bytes2HexString(hashCode));
		// The masked opcode, always 0 to 255, is what sendAck echoes back.
		final int cmdByte = cmd & 0xFF;
		Integer.toHexString(cmd & 0xFF).length();
		// Called for every reply before the switch, including opcodes handled by the base class.
		stopTimeoutFor(cmd);
		JSONObject jObject;
		// Opcodes not listed here, including any other handshake steps, go to the base class
		// through the default branch.
		switch (cmd) {
		case 0xFB:
			// identification challenge from the device: answer it
			byte[] bMac = decipher(hashCode, deviceType, (byte) 0xAE);
			// A new timeout covers the wait for the device's verdict on this answer.
			startTimeout(252, 4000, 253, 254);
			protocol.sendData(null, bMac);
			break;
		case 0xFD:
			// identification passed
			commCallback.onConnectionStateChange(deviceMac, deviceType, 1, 0, null);
			break;
		case 0xFE:
			// identification failed
			comm.disconnect();
			reportError(1011, "FE", "certification");
			break;
		case 8:
			// The ack goes out before parsing, so the device gets it even if building the JSON
			// fails.
			sendAck(cmdByte);
			jObject = new JSONObject();
			int tbody = ((hashCode[0] & 255) << 8) + (hashCode[1] & 255);
			int tobj = ((hashCode[2] & 255) << 8) + (hashCode[3] & 255);
			int tamb = ((hashCode[4] & 255) << 8) + (hashCode[5] & 255);
			int tex = ((hashCode[6] & 255) << 8) + (hashCode[7] & 255);
			int dis = ((hashCode[8] & 255) << 8) + (hashCode[9] & 255);
			// Same layout as a history record's first ten bytes, except that bytes 10 and 11 here
			// carry the voltage.
			int voltage = ((hashCode[10] & 255) << 8) + (hashCode[11] & 255);

			try {
				jObject.put("Tbody", tbody);
				jObject.put("Tobj", tobj);
				jObject.put("Tamb", tamb);
				jObject.put("Tex", tex);
				jObject.put("Distance", dis);
				jObject.put("voltage", voltage);
				insCallback.onNotify(deviceMac, deviceType,
						"action_temperature_measurement", jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 01:
			jObject = new JSONObject();
			try {
				jObject.put("status", "success");
				insCallback.onNotify(deviceMac, deviceType, "action_set_time",
						jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 0x06:
			jObject = new JSONObject();
			int tag = hashCode[0] & 255;
			int num = hashCode[1] & 255;
			try {
				// Stops at num records or when the next 16-byte record would run past the payload;
				// with num 3 and a 40-byte payload, offsets 2 and 18 fit but the third would end
				// at byte 50, so two are read.
				for (int i = 0; i < num && 2 + (i + 1) * 16 <= hashCode.length; i++) {
					JSONObject historyRecord = parseHistoryRecord(hashCode,
                            2 + (i * 16));
					historyRecords.put(historyRecord);
				}
				// an empty page ends the transfer
				if (num == 0) {
					jObject.put("history", historyRecords);
					insCallback.onNotify(deviceMac, deviceType,
							"action_get_history_data", jObject.toString());
					// Resetting here lets the next transfer start from page 0 with an empty list.
					historyRecords = new JSONArray();
					historyIndex = 0;
				} else {
					// A non-empty page triggers the next request at once, so one getHistoryData
					// call after a reset pulls every page and the callback fires once, at the end.
					getHistoryData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 0x07:
			// Any delete reply restarts paging, whatever its status.
			historyIndex = 0;
			jObject = new JSONObject();
			int status = hashCode[0] & 255;
			try {
				// A status byte of 0 means success; any other value is reported as fail.
				if (status == 0) {
					jObject.put("status", "success");
				} else {
					jObject.put("status", "fail");
				}
				insCallback.onNotify(deviceMac, deviceType,
						"action_delete_history_data", jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 02:
			jObject = new JSONObject();
			// Unsigned, so the battery value is 0 to 255.
			int battery = hashCode[0] & 255;
			try {
				jObject.put("battery", battery);
				insCallback.onNotify(deviceMac, deviceType, "action_get_battery",
						jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 03:
			jObject = new JSONObject();
			try {
				jObject.put("status", "success");
				insCallback.onNotify(deviceMac, deviceType, "action_set_unit",
						jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 04:
			jObject = new JSONObject();
			int unit = hashCode[0] & 255;

			try {
				jObject.put("unit", unit);
				insCallback.onNotify(deviceMac, deviceType, "action_get_unit",
						jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 05:
			jObject = new JSONObject();
			int count = hashCode[0] & 255;
			try {
				jObject.put("count", count);
				insCallback.onNotify(deviceMac, deviceType, "action_get_history_count",
						jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9:
			jObject = new JSONObject();
			// Nine unsigned 16-bit fields fill bytes 0 to 17, so the payload needs at least 22
			// bytes with the 32-bit value that follows.
			int kg2 = ((hashCode[0] & 0xFF) << 8) + (hashCode[1] & 0xFF);
			int ntc_re = ((hashCode[2] & 0xFF) << 8) + (hashCode[3] & 0xFF);
			int lbt = ((hashCode[4] & 0xFF) << 8) + (hashCode[5] & 0xFF);
			int nt = ((hashCode[6] & 0xFF) << 8) + (hashCode[7] & 0xFF);
			int lt = ((hashCode[8] & 0xFF) << 8) + (hashCode[9] & 0xFF);
			int bt = ((hashCode[10] & 0xFF) << 8) + (hashCode[11] & 0xFF);
			int dis1 = ((hashCode[12] & 0xFF) << 8) + (hashCode[13] & 0xFF);
			int ntc_t = ((hashCode[14] & 0xFF) << 8) + (hashCode[15] & 0xFF);
			int ver = ((hashCode[16] & 0xFF) << 8) + (hashCode[17] & 0xFF);
			// The top byte is multiplied as a long so the 32-bit value can't turn negative.
			long verd = ((hashCode[18] & 0xFF) * 256L * 256L * 256L)
					+ ((hashCode[19] & 0xFF) << 16)
					+ ((hashCode[20] & 0xFF) << 8)
					+ ((hashCode[21] & 0xFF));
			try {
				jObject.put("k2", kg2);
				jObject.put("ntc_res", ntc_re);
				jObject.put("low_black_temperature", lbt);
				jObject.put("normal_temperature", nt);
				jObject.put("low_temperature", lt);
				jObject.put("black_temperature", bt);
				jObject.put("black_temperature", bt);
				jObject.put("distance", dis1);
				jObject.put("ntc_temperature", ntc_t);
				jObject.put("version", ver);
				jObject.put("version_date", verd);
				insCallback.onNotify(deviceMac, deviceType, "action_get_factory_data",
						jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10:
			// A pushed unit change is acknowledged the same way as a pushed measurement.
			sendAck(cmdByte);
			jObject = new JSONObject();
			int u = hashCode[0] & 255;
			try {
				jObject.put("unit", u);
				insCallback.onNotify(deviceMac, deviceType, "action_pub_unit",
						jObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			// Hands everything not decoded here to IdentifyIns2.
			onDataReceived(cmd, data, hashCode);
		}

		return;
	}

	/**
	 * This device's replies all come through haveNewData, so UUID notifications are ignored.
	 */
	@Override
	public void haveNewDataUuid(String uuid, byte[] bytes) {
	}

}
