package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;

/**
 * Stand-in for the instruction set of the generic BG meter that BgControl builds. Its protocol is
 * nowhere in this tree and no served package has it; BgControl uses nothing of it past
 * construction, so it holds nothing.
 */
public class BgInsSet {

    public BgInsSet(Context context, BaseComm comm, BleComm bleComm, String type, String mac,
            String clientId, InsCallback insCallback, BaseCommCallback commCallback) {
    }
}
