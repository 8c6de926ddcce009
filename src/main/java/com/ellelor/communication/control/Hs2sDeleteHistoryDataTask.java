package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes deviceId to deleteHistoryData. It must be set first.
 */
class Hs2sDeleteHistoryDataTask implements CommandCacheInterface {
	Hs2sControl outer;
	String deviceId;
	 @Override
     public void onExecute() {
         outer.insSet.deleteHistoryData(deviceId);
     }
}
