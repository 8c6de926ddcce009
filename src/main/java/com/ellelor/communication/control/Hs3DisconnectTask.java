/*
 * When executed, calls disconnect on outer's insSet; outer must be assigned before onExecute runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs3DisconnectTask implements CommandCacheInterface {
    Hs3Control outer;

    @Override
    public void onExecute() {
        outer.insSet.disconnect();
    }
}
