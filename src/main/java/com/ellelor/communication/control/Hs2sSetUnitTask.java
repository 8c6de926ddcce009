package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes intArg unchanged to setUnit. Set it before execution.
 */
class Hs2sSetUnitTask implements CommandCacheInterface {
	Hs2sControl outer;
	int intArg;
	 @Override
     public void onExecute() {
         outer.insSet.setUnit(intArg);
     }
}
