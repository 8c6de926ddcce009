package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;

/**
 * Stand-in for the instruction set of the HS5 scale's Bluetooth side. Its protocol is nowhere in
 * this tree and no served package has it, so it registers no protocol and has nothing to release.
 */
public class Hs5InsSet {

    public Hs5InsSet(Context context, String mac, String clientId, BaseComm comm,
            BaseCommCallback commCallback, InsCallback insCallback) {
    }

    public void release() {
    }
}
