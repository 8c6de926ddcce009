package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.utils.Log;

/**
 * Stand-in for the HS3 scale's instruction set. The scale's protocol is nowhere in this tree and no
 * served package has it, so the scale is not rebuilt: start drops the link, as a failed
 * identification does.
 */
public class Hs3InsSet {

    private static final String TAG = "Hs3InsSet";

    private final BaseComm comm;
    private final String mac;

    public Hs3InsSet(String apiKey, BaseComm comm, Context context, String mac, String clientId,
            BaseCommCallback commCallback, InsCallback insCallback) {
        this.comm = comm;
        this.mac = mac;
    }

    public void start() {
        Log.w(TAG, "the HS3 protocol is not part of this build");
        comm.disconnect(mac);
    }

    public void disconnect() {
        comm.disconnect(mac);
    }
}
