/*
 * Thread body that, only when owner has both cloudClient and callback, cancels the download and
 * notifies action.up.stop.download for mac; deleting owner's pendingKey file happens either way.
 */
package com.ellelor.communication.control;

class UpgradeCancelDownloadTask extends Thread {
	String mac;
	UpgradeControl owner;
	
	@Override
	public void run() {
		super.run();
		if (owner.cloudClient != null && owner.callback != null) {
			owner.cloudClient.cancelDownload();
			owner.callback.onNotify("upgrade", mac, "action.up.stop.download" , null);
		}
		owner.deleteFile(owner.pendingKey);
	}
}
