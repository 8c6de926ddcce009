/*
 * Background thread that finds the device's upgrade control and asks it for device info, leaving
 * the rest of the upgrade to the info callback.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.utils.Log;

/**
 * Started by startUpgrade. It fetches device info and passes it to doUpgrade. version holds the
 * hardwareVersion argument.
 */
class UpgradeStartTask extends Thread {
	
	final String type;
	final String mac;
	final String version;
	final String appKey;
	
	final UpgradeControl owner;
	
	UpgradeStartTask(UpgradeControl owner, String mac, String type, String version, String appKey) {
		this.owner = owner;
		this.mac = mac;
		this.type = type;
		this.version = version;
		this.appKey = appKey;
	}

	public void run() {
		UpDeviceControl upDeviceControl = owner.getUpDeviceControl(mac, type);
		if (upDeviceControl == null) {
			Log.w("UpgradeControl", "mUpDeviceControl is null for mac = " + mac + "   type = " + type);
			// No control exists for this mac and type, so error 100 ends the attempt here.
			owner.notifyError(mac, type, 100);
		} else if (!upDeviceControl.isUpgrading()) {
			upDeviceControl.setUpNotify(true);
			// Reached only when the control is not already upgrading; the listener keeps this task
			// so it can read mac, type, version and appKey later.
			upDeviceControl.getDeviceInfo(new UpgradeDeviceInfoListener(this));
		}
	}
}
