/*
 * Command-cache task that starts a measurement, then stores the current time minus 290 ms in
 * control.lastStartTime.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp3lStartMeasureTask implements CommandCacheInterface {

    Bp3lControl control;

    Bp3lStartMeasureTask() {
    }

    @Override
    public void onExecute() {
        control.insSet.startMeasure();
        control.lastStartTime = System.currentTimeMillis() - 290;
    }
}
