/*
 * When executed, calls sendCommand with the fixed argument 2 on outer's insSet; outer must be set
 * first.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2SendCommandTask implements CommandCacheInterface {
    Hs2Control outer;

    @Override
    public void onExecute() {
        outer.insSet.sendCommand(2);
    }
}
