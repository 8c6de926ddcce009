/*
 * Cached command that requests battery through control.protocol. control must be set before
 * onExecute runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Po1GetBatteryAction implements CommandCacheInterface {
    Po1Control control;

    @Override
    public void onExecute() {
        control.protocol.getBattery();
    }
}
