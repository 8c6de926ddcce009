package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes the values array as is to getHistoryDataNum.
 */
class Hs2sGetHistoryDataNumTask implements CommandCacheInterface {
	Hs2sControl outer;
	String[] values;
	@Override
     public void onExecute() {
         outer.insSet.getHistoryDataNum(values);
     }
}
