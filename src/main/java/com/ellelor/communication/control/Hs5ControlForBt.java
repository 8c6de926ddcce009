/*
 * Wraps an Hs5InsSet built from the given context, mac, client id, communication object and both
 * callbacks, and exposes only its release. Unlike the other controls here, it implements no
 * DeviceControl, registers no command cache and has no start step.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.ins.Hs5InsSet;
import com.ellelor.communication.ins.InsCallback;

/**
 * 封装hs5的浛控制
 *
 */
public class Hs5ControlForBt {

    private BaseComm comm;
    private BaseCommCallback commCallback;
    private String clientId;
    private InsCallback insCallback;
    private String mac;

    protected Hs5InsSet insSet;

    public Hs5ControlForBt(Context context, BaseComm comm, String mac,
                           String clientId, BaseCommCallback commCallback,
                           InsCallback insCallback) {
        this.comm = comm;
        this.mac = mac;
        this.commCallback = commCallback;
        this.clientId = clientId;
        this.insCallback = insCallback;

        insSet = new Hs5InsSet(context, mac, clientId, comm, commCallback, insCallback);
    }

    /**
     * release protocol
     */
    public void release() {
        // Delegates straight to the instruction set. This is the only teardown the wrapper
        // performs.
        insSet.release();
    }
}
