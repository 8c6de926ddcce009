/*
 * When executed, first hands intArg1 and intArg2 to setParams, then calls sendCommand with the
 * fixed argument 1, both on outer's insSet.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2SendCommandWithParamsTask implements CommandCacheInterface {
    Hs2Control outer;
    int intArg1, intArg2;

    @Override
    public void onExecute() {
        outer.insSet.setParams(intArg1, intArg2);
        outer.insSet.sendCommand(1);
    }
}
