/*
 * Forwards the time window, interval, the enabled flag and the weekdays array to setLongSit; the
 * array is passed as-is, so its length and nullness are never checked here.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetLongSitCommand implements CommandCacheInterface {
    Am5Control control ;
    int startHour
            , startMinute
            , endHour
            , endMinute
            , interval;
    boolean enabled;
    boolean[] weekdays;


    @Override
    public void onExecute() {
        control.insSet.setLongSit(startHour, startMinute, endHour, endMinute, interval, enabled, weekdays);
    }
}
