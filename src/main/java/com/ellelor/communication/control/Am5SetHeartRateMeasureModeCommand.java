/*
 * Forwards the start and end hours and minutes, then mode and interval, in declaration order to
 * setHeartRateMeasureMode, without validating any of them.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetHeartRateMeasureModeCommand implements CommandCacheInterface {
    Am5Control control ;
    int startHour
    , startMinute
    , endHour
    , endMinute
    , mode
    , interval;

    @Override
    public void onExecute() {
        control.insSet.setHeartRateMeasureMode(startHour, startMinute, endHour, endMinute, mode, interval);
    }
}
