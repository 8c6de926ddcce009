/*
 * Calls setNotDisturb with enabled first and then the four time fields, an order that differs from
 * the order in which the fields are declared.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetNotDisturbCommand implements CommandCacheInterface {
    Am5Control control ;
    int startHour
            , startMinute
            , endHour
            , endMinute;
    boolean enabled;

    @Override
    public void onExecute() {
        control.insSet.setNotDisturb(enabled, startHour, startMinute, endHour, endMinute);
    }
}
