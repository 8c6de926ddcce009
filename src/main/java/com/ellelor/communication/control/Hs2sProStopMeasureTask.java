/*
 * When executed, calls stopMeasure on outer's insSet; outer must be assigned before onExecute
 * runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2sProStopMeasureTask implements CommandCacheInterface {
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.stopMeasure();
    }
}
