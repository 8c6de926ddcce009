/*
 * Queued body for an Hs4Control; outer, bgType and memo must all be assigned before the command
 * cache calls onExecute.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Sets the captured params before sending startMeasure(1).
 */
class Hs4StartMeasureWithParamsTask implements CommandCacheInterface {
    int bgType;
    int memo;
    Hs4Control outer;

    @Override
    public void onExecute() {
        this.outer.insSet.setMeasureParams(bgType, memo);
        this.outer.insSet.startMeasure(1);
    }
}
