/*
 * Queued body for an Hs4sControl; outer, bgType and memo are read only when onExecute runs, so
 * they must be set before the cache runs it.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Sets the captured params before sending startMeasure(1).
 */
class Hs4sStartMeasureWithParamsTask implements CommandCacheInterface {
    int bgType;
    int memo;
    Hs4sControl outer;

    @Override
    public void onExecute() {
        outer.insSet.setMeasureParams(bgType, memo);
        outer.insSet.startMeasure(1);
    }
}
