/*
 * When executed, logs a line at error level under Hs2sProControl.TAG, then calls stopHeartRateMode
 * on outer's insSet; outer must be set first.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.utils.Log;

class Hs2sProStopHeartRateTask implements CommandCacheInterface {
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        Log.e(Hs2sProControl.TAG, "stopHeartRateMode");
        outer.insSet.stopHeartRateMode();
    }
}
