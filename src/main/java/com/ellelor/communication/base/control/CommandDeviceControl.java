package com.ellelor.communication.base.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BleCommProtocol;

/**
 * The frame protocol of the newer meters, which take a whole frame in one write (a larger MTU is
 * agreed on connection).
 */
public class CommandDeviceControl extends BleCommProtocol {

    static final int MAX_WRITE = 244;

    public CommandDeviceControl(Context context, BaseComm comm, String mac, byte deviceType, NewDataCallback callback) {
        super(context, comm, mac, deviceType, callback);
    }

    @Override
    protected int maxWriteLength() {
        return MAX_WRITE;
    }
}
