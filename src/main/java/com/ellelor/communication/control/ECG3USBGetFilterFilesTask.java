package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes fileName1, then fileName2, in that order, to getFilterFiles.
 */
class ECG3USBGetFilterFilesTask implements CommandCacheInterface {
	ECG3USBControl outer;
	String fileName1,fileName2;
	 @Override
     public void onExecute() {
         outer.insSet.getFilterFiles(fileName1,fileName2);
     }
}
