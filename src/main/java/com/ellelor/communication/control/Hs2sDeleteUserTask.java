package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes stringArg to deleteUser. Set it before execution.
 */
class Hs2sDeleteUserTask implements CommandCacheInterface {
	Hs2sControl outer;
	String stringArg;
	 @Override
     public void onExecute() {
         outer.insSet.deleteUser(stringArg);
     }
}
