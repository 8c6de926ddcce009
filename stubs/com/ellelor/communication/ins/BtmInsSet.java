package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.control.BtmControl;
import com.ellelor.communication.utils.Log;

/**
 * Stand-in for the BTM thermometer's instruction set. The thermometer's protocol (command codes,
 * settings layout and readings) is nowhere in this tree and no served package has it, so the
 * device is not rebuilt: start drops the link, as a failed identification does, and each command
 * is taken and answered by nothing (the control's command cache times it out).
 */
public class BtmInsSet {

    private static final String TAG = "BtmInsSet";

    private final BaseComm comm;
    private final String mac;

    public BtmInsSet(Context context, BaseComm comm, String tag, String mac, String deviceType,
            InsCallback insCallback, BaseCommCallback commCallback, BtmControl.ThermInfo thermInfo) {
        this.comm = comm;
        this.mac = mac;
    }

    public void start() {
        Log.w(TAG, "the BTM protocol is not part of this build");
        comm.disconnect(mac);
    }

    public void getInfo() {
    }

    public void setMeasureParams(int first, int second, int third) {
    }

    public void setUnit(byte unit) {
    }

    public void setMode(byte mode) {
    }

    public void setFlag(byte flag) {
    }

    public void stop() {
    }
}
