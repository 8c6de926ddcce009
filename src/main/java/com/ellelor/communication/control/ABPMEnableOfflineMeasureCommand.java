/*
 * Sets both offlineDataRequested and offlineSending to true before getOfflineNum; the extra
 * offlineSending flag is what sets it apart from the enable command.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ABPMEnableOfflineMeasureCommand implements CommandCacheInterface {
    ABPMControl control;
    @Override
    public void onExecute() {
        control.insSet.offlineDataRequested = true;
        control.insSet.offlineSending = true;
        control.insSet.getOfflineNum();
    }
}
