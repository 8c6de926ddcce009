/*
 * Sends number and name, in that order, to setIncomingCallInfo; both must be assigned before
 * execution.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetIncomingCallInfoCommand implements CommandCacheInterface {
    Am5Control control ;
    String number, name;

    @Override
    public void onExecute() {
        control.insSet.setIncomingCallInfo(number,name);
    }
}
