/*
 * Forwards the seven date and time fields, from year through weekDay, to setSystemTime unchanged;
 * no calendar validation happens here.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetSystemTimeCommand implements CommandCacheInterface {
    Am5Control control ;

    int year
            , month
            , day
            , hour
            , minute
            , second
            , weekDay;

    @Override
    public void onExecute() {
        control.insSet.setSystemTime(year, month, day, hour, minute, second, weekDay);
    }
}
