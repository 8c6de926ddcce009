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
	
	UpgradeStartTask(UpgradeControl upgradeControl, String string, String string2, String string3, String string4) {
		owner = upgradeControl;
		mac = string;
		type = string2;
		version = string3;
		appKey = string4;
	}

	public void run() {
		UpDeviceControl upDeviceControl = owner.getUpDeviceControl(mac, type);
		if (upDeviceControl == null) {
			Log.w("UpgradeControl", "mUpDeviceControl is null for mac = " + mac + "   type = " + type);
			owner.notifyError(mac, type, 100);
		} else if (!upDeviceControl.isConnected()) {
			upDeviceControl.setUpNotify(true);
			upDeviceControl.getDeviceInfo(new UpgradeDeviceInfoListener(this));
		}
	}
}
