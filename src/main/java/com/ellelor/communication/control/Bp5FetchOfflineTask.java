/*
 * Command-cache task that requests stored readings through insSet.getOfflineData; control must be
 * assigned before it runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5FetchOfflineTask implements CommandCacheInterface {

    Bp5Control control;

    Bp5FetchOfflineTask() {
    }

    @Override
    public void onExecute() {
        control.insSet.getOfflineData();
    }
}
