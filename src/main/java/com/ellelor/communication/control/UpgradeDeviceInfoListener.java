/*
 * Receives device info for an UpgradeStartTask: null info reports error 201 through the task's
 * owner, otherwise owner.doUpgrade runs with the task's mac, type, the info, version and appKey.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.ins.DeviceInfoCallback;

import org.json.JSONObject;

class UpgradeDeviceInfoListener implements DeviceInfoCallback {
	
	final UpgradeStartTask task;
	
	UpgradeDeviceInfoListener(UpgradeStartTask startTask) {
		task = startTask;
	}

	@Override
	public void onDeviceInfo(JSONObject info) {
		if (info == null) {
			task.owner.notifyError(task.mac, task.type, 201);
		} else {
			task.owner.doUpgrade(task.mac, task.type, info, task.version, task.appKey);
		}
	}
}
