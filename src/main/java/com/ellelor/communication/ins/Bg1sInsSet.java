/*
 * Drives a glucose meter that speaks a command set whose packets all start with header byte 0xA2,
 * turning its replies into JSON notifications. Public request methods build a packet, arm a
 * timeout from the IdentifyIns2 base class and send through the shared protocol object. Replies
 * come back through haveNewData, which stops the matching timeout, decodes the payload, calls
 * insCallback.onNotify and acknowledges some commands. Identification is a handshake:
 * startIdentify sends a challenge, the device answers with 0xFB, a deciphered reply goes back, and
 * 0xFD reports success while 0xFE disconnects. Commands this class does not recognise fall through
 * to the base class handler.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.control.CommandDeviceControl;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Bg1sInsSet extends IdentifyIns2 implements NewDataCallback {
	private BaseComm comm;
	private InsCallback insCallback;
	private Context context;
	private String deviceId;
	private String deviceMac;
	private String deviceType;
	private BaseCommCallback commCallback;
	private BaseCommProtocol protocol;

	public Bg1sInsSet(String deviceId, BaseComm comm, Context context,
			String deviceMac, String deviceType, BaseCommCallback commCallback,
			InsCallback insCallback) {
		this.deviceId = deviceId;
		this.comm = comm;
		this.context = context;
		this.deviceMac = deviceMac;
		this.deviceType = deviceType;
		this.insCallback = insCallback;
		this.commCallback = commCallback;

		// The protocol is given this object as its NewDataCallback, so every decoded reply from
		// the device reaches haveNewData below.
		protocol = new CommandDeviceControl(context, comm, deviceMac,
				(byte) 0xA2, this);
		// Must run after protocol is built, since init receives it.
		init(insCallback, deviceMac, deviceType, comm, protocol, context);
	}

	/**
	 * The packet is four bytes, but only the header and the command are set, so bytes 2 and 3 go
	 * out as Java's default zero.
	 */
	private void sendAck(int cmd) {
		Log.p("Bg1sInsSet", Log.Level.INFO, "ack");
		byte[] packet = new byte[4];
		packet[0] = (byte) 0xA2;
		packet[1] = (byte) cmd;
		protocol.sendData(deviceMac, packet);
	}

	private void sendAckWithStatus(int cmd, int status) {
		Log.p("Bg1sInsSet", Log.Level.INFO, "ack");
		byte[] packet = new byte[4];
		packet[0] = (byte) 0xA2;
		packet[1] = (byte) cmd;
		// The status is cast to a byte, so only its low 8 bits are sent and byte 3 stays zero.
		packet[2] = (byte) status;
		protocol.sendData(deviceMac, packet);
	}
	
	private void uploadError(int errorNum, String cmd, String fun){
		try {
			// The error number becomes a decimal string. Any exception is caught and printed, so a
			// reporting failure cannot break the 0xFE handling that calls this.
			Report.getInstance().addReport(deviceMac, deviceType, errorNum
					+ "", cmd, fun);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理设备状态，包括电池电量以及两个MCU的版本
	 */
	private void handleDeviceInfo(byte[] data) {
		// The payload needs at least three bytes, or the array access throws. Masking with 0xFF
		// turns each signed byte into 0–255.
		int bat = data[0] & 0xFF;
		int blood = data[1] & 0xFF;
		int code = data[2] & 0xFF;
		JSONObject object = new JSONObject();
		try {
			object.put("battery", bat);
			object.put("info_version_code_blood_bg1s", blood);
			object.put("info_version_code_ctl_bg1s", code);
			insCallback.onNotify(deviceMac,
					deviceType, "action_get_device_info", object.toString());
		} catch (JSONException e) {
			Log.p("Bg1sInsSet", Log.Level.WARN, "Exception", e.getMessage());
		}
	}

	/**
	 * 处理两个MCU验证码的问题
	 */
	private void handleCheckCode(byte[] data) {
		int chkResult = data[0] & 0xFF;
		int code1 = data[1] & 0xFF;
		int code2 = data[2] & 0xFF;
		int code3 = data[3] & 0xFF;
		int code4 = data[4] & 0xFF;
		int chkResult2 = data[5] & 0xFF;
		int code5 = data[6] & 0xFF;
		int code6 = data[7] & 0xFF;
		int code7 = data[8] & 0xFF;
		int code8 = data[9] & 0xFF;
		// The two bytes are joined as unpadded decimal text, e.g. 12 and 5 give "125", and so do 1
		// and 25.
		String checkPsw = code1 + "" + code2;
		// The checksum is read big-endian from two bytes, e.g. 0x12 and 0x34 give 18*256+52 =
		// 4660. The control checksum below is built the same way.
		int chkCrc = code3 * 256 + code4;
		String checkPsw2 = code5 + "" + code6;
		int chkCrc2 = code7 * 256 + code8;
		JSONObject object = new JSONObject();
		try {
			object.put("blood_check_code_result", chkResult);
			object.put("blood_code", checkPsw);
			object.put("blood_code_crc", chkCrc);
			object.put("ctl_check_code_result", chkResult2);
			object.put("ctl_code", checkPsw2);
			object.put("ctl_code_crc", chkCrc2);
			insCallback.onNotify(deviceMac,
					deviceType, "action_check_code", object.toString());
		} catch (JSONException e) {
			Log.p("Bg1sInsSet", Log.Level.WARN, "Exception", e.getMessage());
		}
	}

	/**
	 * 处理错误提示
	 */
	private void handleError(byte[] data) {
		JSONObject object = new JSONObject();
		byte errorNum = data[0];
		try {
			object.put("error_num", errorNum & 0xFF);
			// A code outside the listed cases still produces a notification, but one that carries
			// only error_num and no description.
			switch (errorNum & 0xFF) {
			case 1:
				object.put("error_description", "Low battery voltage");
				break;
			case 2:
				object.put("error_description", "2.5V benchmark instability");
				break;
			case 3:
				object.put("error_description", "scrap test strip");
				break;
			case 4:
				object.put("error_description", "EEPROM exception (Code read failure)");
				break;
			case 5:
				object.put("error_description", "Low ambient temperature");
				break;
			case 6:
				object.put("error_description", "high ambient temperature");
				break;
			case 7:
				object.put("error_description", "blood drip ahead of time (blood drip before Bluetooth connection)");
				break;
			case 0x55:
				object.put("error_description", "Upgrade completed");
				break;
			case 0x56:
				object.put("error_description", "Upgrade firmware verification failed, no upgrade");
				break;
			case 0x57:
				object.put("error_description", "An exception occurred in the upgrade process and a rollback occurred");
				break;
			case 0x58:
				object.put("error_description", "User rolled back");
				break;
			case 15:
				object.put("error_description", "Other Unknown Errors");
				break;
			}
			insCallback.onNotify(deviceMac, deviceType, "action_error", object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取仪器信息
	 */
	public void getDeviceStatus() {
		Log.p("Bg1sInsSet", Log.Level.INFO, "getDeviceStatus");
		// -96 is 0xA0 read as a signed byte, the same value as the command sent below. The other
		// request methods pair their commands the same way.
		startTimeout(-96, 4000L, -96);
		protocol.sendData(deviceMac, new byte[] { (byte) 0xA2, (byte) 0xA0 });
	}

	public void startIdentify() {
		// The arguments after the timeout include 0xFB, 0xFD and 0xFE, which are the handshake
		// replies handled in haveNewData.
		startTimeout(0xFA, 4000L, 0xFB, 0xFD, 0xFE);
		protocol.sendData(deviceMac, buildR1Packet((byte) 0xA2));
	}

	/**
	 * 查询验证码
	 */
	public void queryDeviceCode() {
		Log.p("Bg1sInsSet", Log.Level.INFO, "queryDeviceCode");
		startTimeout(-88, 4000L, -88);
		protocol.sendData(deviceMac, new byte[] { (byte) 0xA2, (byte) 0xA8 });
	}

	/**
	 * 设置验证码
	 */
	public void setDeviceCode(byte[] code) {
		Log.p("Bg1sInsSet", Log.Level.INFO, "setDeviceCode");
		// The packet holds 126 bytes: two header bytes followed by 124 code bytes.
		byte[] packet = new byte[126];
		packet[0] = (byte) 0xA2;
		packet[1] = (byte) 0xA9;
		// The code array must hold at least 124 bytes, or the copy throws before anything is sent.
		// Any bytes past index 123 are ignored.
		for (int i = 0; i < 124; i++) {
			packet[i + 2] = code[i];
		}
		startTimeout(-87, 4000L, -87);
		protocol.sendData(deviceMac, packet);
	}

	/**
	 * 设置测试模式
	 */
	public void setMeasureMode(int flag) {
		Log.p("Bg1sInsSet", Log.Level.INFO, "setMeasureMode");
		byte[] packet = new byte[4];
		packet[0] = (byte) 0xA2;
		packet[1] = (byte) 0xA1;
		// Any flag other than 0 or 1 leaves byte 2 at its default of 0, which is the same as
		// passing flag 0.
		if (flag == 0) {
			packet[2] = 0;
		} else if (flag == 1) {
			packet[2] = 1;
		}
		packet[3] = 0;
		startTimeout(-95, 4000L, -95);
		protocol.sendData(deviceMac, packet);
	}

	@Override
	public void haveNewDataUuid(String deviceMac, byte[] data) {
	}

	@Override
	public void haveNewData(int cmd, int order, byte[] data) {
		// The timeout is cleared before dispatch, so it is cleared even for commands passed on to
		// onDataReceived.
		stopTimeoutFor(cmd);
		JSONObject object = new JSONObject();
		switch (cmd) {
		case 0xA0:
			handleDeviceInfo(data);
			break;
		case 0xA1:
			JSONObject objectA1 = new JSONObject();
			int insertionStatus = data[0] & 0xFF;
			try {
				objectA1.put("status", insertionStatus);
				insCallback.onNotify(deviceMac,
						deviceType, "action_set_measure_mode", objectA1.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 0xA2:
			handleError(data);
			// The device's error report is first passed to the app, and only then acknowledged
			// back to the device.
			sendAck(0xA2);
			break;
		case 0xA3:
			JSONObject objectA4 = new JSONObject();
			try {
				objectA4.put("describe", "get blood");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			insCallback.onNotify(deviceMac,
					deviceType, "action_get_blood", objectA4.toString());
			break;
		case 0xA4:
			JSONObject objectA5 = new JSONObject();
			int stripStatus = data[0] & 0xFF;
			try {
				objectA5.put("insertion_status", stripStatus);
				switch (stripStatus) {
				case 1:
					objectA5.put("describe", "strip in");
					break;
				case 2:
					objectA5.put("describe", "strip out");
					break;
				}
				insCallback.onNotify(deviceMac,
						deviceType, "action_strip_insertion_status", objectA5.toString());
				// The ack echoes the strip status and sits inside the try block, so it is skipped
				// if building the JSON throws.
				sendAckWithStatus(0xA4, stripStatus);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 0xA5:
			JSONObject objectA7 = new JSONObject();
			int measureMode = data[0] & 0xFF;
			int code1 = data[1] & 0xFF;
			int code2 = data[2] & 0xFF;
			// The result is a big-endian 16-bit value. Only results from 20 to 600 inclusive are
			// reported as measurements; e.g. 0x01, 0x2C gives 300, while 0x00, 0x0F gives 15,
			// which becomes error 401.
			int result = code1 * 256 + code2;
			try {
				if (result < 20) {
					objectA7.put("error_num", 401);
					objectA7.put("description", "Result is too low");
					insCallback.onNotify(deviceMac,
							deviceType, "action_error", objectA7.toString());
				} else if (result > 600) {
					objectA7.put("error_num", 402);
					objectA7.put("description", "Result is too high");
					insCallback.onNotify(deviceMac,
							deviceType, "action_error", objectA7.toString());
				} else {
					objectA7.put("measure_mode", measureMode);
					objectA7.put("measure_result", result);
					insCallback.onNotify(deviceMac,
							deviceType, "action_measure_result", objectA7.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The ack goes out after every case above, including the out-of-range errors and a
			// JSON failure.
			sendAck(0xA5);
			break;
		case 0xA8:
			handleCheckCode(data);
			break;
		case 0xA9:
			JSONObject objectA10 = new JSONObject();
			int status = data[0] & 0xFF;
			try {
				objectA10.put("insertion_status", status);
				switch (status) {
				case 0:
					objectA10.put("describe", "set code successful");
					break;
				case 1:
					objectA10.put("describe", "set code fail");
					break;
				case 2:
					objectA10.put("describe", "Refuse to update");
					break;
				}
				insCallback.onNotify(deviceMac,
						deviceType, "action_set_device_code", objectA10.toString());
				// As with 0xA4, the ack carries the status the device reported and is skipped if
				// the JSON step throws.
				sendAckWithStatus(0xA9, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 0xFB:
			// The device's challenge answer is passed to the base class decipher along with the
			// device type and header. Its output is the reply for the next handshake step.
			byte[] cipher = decipher(data, deviceType, (byte) 0xA2);
			// A new timeout is armed for the final step, since the device answers either 0xFD for
			// success or 0xFE for failure.
			startTimeout(0xFC, 4000L, 0xFD, 0xFE);
			protocol.sendData(null, cipher);
			break;
		case 0xFD:
			// This is the only place commCallback is used: a passed handshake is reported to it as
			// a connection-state change.
			commCallback.onConnectionStateChange(deviceMac, deviceType, 1, 0, null);
			break;
		case 0xFE:
			// The link is closed before the failure is reported. uploadError catches its own
			// exceptions, so the disconnect is unaffected.
			comm.disconnect();
			uploadError(1011, "FE", "certification");
			break;
		default:
			// commands not specific to this device go to the shared handler
			onDataReceived(cmd, order, data);
			break;
		}
	}
}
