/*
 * Sends idString, which must be assigned before the cache runs this command, through setIDString.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ABPMSetIdStringCommand implements CommandCacheInterface {
    String idString;
    ABPMControl control;
    @Override
    public void onExecute() {
        control.insSet.setIDString(idString);
    }
}
