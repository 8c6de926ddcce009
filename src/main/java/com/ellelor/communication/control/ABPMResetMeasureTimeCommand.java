/*
 * Resets the device's measure time, then stamps control.lastMeasureTime with the current time
 * minus 290 ms.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ABPMResetMeasureTimeCommand implements CommandCacheInterface {
    ABPMControl control;
    @Override
    public void onExecute() {
        control.insSet.resetMeasureTime();
        control.lastMeasureTime = System.currentTimeMillis() - 290l;
    }
}
