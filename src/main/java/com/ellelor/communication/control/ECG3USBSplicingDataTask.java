package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes files unchanged to splicingData. Both fields must be set first.
 */
class ECG3USBSplicingDataTask implements CommandCacheInterface {
	ECG3USBControl outer;
	String[] files;     
	    @Override
        public void onExecute() {
            outer.insSet.splicingData(files);
        }
}
