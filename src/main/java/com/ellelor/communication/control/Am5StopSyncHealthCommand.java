/*
 * Cached command that stops health-data synchronisation through the AM5 instruction set.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5StopSyncHealthCommand implements CommandCacheInterface {
    Am5Control control ;

    @Override
    public void onExecute() {
        control.insSet.stopSyncHealth();
    }
}
