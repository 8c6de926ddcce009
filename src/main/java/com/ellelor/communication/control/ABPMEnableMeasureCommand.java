package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ABPMEnableMeasureCommand implements CommandCacheInterface {
    ABPMControl control;
    @Override
    public void onExecute() {
        // Enable and disable share sendMeasureCommand, and this flag, set first, is the only
        // difference.
        control.insSet.startMeasure = true;
        control.insSet.sendMeasureCommand();
    }
}
