package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Sets the captured params before sending startMeasure(1).
 */
class Hs4sStartMeasureWithParamsTask implements CommandCacheInterface {
    int val$bgType;
    int val$memo;
    Hs4sControl outer;

    @Override
    public void onExecute() {
        outer.insSet.setMeasureParams(val$bgType, val$memo);
        outer.insSet.startMeasure(1);
    }
}
