package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Queued body that sends the captured val$type to setUnit unchanged.
 */
class Hs2sProSetUnitTask implements CommandCacheInterface {
    int val$type;
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.setUnit(val$type);
    }
}
