/*
 * Drives one blood-pressure cuff for an ABI measurement over a BaseCommProtocol and turns its
 * frames into JSON notifications. The constructor registers this object as the protocol's data
 * callback, so every incoming frame reaches haveNewData, which first clears the timeout for that
 * code and then dispatches on it. The expected order is startCheck, then a challenge and response
 * handshake (251 in, reply out, 253 or 254 in), then startAbi for the battery. After that come
 * zeroing, live pressure, pulse-wave and result frames. Zeroing and pulse-wave completion are
 * tracked per mac in the shared AbiControlSubManager, and a frame is sent only once its check for
 * this mac passes.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.privatecontrol.AbiControlSubManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ABI control commands
 */
public class AbiInsSet extends IdentifyIns implements NewDataCallback {
	
	private BaseCommProtocol protocol;
	String mac;
	String deviceType;
	private Context context;
	private BaseCommCallback commCallback;
	InsCallback callback;
	private final BaseComm comm;
	
	/** Make sure that the data is sent only once */
	private boolean dataSent = false;
	
	/**
	 * Chooses the position reported when the handshake passes.
	 */
	private String subType;

	public AbiInsSet(Context mContext, BaseComm comm, BaseCommProtocol protocol, String product, 
			String mac, String deviceType, String subType, InsCallback callback, BaseCommCallback commCallback) {
		this.protocol = protocol;
		// Without this registration, replies from the cuff would never reach haveNewData.
		protocol.setNewDataCallback(this);
		context = mContext;
		this.mac = mac;
		this.deviceType = deviceType;
		this.subType = subType;
		this.callback = callback;
		this.commCallback = commCallback;
		this.comm = comm;
		
		// Hands the callback, mac, type and link to the IdentifyIns base, which the handshake
		// helpers and timeouts used below rely on.
		initBasic(callback, mac, deviceType, comm);
	}
	
	/** Sends an empty command frame */
	private void sendReadyUpdate() {
		// Called from the pulse-wave cases once the manager reports that all pulse waves are over
		// for this mac.
		protocol.sendCommand(null, new byte[]{});
	}
	
	/** Release control command */
	private void releaseControl() {
		// This single byte goes out through sendRawData rather than sendCommand. It is the same
		// value passed as the product byte to buildR1Packet and decipher.
		byte[] emptyBuf = new byte[]{(byte)0xA1};
		protocol.sendRawData(emptyBuf);
	}
	
	/** Send empty frame */
	private void sendEmptyFrameAlt() {
		// Called from the zeroing case once the manager reports that zeroing is over for this mac.
		byte[] emptyBuf = new byte[]{};
		protocol.sendCommand(null, emptyBuf);
	}
	
