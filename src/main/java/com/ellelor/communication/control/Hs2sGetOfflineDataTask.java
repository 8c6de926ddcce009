package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes deviceId to getOfflineData. It must be set before execution.
 */
class Hs2sGetOfflineDataTask implements CommandCacheInterface {
	Hs2sControl outer;
	String deviceId;
	@Override
    public void onExecute() {
        outer.insSet.getOfflineData(deviceId);
    }
}
