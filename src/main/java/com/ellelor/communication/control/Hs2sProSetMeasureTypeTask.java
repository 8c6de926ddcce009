package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Queued body that sends the captured val$type to setMeasureType unchanged.
 */
class Hs2sProSetMeasureTypeTask implements CommandCacheInterface {
    int val$type;
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.setMeasureType(val$type);
    }
}
