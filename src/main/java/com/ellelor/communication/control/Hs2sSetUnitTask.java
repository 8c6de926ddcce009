package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes unitType unchanged to setUnit. Set it before execution.
 */
class Hs2sSetUnitTask implements CommandCacheInterface {
	Hs2sControl outer;
	int unitType;
	 @Override
     public void onExecute() {
         outer.insSet.setUnit(unitType);
     }
}
