package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Queued body that removes the user matching the captured osn through the instruction set.
 */
class Hs2sProDeleteUserTask implements CommandCacheInterface {
    String osn;
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.deleteUser(osn);
    }
}
