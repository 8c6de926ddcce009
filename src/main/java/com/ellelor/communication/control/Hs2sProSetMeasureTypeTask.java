package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Queued body that sends the captured type to setMeasureType unchanged.
 */
class Hs2sProSetMeasureTypeTask implements CommandCacheInterface {
    int type;
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.setMeasureType(type);
    }
}
