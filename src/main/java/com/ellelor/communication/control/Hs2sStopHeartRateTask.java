/*
 * When executed, logs a line at error level under the tag Bg1sControl, then calls
 * stopHeartrateMeasure on outer's insSet.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.utils.Log;

class Hs2sStopHeartRateTask implements CommandCacheInterface {
	Hs2sControl outer;
	@Override
    public void onExecute() {
        Log.e("Bg1sControl", "stopHeartRateMode");
        outer.insSet.stopHeartrateMeasure();
    }
}
