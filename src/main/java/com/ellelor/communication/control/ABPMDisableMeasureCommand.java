/*
 * Clears offlineDataRequested before calling getOfflineNum, so the same request runs with the flag
 * off.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ABPMDisableMeasureCommand implements CommandCacheInterface {
    ABPMControl control;
    @Override
    public void onExecute() {
        control.insSet.offlineDataRequested = false;
        control.insSet.getOfflineNum();
    }
}
