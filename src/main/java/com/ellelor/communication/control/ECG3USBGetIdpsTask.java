/*
 * When executed, calls getIdps on outer's insSet; outer must be assigned before onExecute runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ECG3USBGetIdpsTask implements CommandCacheInterface {
	ECG3USBControl outer;
	@Override
    public void onExecute() {
        outer.insSet.getIdps();
    }
}
