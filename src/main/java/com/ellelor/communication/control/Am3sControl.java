/*
 * Adds no behaviour of its own: the constructor passes every argument to CommonControl along with
 * the tag "Am3sControl", and everything else is inherited.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.ins.InsCallback;

public class Am3sControl extends CommonControl {

    public Am3sControl(BaseComm comm, Context context, String account, String mac, String deviceType,BaseCommCallback cb, InsCallback insCallback) {
        super("Am3sControl", comm, context, account, mac, deviceType, cb, insCallback);
    }
}
