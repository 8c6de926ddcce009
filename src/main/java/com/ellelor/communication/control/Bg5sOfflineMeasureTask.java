/*
 * Command-cache task that sets offline measurement mode. It acts only when insSet exists and
 * checkHardwareVersion accepts hardwareVersion as 3.0.0 or higher. offlineEnabled true sends mode
 * 0 and false sends mode 1; otherwise it reports error 101.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bg5sOfflineMeasureTask implements CommandCacheInterface {

    boolean offlineEnabled;
    Bg5sControl control;

    @Override
    public void onExecute() {
        if (control.insSet != null && control.checkHardwareVersion(control.hardwareVersion) >= 0) {
            if (offlineEnabled) {
                control.insSet.enableOfflineMeasurementMode(0);
            } else {
                control.insSet.enableOfflineMeasurementMode(1);
            }
        } else {
            control.notifyInvalidState();
        }
    }
}
