/*
 * Command-cache task that asks the control's insSet to close Bluetooth, or reports error 101
 * through notifyInvalidState when insSet is null.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bg5sCloseBluetoothTask implements CommandCacheInterface {

    Bg5sControl control;

    Bg5sCloseBluetoothTask() {
    }

    @Override
    public void onExecute() {
        if (control.insSet != null) {
            control.insSet.closeBluetooth();
        } else {
            control.notifyInvalidState();
        }
    }
}
