/*
 * Timer task that reports one communication timeout for its owner's device, then cancels itself so
 * a repeating schedule stops.
 */
package com.ellelor.communication.ins;

import java.util.TimerTask;

class AcCommunicationTimeoutTask extends TimerTask {
    AcInsSet owner;

    @Override
    public void run() {
        owner.callback.onNotify(owner.mac, owner.deviceType, "action_communication_timeout", "");
        this.cancel();
    }
}
