/*
 * Drives a device addressed with product byte 0xAC over a BleCommProtocol and publishes its frames
 * as notifications whose names end in _po. Every incoming frame reaches haveNewData, which clears
 * the matching timeout and dispatches on the code. The handshake follows the same challenge and
 * response pattern as the other instruction sets. Live frames are echoed immediately, and the last
 * one becomes the final result once no new frame has arrived for 1200 ms. Offline records arrive
 * as begin/end frame pairs that are acknowledged, merged and collected. They are parsed together
 * 300 ms after the closing frame.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.auth.SDKAuthPermissions;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BleCommProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.cloud.report.ReportConfig;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AcInsSet extends IdentifyIns implements NewDataCallback, GetBaseCommProtocolCallback {

	private static final String logTag = "";
	
	String mac;
	String deviceType;
	private BaseCommCallback commCallback;
	InsCallback callback;
	private Context context;
	private Timer timeoutTimer = null;
	private Timer dataTimer = null;
	/**
	 * Collects merged offline records until the 300 ms offline task parses them and clears the
	 * list.
	 */
	private List<byte[]> offlineFrames = new ArrayList<byte[]>();
	
	private BleCommProtocol protocol;
	private String productType;
	
	/**
	 * Holds the first half of an offline record (171) until its second half (172) arrives.
	 */
	private byte[] pendingBuffer;
	private byte[] lastData;
	private TimerTask measureTask;
	private Timer measureTimer;
	
	private Timer offlineTimer;
	private TimerTask offlineTask;
	
	static {
		sampleLog = new ArrayList<String>();
	}
	/**
	 * Static, so one list is shared and grown by every instance in the process.
	 */
	private static ArrayList<String> sampleLog;
	public AcInsSet(String lib, Context mContext, BaseComm comm, String mac,
					String product, String deviceType, BaseCommCallback commCallback, InsCallback callback){
		Log.p(logTag, Log.Level.INFO,"", lib, mac, product, deviceType);
		this.mac = mac;
		this.deviceType = deviceType;
		this.commCallback = commCallback;
		this.callback = callback;
		this.context = mContext;
		this.productType = product;
		
		// The protocol gets this object as its callback, so replies from the device reach
		// haveNewData.
		protocol = new BleCommProtocol(mContext, comm, mac, (byte)0xAC, this);
		
		init(callback, mac, deviceType, comm, protocol, mContext);
		
		// With licensing on and a license model present, log upload happens only when that model
		// allows it. A null model does not block the upload.
		if (ReportConfig.licenseEnabled) {
			if (SDKAuthPermissions.mLicenseModel != null) {
				if (!SDKAuthPermissions.mLicenseModel.isEnableUploadLog()) return;
			}
		}
		uploadLogs();
	}
	
	/** Uploads the logs in a background thread */
	private void uploadLogs() {
		// Runs on its own thread so the constructor does not wait for the upload.
		new Thread(){
			@Override
			public void run() {
				super.run();
				POMethod.uploadLogs(context, mac);
			}
		}.start();
	}
	
	/** Release control */
	private void releaseControl() {
		Log.p(logTag, Log.Level.INFO, "");
		byte[] data = new byte[]{};
		// Called after a non-empty offline-data answer (169) and sends an empty command frame.
		protocol.sendCommand(mac, data);
	}
	
	/** Report an event */
	private void reportEvent(int error, String proName, String infoType) {
		try {
			Report.getInstance().addReport(mac, deviceType, error+"", proName, infoType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Debounces live frames: each new frame cancels the pending task, so only a frame followed by
	 * 1200 ms of silence is reported as the result.
	 */
	private void scheduleMeasure(final byte[] data){
		// Cancel the previous schedule if there is any
		cancelMeasureTask();
		
		measureTimer = new Timer();
		measureTask = new TimerTask() {
			
			@Override
			public void run() {
				// Cancels the timer itself so that its thread ends after this single run.
				cancelMeasureTask();
				StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, mac);
				// Skips the result when the device manager no longer holds a control for this mac.
				if(iHealthDevicesManager.getInstance().getDeviceControl(mac) == null){
					return;
				}

				try {
					int[] intData = POMethod.parseData(data);
					JSONObject returnObj = POMethod.toResultJson(intData);
					// The data id mixes the mac, the first parsed value and a timestamp, and is
					// then MD5-hashed.
					String dataID = ByteBufferUtil.getDataID(mac, intData[0]+"",	ByteBufferUtil.getTs());
					assert(returnObj!=null);
					returnObj.put("dataID", MD5.md5String(dataID));
					callback.onNotify(mac, deviceType, "resultData_po", returnObj.toString());
				} catch (Exception e) {
					Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
				}
			}
		};
		measureTimer.schedule(measureTask, 1200);
	}
	
	/**
	 * Runs once, 300 ms after the end-of-transfer frame, and parses every collected record in one
	 * pass.
	 */
	private void startOfflineTimer(){
		Log.p(logTag, Log.Level.INFO, "startAdTimer");
		cancelOfflineTask();
		offlineTimer = new Timer();
		offlineTask = new TimerTask() {
			
			@Override
			public void run() {
				try {
					JSONObject returnObj = new JSONObject();
					String hv = iHealthDevicesManager.getInstance().getDevice(mac).getAccessoryFirmwareVersion();
					// A null parse result is reported as noOfflineData_po with an empty object.
					String offLineDataJSON = POMethod.parseOfflineData(context, deviceType, mac, productType, offlineFrames, hv);
					
					if(offLineDataJSON == null){
						callback.onNotify(mac, deviceType, "noOfflineData_po", returnObj.toString());
					}else{
						callback.onNotify(mac, deviceType, "offlineData_po", offLineDataJSON);
					}
				} catch (JSONException e) {
					Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
				}
				// Cleared after both outcomes and after a JSON exception, so the next transfer
				// starts empty.
				offlineFrames.clear();
			}
		};
		offlineTimer.schedule(offlineTask, 300);
	}
	
	private void cancelOfflineTask(){
		if(offlineTask!=null){
			offlineTask.cancel();
			offlineTask = null;
		}
		if(offlineTimer!=null){
			offlineTimer.cancel();
			offlineTimer = null;
		}
	}
	
	/**
	 * Both fields are nulled even when they were already null, so repeated calls do nothing
	 * further.
	 */
	private void cancelMeasureTask(){
		if(measureTask!=null){
			measureTask.cancel();
		}
		if(measureTimer!=null){
			measureTimer.cancel();
		}
		measureTimer = null;
		measureTask = null;
	}
	
	private void sendSimpleCommand(byte b) {
		// The first byte, -84, is 0xAC, the product byte. The second echoes the code being
		// acknowledged, as -90 is 166 read unsigned.
		byte[] data = new byte[] {-84, b};
		protocol.sendCommand(mac, data);

	}
	
	/** Start certification */
	public void startIdentify() {
		Log.p(logTag, Log.Level.INFO, "identify");
		// Armed before the challenge is sent, with 251, 253 and 254 as the awaited replies.
		startTimeout(250, 4000, 251, 253, 254);
		
		byte[] challenge1 = buildR1Packet((byte)0xAC);
		protocol.sendCommand(mac, challenge1);
	}

	@Override
	public void haveNewData(int cmd, int status, byte[] data) {
		Log.p(logTag, Log.Level.DEBUG, "haveNewData", String.format("", cmd), status, ByteBufferUtil.Bytes2HexString(data));

		Integer.toHexString(cmd & 0xFF).length();

		stopTimeoutFor(cmd);

		switch (cmd) {
		/** Handshake challenge */
		case 251:
			// Unlike the handshake answer in AbiInsSet, the key passed to decipher here is the
			// device type.
			byte[] response1 = decipher(data, deviceType, (byte)0xAC);
			startTimeout(252, 4000, 253, 254);
			protocol.sendCommand(mac, response1);
			break;
		/** Handshake failed */
		case 254:
			reportEvent(1011,"","certification");
			// A failed handshake is reported as state 2 and a passed one as state 1.
			commCallback.onConnectionStateChange(mac, deviceType, 2, 0, null);
			break;
		/** Handshake passed */
		case 253:
			commCallback.onConnectionStateChange(mac, deviceType, 1, 0, null);
			break;
		case 193:
			break;
		case 162:
			byte batteryLife = data[0];
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("battery", batteryLife);
				this.callback.onNotify(mac, deviceType, "battery_po", jsonObject.toString());
			} catch (Exception e) {
				Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
			}
			break;
		case 200:
			// The year byte is added to 2000. Only the low four bits of the month byte are used,
			// and values below 10 get a leading zero, so day byte 5 becomes "05" and 12 stays
			// "12".
			int year = (data[0]&0xFF)+2000;
			String month=(data[1]&0x0F)>9?((data[1]&0x0F)+""):("0"+(data[1]&0x0F));
			String day=(data[2]&0xFF)>9?((data[2]&0xFF)+""):("0"+(data[2]&0xFF));
			String hour=(data[3]&0xFF)>9?((data[3]&0xFF)+""):("0"+(data[3]&0xFF));
			String minute=(data[4]&0xFF)>9?((data[4]&0xFF)+""):("0"+(data[4]&0xFF));
			String second=(data[5]&0xFF)>9?((data[5]&0xFF)+""):("0"+(data[5]&0xFF));

			String sysDate=year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("po3_get_time", sysDate);
				this.callback.onNotify(mac, deviceType, "po3_action_get_time", jsonObject.toString());
			} catch (Exception e) {
				Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
			}
			super.onDataReceived(cmd, status, data);
			break;
		case 161:
			this.callback.onNotify(mac, deviceType, "po3_action_set_time", "");

			// When upload is not allowed, the return leaves haveNewData at once; the set-time
			// notification has already been sent.
			if (ReportConfig.licenseEnabled) {
				if (SDKAuthPermissions.mLicenseModel != null) {
					if (!SDKAuthPermissions.mLicenseModel.isEnableUploadLog()) return;
				}
			}
			new Thread() {
				@Override
				public void run() {
					super.run();
					POMethod.uploadSetTimeLogs(context, mac);
				}
			}.start();
			break;
		case 167:
			try {
				int[] intData = POMethod.parseData(data);

				// Appends bytes 5 to 7 of the previous live frame, so the first frame adds nothing
				// and earlier frames must hold at least eight bytes.
				if (lastData != null) {
					for(int i = 0; i < 3; i ++){
						sampleLog.add(lastData[i+5]+"");
					}
				}

				JSONObject returnObj = POMethod.toResultJson(intData);
				assert(returnObj!=null);
				callback.onNotify(mac, deviceType, "liveData_po", returnObj.toString());
			} catch (Exception e) {
				Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
			}

			// Stored even when parsing failed, and the result timer is restarted with this frame.
			lastData = data;
			scheduleMeasure(data);
			break;
		case 165:
			callback.onNotify(mac, deviceType, "ready_measure_po", "");
			break;
		case 166:
			// Acknowledges code 166 by echoing it (-90 is 0xA6).
			sendSimpleCommand((byte) -90);
			break;
		case 169:
			if(dataTimer!=null){
				dataTimer.cancel();
				dataTimer = null;
			}
			int noData = data[0];
			// A zero first byte means no offline data. The break skips the timer and the release
			// command.
			if(noData==0x00){
				try {
					JSONObject returnObj = new JSONObject();
					callback.onNotify(mac, deviceType, "noOfflineData_po", returnObj.toString());
				} catch (Exception e) {
					Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
				}
				break;
			}
			
			timeoutTimer = new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					callback.onNotify(mac, deviceType, "action_communication_timeout", "");
					this.cancel();
				}
			};
			
			// The task cancels itself on its first run, so at most one timeout notice fires, 2000
			// ms later, unless code 170 cancels the timer first.
			timeoutTimer.scheduleAtFixedRate(task, 2000, 10000);
			
			releaseControl();
			break;
		case 170:
			// Cancelling here stops the pending communication-timeout notice.
			if(timeoutTimer!=null){
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
			break;
		case 171:
			sendSimpleCommand((byte) -85);
			// Acknowledges 171 (-85 is 0xAB) and starts a fresh record, dropping any unmatched
			// first half.
			pendingBuffer = ByteBufferUtil.BufferMerger(null, data);
			break;
		case 172:
			sendSimpleCommand((byte) -84);

			// Acknowledges 172 (-84 is 0xAC), then joins the stored first half with this frame
			// into one record.
			byte[] offlineFrame = ByteBufferUtil.BufferMerger(pendingBuffer, data);
			offlineFrames.add(offlineFrame);
			pendingBuffer = null;
			break;
		case 173:
			sendSimpleCommand((byte) -83);
			
			// Acknowledges 173 (-83 is 0xAD) and schedules parsing of the collected records.
			startOfflineTimer();
			break;
		case 198:
		{
			byte batteryStatus = data[0];
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("get_device_info_battery_status", batteryStatus);
				this.callback.onNotify(mac, deviceType, "action_get_device_info", jsonObject.toString());
			} catch (Exception e) {
				Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
			}
		}
		break;
		case 199:
		{
			// Acknowledges 199 (-57 is 0xC7) before reporting the battery status byte.
			sendSimpleCommand((byte) -57);
			byte batteryStatus = data[0];
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("notify_device_info_battery_status", batteryStatus);
				this.callback.onNotify(mac, deviceType, "action_notify_device_info", jsonObject.toString());
			} catch (Exception e) {
				Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
			}
		}
		break;
		default:
			// Unhandled codes are passed to IdentifyIns.
			super.onDataReceived(cmd, status, data);
			break;
		}
	}

	@Override
	public void haveNewDataUuid(String uuid, byte[] data) {
		
	}
}
