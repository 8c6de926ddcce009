package com.ellelor.communication.ins;

import java.util.TimerTask;

class AbiInsSet$1 extends TimerTask {
    AbiInsSet owner;

    @Override
    public void run() {
        owner.callback.onNotify(owner.mac, owner.deviceType2, "stop_app", "");

    }
}
