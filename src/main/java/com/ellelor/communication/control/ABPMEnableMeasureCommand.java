package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ABPMEnableMeasureCommand implements CommandCacheInterface {
    ABPMControl control;
    @Override
    public void onExecute() {
        // Enable and disable share getOfflineNum, and this flag, set first, is the only
        // difference.
        control.insSet.offlineDataRequested = true;
        control.insSet.getOfflineNum();
    }
}
