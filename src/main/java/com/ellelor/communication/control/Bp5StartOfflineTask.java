package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Sets offlineDataRequested before getOfflineNum, the same call used to stop.
 */
class Bp5StartOfflineTask implements CommandCacheInterface {

    Bp5Control control;

    Bp5StartOfflineTask() {
    }

    @Override
    public void onExecute() {
        control.insSet.offlineDataRequested = true;
        control.insSet.getOfflineNum();
    }
}
