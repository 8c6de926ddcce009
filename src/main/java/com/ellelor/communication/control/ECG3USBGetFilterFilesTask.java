package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes firstArg, then secondArg, in that order, to getFilterFiles.
 */
class ECG3USBGetFilterFilesTask implements CommandCacheInterface {
	ECG3USBControl outer;
	String firstArg,secondArg;
	 @Override
     public void onExecute() {
         outer.insSet.getFilterFiles(firstArg,secondArg);
     }
}
