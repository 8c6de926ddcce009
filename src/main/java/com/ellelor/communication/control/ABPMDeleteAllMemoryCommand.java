/*
 * Cached command that asks the control's ABPM instruction set to delete all stored memory.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ABPMDeleteAllMemoryCommand implements CommandCacheInterface {
    ABPMControl control;
    @Override
    public void onExecute() {
        control.insSet.deleteAllMemory();
    }
}
