/*
 * When executed, calls getAnonymousMemoryData on outer's insSet; outer must be assigned before
 * onExecute runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2sProGetAnonymousMemoryDataTask implements CommandCacheInterface {
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.getAnonymousMemoryData();
    }
}
