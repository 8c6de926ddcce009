/*
 * Thread that asks owner's cloudClient for the latest version matching productNum,
 * hardwareVersion, appName and appKey, and passes a found version to notifyCloudVersion tagged
 * upgrade with mac. A null result reports error 200, and a missing cloudClient reports error 103,
 * both through notifyError with upgrade and mac.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.cloud.report.CloudUpgradeClient;
import com.ellelor.communication.utils.Log;

class UpgradeQueryLatestVersionTask extends Thread {
	String productNum;
	String hardwareVersion;
	String appName;
	String appKey;
	String mac;
	UpgradeControl owner;

	public void run() {
		if (owner.cloudClient != null) {
			CloudUpgradeClient.VersionInfo version = owner.cloudClient.queryLatestVersion(productNum, hardwareVersion, appName, appKey);
			if (version == null) {
				Log.w("UpgradeControl", "queryLatestVersionFromCloud() -- failed");
				owner.notifyError("upgrade", mac, 200);
			} else {
				owner.notifyCloudVersion(version, "upgrade", mac);
			}
		} else {
			owner.notifyError("upgrade", mac, 103);
		}
	}
}
