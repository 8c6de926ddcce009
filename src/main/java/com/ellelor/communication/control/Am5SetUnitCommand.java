/*
 * Forwards distanceUnit and weightUnit, in that order, to setUnit with no range check.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetUnitCommand implements CommandCacheInterface {
    Am5Control control ;
    int distanceUnit
        , weightUnit;

    @Override
    public void onExecute() {
        control.insSet.setUnit(distanceUnit, weightUnit);
    }
}
