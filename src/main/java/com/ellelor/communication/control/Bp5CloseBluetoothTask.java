/*
 * Command-cache task that calls closeBluetooth on the control's insSet; control must be assigned
 * before it runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5CloseBluetoothTask implements CommandCacheInterface {

    Bp5Control control;

    Bp5CloseBluetoothTask() {
    }

    @Override
    public void onExecute() {
        control.insSet.closeBluetooth();
    }
}