	/** Report an event */
	private void reportEvent(int error, String proName, String infoType) {
		try {
			// The error code is sent as a decimal string. Any exception is printed so that a
			// failed report never stops frame handling.
			Report.getInstance().addReport(mac, deviceType, error+"", proName, infoType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Processing results of a blood pressure measurement */
	private void sendBpResult(byte[] data) {
		// Expects at least five bytes in data, read as unsigned values.
		StatisticalManager.getInstance().statisticalPoint(1, null, "", mac);
		
		int ssy = data[0] & 0xFF;
		int szy = data[1] & 0xFF;
		int pluse = data[2] & 0xFF;
		int success = data[3] == 0? 0 : 1;
		int nCount = data[4] & 0xFF;

		// high_pressure is the sum of the first two bytes, so bytes 40 and 80 give 120, while
		// low_pressure is the second byte alone.
		int zcy = ssy + szy;
		long currentTime =System.currentTimeMillis()/1000;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("high_pressure", zcy);
			jsonObject.put("low_pressure", szy);
			jsonObject.put("pulse", pluse);
			jsonObject.put("", success);
			jsonObject.put("", nCount);
			// The data id is built from the mac, the pulse and a timestamp, then MD5-hashed.
			String dataID = ByteBufferUtil.getBPDataID(mac, pluse+"", ByteBufferUtil.getTs());
			jsonObject.put("dataid", MD5.md5String(dataID));
			callback.onNotify(mac, deviceType, "online_result_bp",jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/** Pulse wave processing */
	private void sendPulseWave(byte[] data, boolean isInflated) {
		// The two big-endian bytes are scaled by 300/4096 with rounding, so raw 2048 gives
		// (614400+150)/4096 = 150 and raw 4096 gives 300.
		int pressure = (data[0] & 0xFF) * 256 + (data[1] & 0xFF);
		pressure = (pressure * 300 + 0x96) / 0x1000;
		byte[] wave1 = new byte[8];
		// Bytes 2 to 9 are the eight samples, so data must hold at least ten bytes.
		for(int i=2; i<10; i++) wave1[i-2] = data[i];
		// The samples are sent as unsigned numbers inside one string such as "[12,40,...]", not as
		// a JSON array.
		String pulse_wave = "[";
		pulse_wave += (wave1[0]&0xFF) + ","
				+(wave1[1]&0xFF) + ","
				+(wave1[2]&0xFF) + ","
				+(wave1[3]&0xFF) + ","
				+(wave1[4]&0xFF) + ","
				+(wave1[5]&0xFF) + ","
				+(wave1[6]&0xFF) + ","
				+(wave1[7]&0xFF)+"]";
		
		try {
			JSONObject obj = new JSONObject();
			obj.put("pressure", pressure);
			obj.put("heartbeat", isInflated);
			obj.put("pulse_wave", pulse_wave);
			callback.onNotify(mac, deviceType, "online_pulse_wave_bp", obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String commandName(int cmd) {
		
		String result;
		// Names command 32 for logs and timeouts and defers every other code to IdentifyIns.
		switch (cmd) {
		case 32:
			result = "getBatteryLevel()";
			break;

		default:
			result = super.commandName(cmd);
			break;
		}
		
		return result;
	}
	
	/**
	 * Sends the request and waits for the battery or error response
	 */
	public void startAbi() {
        // The javadoc says a battery (32) or error (56) reply is awaited, and those are the codes
        // given to startTimeout.
        byte[] data = new byte[0];
        protocol.sendCommand(null, data);
		
		startTimeout(32, 4000, 32, 56);
	}
	
	/** Begin to identify */
	public void startCheck() {
		// The timeout is armed before the challenge is sent, so it is already in place when a fast
		// 251, 253 or 254 reply arrives.
		startTimeout(250, 4000, 251, 253, 254);
		
		byte[] challenge1 = buildR1Packet((byte)0xA1);
		protocol.sendCommand(null, challenge1);
	}
	
	/** Reset data transmission state */
	public void resetState() {
		// Clearing the flag lets the next result frame (54) be notified again.
		dataSent = false;
		byte[] data = new byte[] {};
		protocol.sendCommand(null, data);
	}
	
	@Override
	public void haveNewData(int msgType, int status, byte[] data) {
        // Any frame whose status is 0 first triggers the one-byte release command, before it is
        // dispatched.
        if(status==0)
        {
            releaseControl();
        }

		// Clears whatever startTimeout armed for this reply code, so a reply arriving in time
		// suppresses the timeout.
		stopTimeoutFor(msgType);

		JSONObject jsonObject = new JSONObject();
		switch (msgType) {
		/** Handshake challenge */
		case 251:
			// The challenge is answered with a response built from the string key and the 0xA1
			// product byte. A new timeout then waits for 253 (pass) or 254 (fail).
			byte[] response1 = decipher(data, "BPabi", (byte)0xA1);
			startTimeout(252, 4000, 253, 254);
			protocol.sendCommand(null, response1);
			break;
		/** Handshake failed: drop the connection */
		case 254:
			// A failed handshake drops the link before reporting error 1011.
			comm.disconnect();
			reportEvent(1011,"","certification");
			break;
		/** Handshake passed: report the position of the attached device */
		case 253:
		{
			// The position entry follows subType. The matching branches also register this mac
			// with AbiControlSubManager as the first or second cuff, while abi_unknown only labels
			// it.
			Map map = new HashMap();
			map.put("subtype", "");
			if(subType.equals("")) {
				map.put("position", "");
				AbiControlSubManager.getInstance().setFirstPosition(mac);
			} else if(subType.equals("")) {
				map.put("position", "");
				AbiControlSubManager.getInstance().setSecondPosition(mac);
			} else if(subType.equals("abi_unknown")) {
				/** Unknown */
				map.put("position", "unknown");
			}
			// State 1 is reported only after the handshake passes, so listeners see the cuff as
			// connected only once it is verified.
			commCallback.onConnectionStateChange(mac, deviceType, 1, 0, map);
			break;
		}

		case 36:
			break;
		/** Response battery level */
		case 32:
			int temp = (data[0]&0xFF);
			// Any reading outside 1..100 is reported as 100, so 0 or 150 gives 100 and 57 stays
			// 57.
			int battery = (temp > 0 && temp <= 100)?temp:100;
			try {
				jsonObject.put("mac", mac);
				jsonObject.put("type", deviceType);
				jsonObject.put("battery", battery);
				callback.onNotify(mac, deviceType, "battery_abi", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		/** Zeroing state */
		case 48:
			/** Zeroing is over */
			if ((data[0]&0x1)==0x1) {
				try {
					jsonObject.put("type", deviceType);
					callback.onNotify(mac, deviceType, "zero_over_bp", jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Bit 0 of the first byte marks the end of zeroing. Each cuff records its own end,
				// and the empty frame goes out only when the manager's all-done check passes for
				// this mac.
				AbiControlSubManager.getInstance().setZeroOver(mac);
				if(AbiControlSubManager.getInstance().isAllZeroOver(mac)){
					sendEmptyFrameAlt();
				}
			} else {
				try {
					jsonObject.put("type", deviceType);
					callback.onNotify(mac, deviceType, "zeroing_bp", jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 49:
		case 50:
			break;
		/** Pulse wave data without heartbeat */
		case 60:
			sendPulseWave(data, false);
			// The last byte's bit 0 marks the final pulse-wave frame for this cuff.
			if ((data[data.length-1]&0x1) == 0x1) {
				AbiControlSubManager.getInstance().setPulseWaveOver(mac);
				if (AbiControlSubManager.getInstance().isAllPulseWaveOver(mac)) {
					sendReadyUpdate();
				}
			}
			break;
		/** Pulse wave data with heartbeat */
		case 61:
			sendPulseWave(data, true);
			if ((data[data.length-1]&0x1)==0x1) {
				AbiControlSubManager.getInstance().setPulseWaveOver(mac);
				if(AbiControlSubManager.getInstance().isAllPulseWaveOver(mac)){
					sendReadyUpdate();
				}
			}
			
			break;
		/** Pressure */
		case 62:
			// Same scaling as in sendPulseWave: raw 1024 gives (307200+150)/4096 = 75.
			int realTimePressure = (data[0]&0xFF)*256 + (data[1]&0xFF);
			realTimePressure = (realTimePressure*300+0x96)/0x1000;
			try {
				jsonObject.put("pressure", realTimePressure);
				callback.onNotify(mac, deviceType, "online_pressure_bp", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;

		/** Power off response */
		case 59:
			try {
				jsonObject.put("mac", mac);
				jsonObject.put("type", deviceType);
				callback.onNotify(mac, deviceType, "stop_device", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		/** Error command */
		case 56:
			// The error byte is read unsigned. Codes without a description (above 0x10) get an
			// empty string.
			int errorNumber = data[0]&0xFF;
			try {
				jsonObject.put("type", deviceType);
				jsonObject.put("error_abi_num", errorNumber);
				jsonObject.put("error_abi_description", getErrorDescription(errorNumber));
				callback.onNotify(mac, deviceType, "error_abi", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		/** Results of a blood pressure measurement */
		case 54:
			// Only the first result frame after construction or resetState is notified, so
			// repeated 54 frames are dropped.
			if (!dataSent) {
				dataSent = true;
				sendBpResult(data);
			}
			break;

		default:
			Log.i("", "no method");
			// Codes not handled here fall through to IdentifyIns.
			super.onDataReceived(msgType, status, data);
			break;
		}
	}

	@Override
	public void haveNewDataUuid(String uuid, byte[] data) {
	}

	/**
	 * Analysis of equipment error number, the corresponding error message
	 * 
	 * @return Corresponding error message
	 */
	private String getErrorDescription(int errorNumber) {
		// Maps the error codes 0x00 to 0x10 to fixed English texts. Any other code returns an
		// empty string.
		String description = "";
		
		switch (errorNumber) {
		case 0x00:
			description = "Not find a suitable zero in 20s.";
			break;
		case 0x01:
			description = "Not find high pressure.";
			break;
		case 0x02:
			description = "Not find low pressure or the high pressure value is lower than the low pressure value.";
			break;
		case 0x03:
			description = "Pressurization fast.";
			break;

		case 0x04:
			description = "Pressurization slow.";
			break;

		case 0x05:
			description = "Pressure exceeds 300mmHg.";
			break;

		case 0x06:
			description = "Time of pressure greater than 15 mmHg exceeds 160s.";
			break;

		case 0x07:
			description = "EE read and write error.";
			break;

		case 0x08:
			description = "EE three backup data error.";
			break;

		case 0x09:
			description = "Retention.";
			break;

		case 0x0A:
			description = "SPAN value error.";
			break;

		case 0x0B:
			description = "CRC errors.";
			break;

		case 0x0C:
			description = "Connect error.";
			break;

		case 0x0D:
			description = "Low power tips.";
			break;

		case 0x0E:
			description = "High or low pressure value of measurement exceeds the set upper limit.";
			break;

		case 0x0F:
			description = "High or low pressure value of measurement exceeds the set lower limit.";
			break;

		case 0x10:
			description = "Arm movement during the measurement over the machine set point.";
			break;

		default:
			description = "";
			break;
		}
		return description;
	}

}
