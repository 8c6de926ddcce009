/*
 * Runnable that replays one stored send into BaseComm.onSendData. Call setSendParams before run,
 * because unset fields pass null.
 */
package com.ellelor.communication.base.wifi;

import com.ellelor.communication.base.comm.BaseComm;

public class WifiSendThread implements Runnable {
    private BaseComm baseComm;
    private String identifier;
    private String secondaryId;
    private byte[] sendData;

    public WifiSendThread(BaseComm baseComm) {
        this.baseComm = baseComm;
    }

    public void setSendParams(String identifier, String secondaryId, byte[] sendData) {
        this.identifier = identifier;
        this.secondaryId = secondaryId;
        this.sendData = sendData;
    }

    @Override
    public void run() {
        // The fields are read when run executes, so a setSendParams call made before then replaces
        // a pending send.
        baseComm.onSendData(this.identifier, this.secondaryId, this.sendData);
    }
}
