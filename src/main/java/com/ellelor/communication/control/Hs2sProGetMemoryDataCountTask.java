package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Uses the captured mac, not the outer control's mac, for the memory count.
 */
class Hs2sProGetMemoryDataCountTask implements CommandCacheInterface {
    String mac;
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.getMemoryDataCount(mac);
    }
}
