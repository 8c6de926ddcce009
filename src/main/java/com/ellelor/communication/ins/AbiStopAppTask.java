/*
 * Timer task that, when it fires, reports the owner's "stop_app" action with an empty message.
 */
package com.ellelor.communication.ins;

import java.util.TimerTask;

class AbiStopAppTask extends TimerTask {
    AbiInsSet owner;

    @Override
    public void run() {
        owner.callback.onNotify(owner.mac, owner.deviceType, "stop_app", "");

    }
}
