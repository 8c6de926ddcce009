/*
 * Connects an activity monitor over BLE with a two-step identification and then carries its
 * firmware upgrade. start sends the first packet; an 0xFB reply is deciphered with the model and
 * type byte and sent back, and 0xFD or 0xFE then decides between reporting the connection and
 * dropping the link. Every other command goes to the inherited onDataReceived. The upgrade methods
 * only forward to the inherited upgrade state, which shares the protocol and callbacks given to
 * init.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.base.protocol.BleCommProtocol;
import com.ellelor.communication.utils.FirmWare;

import java.util.List;

/**
 * The activity monitors' instruction set (type byte 0xAA): the identification that connects the
 * device, and its firmware upgrade through the shared upgrade commands.
 */
public class AaInsSet extends IdentifyIns implements NewDataCallback {

    private static final byte TYPE = (byte) 0xAA;

    private final BaseComm comm;
    private final String mac;
    private final String model;
    private final BaseCommCallback commCallback;
    private final BaseCommProtocol protocol;

    public AaInsSet(BaseComm comm, Context context, String mac, String userId, String model,
            BaseCommCallback commCallback, InsCallback insCallback) {
        this.comm = comm;
        this.mac = mac;
        this.model = model;
        this.commCallback = commCallback;
        // Unlike A6InsSet there is no classic Bluetooth branch, so every device of this set goes
        // through the BLE framing; passing this makes the protocol deliver decoded frames to
        // haveNewData.
        protocol = new BleCommProtocol(context, comm, mac, TYPE, this);
        // init gets the same protocol object, so the inherited upgrade commands are framed and
        // sent the same way as the identification.
        init(insCallback, mac, model, comm, protocol, context);
    }

    /**
     * Starts the identification; the device is connected once it accepts the answer (0xFD).
     */
    public void start() {
        // The timeout is armed before the packet goes out, so a reply that arrives right after the
        // send already finds it in place.
        startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE);
        protocol.sendData(mac, buildR1Packet(TYPE));
    }

    @Override
    public void haveNewData(int command, int length, byte[] data) {
        // Every incoming command first stops any timeout waiting on it, before the switch decides
        // what to do with it.
        stopTimeoutFor(command);
        switch (command) {
            case 0xFB:
                // The deciphered answer gets its own 4000 timeout, which the verdict 0xFD or 0xFE
                // is meant to end.
                startTimeout(0xFC, 4000, 0xFD, 0xFE);
                protocol.sendData(mac, decipher(data, model, TYPE));
                break;
            case 0xFD:
                // Status 1 is "connected" for the manager's callback, with error 0 and no
                // manufacturer data.
                commCallback.onConnectionStateChange(mac, model, 1, 0, null);
                break;
            case 0xFE:
                // 0xFE means the device refused the answer, so the link is dropped rather than
                // reported as connected.
                comm.disconnect(mac);
                break;
            default:
                // Anything outside the identification, such as the upgrade replies, is left to the
                // inherited handler.
                onDataReceived(command, length, data);
                break;
        }
    }

    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {
    }

    public void getUpDeviceInfo(DeviceInfoCallback callback) {
        queryInformation(callback);
    }

    public boolean isUpgrading(String mac) {
        return getCurrentState(mac);
    }

    public void setUpNotify(String mac, boolean isUp) {
        setCurrentState(mac, isUp);
    }

    public void sendUpData(List<Byte> data) {
        setInfo(data);
    }

    public void sendFirmware(FirmWare firmware, List<byte[]> blocks) {
        setFirmWare(firmware, blocks);
    }

    /**
     * Starts the transfer once the header and the firmware are in place.
     */
    public void startUpgrade() {
        // Call it only after sendUpData and sendFirmware have stored the header and the blocks.
        startUpdate2();
    }

    public void stopUpgrade() {
        stopUpdate();
    }
}
