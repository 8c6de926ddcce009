/*
 * Thread that looks up owner's UpDeviceControl for mac and type and, when one exists and is not
 * upgrading, calls setUpNotify(true) and requests its device info. A missing control logs a
 * warning and reports error 100 for mac and type; an upgrading control gets no request and no
 * notice.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.utils.Log;

import org.json.JSONObject;

class UpgradeQueryFirmwareInfoTask extends Thread {
	String mac;
	String type;
	UpgradeControl owner;

	public void run() {
		UpDeviceControl upDeviceControl = owner.getUpDeviceControl(mac, type);
		if (upDeviceControl == null) {
			Log.w("UpgradeControl", "mUpDeviceControl is null for mac = " + mac + "   type = " + type);
			owner.notifyError(mac, type, 100);
		} else if (!upDeviceControl.isUpgrading()) {
			// Runs only for a control that is not upgrading yet.
			upDeviceControl.setUpNotify(true);
			// The callback passed here only logs the received info; this class hands nothing on
			// from it.
			upDeviceControl.getDeviceInfo(new DeviceInfoCallback() {
				@Override
				public void onDeviceInfo(JSONObject info) {
					Log.i("UpgradeControl", "queryDeviceFirmwareInfo()   DeviceInfoCallback()    object:  " + String.valueOf(info));
				}
			});
		}
	}
}
