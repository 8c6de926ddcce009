package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Clears offlineDataRequested before getOfflineNum, the same call used to start.
 */
class Bp5StopOfflineTask implements CommandCacheInterface {

    Bp5Control control;

    Bp5StopOfflineTask() {
    }

    @Override
    public void onExecute() {
        control.insSet.offlineDataRequested = false;
        control.insSet.getOfflineNum();
    }
}
