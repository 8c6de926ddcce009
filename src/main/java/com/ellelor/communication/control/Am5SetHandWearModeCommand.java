/*
 * Forwards the mode field, which must be set beforehand, to setHandWearMode on the AM5 instruction
 * set.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetHandWearModeCommand implements CommandCacheInterface {
    Am5Control control ;
    int mode;

    @Override
    public void onExecute() {
        control.insSet.setHandWearMode(mode);
    }
}
