package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Queued body that triggers restoreFactorySettings through the outer control's instruction set.
 */
class Hs2sProControl$16 implements CommandCacheInterface {
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.restoreFactorySettings();
    }
}
