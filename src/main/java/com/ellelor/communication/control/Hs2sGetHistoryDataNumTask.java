package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes the deviceIds array as is to getHistoryDataNum.
 */
class Hs2sGetHistoryDataNumTask implements CommandCacheInterface {
	Hs2sControl outer;
	String[] deviceIds;
	@Override
     public void onExecute() {
         outer.insSet.getHistoryDataNum(deviceIds);
     }
}
