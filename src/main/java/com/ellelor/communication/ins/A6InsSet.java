package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.ble.AndroidBle;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.base.protocol.BleCommProtocol;
import com.ellelor.communication.utils.Log;

/**
 * The scales' instruction set (type byte 0xA6): the identification that connects the scale, and
 * its firmware upgrade through the shared upgrade commands of IdentifyIns.
 */
public class A6InsSet extends IdentifyIns implements NewDataCallback {

    private static final byte TYPE = (byte) 0xA6;

    private final BaseComm comm;
    private final String mac;
    private final String deviceType;
    private final BaseCommCallback commCallback;
    private final BaseCommProtocol protocol;

    /**
     * A scale on a BLE link frames its commands in BLE writes; one on a classic Bluetooth link
     * gets the plain frame protocol.
     */
    public A6InsSet(String userName, Context context, BaseComm comm, String mac, String deviceType,
            BaseCommCallback commCallback, InsCallback insCallback) {
        this.comm = comm;
        this.mac = mac;
        this.deviceType = deviceType;
        this.commCallback = commCallback;
        if (comm instanceof AndroidBle) {
            protocol = new BleCommProtocol(context, comm, mac, TYPE, this);
        } else {
            protocol = new BaseCommProtocol(comm, mac, this);
            comm.setProtocol(mac, protocol);
        }
        init(insCallback, mac, deviceType, comm, protocol, context);
    }

    /**
     * Starts the identification; the scale is connected once it accepts the answer (0xFD).
     */
    public void startVerification() {
        startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE);
        protocol.sendData(mac, buildR1Packet(TYPE));
    }

    @Override
    public void haveNewData(int command, int length, byte[] data) {
        stopTimeoutFor(command);
        switch (command) {
            case 0xFB:
                startTimeout(0xFC, 4000, 0xFD, 0xFE);
                protocol.sendData(mac, decipher(data, deviceType, TYPE));
                break;
            case 0xFD:
                commCallback.onConnectionStateChange(mac, deviceType, 1, 0, null);
                break;
            case 0xFE:
                comm.disconnect(mac);
                break;
            default:
                onDataReceived(command, length, data);
                break;
        }
    }

    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {
    }

    /*
     * Stand-ins for the scales' measurement commands (HS2, HS4, HS4S): their codes and answers are
     * nowhere in this tree, so each is taken and answered by nothing, and the control's command
     * cache times it out.
     */

    public void requestInfo() {
        Log.w("A6InsSet", "the scale's measurement commands are not part of this build");
    }

    public void sendCommand(int command) {
        Log.w("A6InsSet", "the scale's measurement commands are not part of this build");
    }

    public void setParams(int first, int second) {
    }

    public void setMeasureParams(int first, int second) {
    }

    public void startMeasure(int mode) {
        Log.w("A6InsSet", "the scale's measurement commands are not part of this build");
    }
}
