/*
 * Command-cache task that calls closeBluetooth on the control's insSet; control must be assigned
 * before it runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp3lCloseBluetoothTask implements CommandCacheInterface {

    Bp3lControl control;

    Bp3lCloseBluetoothTask() {
    }

    @Override
    public void onExecute() {
        control.insSet.closeBluetooth();
    }
}
