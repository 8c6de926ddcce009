/*
 * When executed, calls getAnonymousMemoryDataCount on outer's insSet; outer must be assigned
 * before onExecute runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2sProGetAnonymousMemoryDataCountTask implements CommandCacheInterface {
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.getAnonymousMemoryDataCount();
    }
}
