/*
 * Passes loopEnabled, interval and the untyped schemes list unchanged to setLoopMeasureScheme, so
 * all three fields must be filled in before execution.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

import java.util.List;

class ABPMSetLoopMeasureSchemeCommand implements CommandCacheInterface {
    boolean loopEnabled;
    int interval;
    List schemes;
    ABPMControl control;
    @Override
    public void onExecute() {
        control.insSet.setLoopMeasureScheme(loopEnabled, interval, schemes);
    }
}
