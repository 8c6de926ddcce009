/*
 * When executed, calls requestInfo on outer's insSet; outer must be assigned before onExecute
 * runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2RequestInfoTask implements CommandCacheInterface {
	Hs2Control outer;
	@Override
    public void onExecute() {
        outer.insSet.requestInfo();
    }
}
