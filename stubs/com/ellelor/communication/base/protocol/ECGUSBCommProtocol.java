package com.ellelor.communication.base.protocol;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

/**
 * Stand-in for the ECG3's USB link protocol. How commands, verification data and
 * acknowledgements are framed for the ECG3 over USB is nowhere in this tree and no served package
 * has it, so the device is not rebuilt: each command is taken and nothing is sent, and the
 * instruction set's timeouts report the missing answers.
 */
public class ECGUSBCommProtocol extends BaseCommProtocol {

    private static final String TAG = "ECGUSBCommProtocol";

    public ECGUSBCommProtocol(BaseComm comm, NewDataCallback callback) {
        super(comm, null, callback);
    }

    @Override
    public void sendData(String mac, byte[] command) {
        Log.w(TAG, "the ECG3 USB protocol is not part of this build: " + ByteBufferUtil.Bytes2HexString(command));
    }

    public void sendVerifyData(byte[] data) {
        sendData(mac, data);
    }

    /**
     * After the verification the device would take commands; with nothing sent it changes nothing.
     */
    public void setVerified(boolean verified) {
    }

    public void sendAck(byte[] data) {
        sendData(mac, data);
    }
}
