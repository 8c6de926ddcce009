/*
 * When executed, calls getDeviceInfo on outer's insSet; outer must be assigned before onExecute
 * runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2sGetDeviceInfoTask implements CommandCacheInterface {
	Hs2sControl outer;
	@Override
    public void onExecute() {
        outer.insSet.getDeviceInfo();
    }
}
