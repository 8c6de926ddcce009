/*
 * Command-cache task that calls enableOfflineMeasure on insSet, the counterpart of the disable
 * task; control must be set first.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5EnableOfflineTask implements CommandCacheInterface {

    Bp5Control control;

    Bp5EnableOfflineTask() {
    }

    @Override
    public void onExecute() {
        control.insSet.enableOfflineMeasure();
    }
}
