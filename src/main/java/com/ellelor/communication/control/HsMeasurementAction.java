/*
 * Cached command that requests a measurement through control.insSet. control must be set before
 * onExecute runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class HsMeasurementAction implements CommandCacheInterface {
    HsControl control;

    @Override
    public void onExecute() {
        control.insSet.getMeasurement();
    }
}
