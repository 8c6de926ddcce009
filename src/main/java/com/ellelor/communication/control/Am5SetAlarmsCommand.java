/*
 * Passes the untyped alarms list unchanged to setAlarms; the list must be assigned before
 * execution.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

import java.util.List;

class Am5SetAlarmsCommand implements CommandCacheInterface {
    Am5Control control ;
    List alarms;

    @Override
    public void onExecute() {
        control.insSet.setAlarms(alarms);
    }
}
