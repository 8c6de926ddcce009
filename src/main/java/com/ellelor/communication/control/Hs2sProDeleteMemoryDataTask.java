package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Queued body that deletes the memory record matching the captured osn value.
 */
class Hs2sProDeleteMemoryDataTask implements CommandCacheInterface {
    String osn;
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.deleteMemoryData(osn);
    }
}
