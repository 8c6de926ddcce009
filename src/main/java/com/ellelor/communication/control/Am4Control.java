/*
 * Adds no behaviour of its own: the constructor passes every argument to CommonControl along with
 * the tag "Am4Control", and everything else is inherited.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.ins.InsCallback;

public class Am4Control extends CommonControl {

    public Am4Control(BaseComm comm, Context context, String account, String mac, String deviceType,BaseCommCallback cb, InsCallback insCallback) {
        super("Am4Control", comm, context, account, mac, deviceType, cb, insCallback);
    }
}
