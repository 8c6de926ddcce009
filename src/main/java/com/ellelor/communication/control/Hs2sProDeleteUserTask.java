package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Queued body that removes the user matching the captured val$osn through the instruction set.
 */
class Hs2sProDeleteUserTask implements CommandCacheInterface {
    String val$osn;
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.deleteUser(val$osn);
    }
}
