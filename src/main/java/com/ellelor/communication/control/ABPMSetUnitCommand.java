/*
 * Only units 0 and 1 reach setDisplayUnit; any other value, such as 2, reports error 400 through
 * control.reportError and nothing is sent.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ABPMSetUnitCommand implements CommandCacheInterface {
    int unit;
    ABPMControl control;

    @Override
    public void onExecute() {
        if(unit==0 || unit ==1){
            control.insSet.setDisplayUnit(unit);
        }else {
            control.reportError(400,"setUnit() parameter unit should be ABPMControl.UNIT_MMHG or ABPMControl.UNIT_KPA kPa ");
        }
    }
}
