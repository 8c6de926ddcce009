/*
 * Command-cache task that calls disableOfflineMeasure on the control's insSet; control must be set
 * before it runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5DisableOfflineTask implements CommandCacheInterface {

    Bp5Control control;

    Bp5DisableOfflineTask() {
    }

    @Override
    public void onExecute() {
        control.insSet.disableOfflineMeasure();
    }
}
