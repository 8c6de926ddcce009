/*
 * Forwards startHour, endHour, interval and mode, in that field order, to setHeartRateInterval
 * with no range checks.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetHeartRateIntervalCommand implements CommandCacheInterface {
    Am5Control control ;
    int startHour
            , endHour
            , interval
            , mode;

    @Override
    public void onExecute() {
        control.insSet.setHeartRateInterval(startHour, endHour, interval, mode);
    }
}
