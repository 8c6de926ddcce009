package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes userId to deleteUser. Set it before execution.
 */
class Hs2sDeleteUserTask implements CommandCacheInterface {
	Hs2sControl outer;
	String userId;
	 @Override
     public void onExecute() {
         outer.insSet.deleteUser(userId);
     }
}
