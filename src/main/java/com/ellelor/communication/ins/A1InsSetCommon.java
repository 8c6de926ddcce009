package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.ble.AndroidBle;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.control.CommandDeviceControl;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.base.protocol.BleCommProtocol;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.IDPS;
import com.ellelor.communication.utils.Log;

/**
 * What the blood pressure monitors' instruction sets (type byte 0xA1) share: the identification
 * that connects the device, the acknowledgement of the frames it pushes, the error texts, the
 * requests for the battery, the offline record count and the offline records. Upgrade replies go
 * to the identify instance.
 * <p>
 * A request is the type byte, the command code, a parameter and two zero bytes.
 */
public class A1InsSetCommon implements NewDataCallback {

    private static final String TAG = "A1InsSetCommon";
    private static final byte TYPE = (byte) 0xA1;

    protected final String deviceMac;
    protected final String deviceType;
    protected final InsCallback insCallback;
    /**
     * The framing protocol every command goes through.
     */
    protected final BaseCommProtocol baseComm;
    /**
     * The protocol string the device reported, e.g. "com.brivaza.BPAV21"; "" when unknown.
     */
    protected final String protocolString;
    /**
     * Set once a result, an error or a stop ended the measurement; later stream frames are
     * ignored until the next startMeasure.
     */
    protected boolean measureEnded = false;
    /**
     * Whether the reply to the offline record count should go on to download the records.
     */
    public boolean offlineDataRequested = false;
    /**
     * The parameter byte of the offline requests.
     */
    protected int commandMode = 1;

    private final BaseComm comm;
    private final BaseCommCallback commCallback;
    private final IdentifyInterface identify;

    /**
     * @param useNewProtocol true for the command-control protocol (used with IdentifyIns2)
     */
    public A1InsSetCommon(Context context, BaseComm comm, String userName, String mac, String deviceType,
            InsCallback insCallback, BaseCommCallback commCallback, boolean useNewProtocol,
            IdentifyInterface identify) {
        this.deviceMac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        this.comm = comm;
        this.commCallback = commCallback;
        this.identify = identify;
        if (useNewProtocol) {
            baseComm = new CommandDeviceControl(context, comm, mac, TYPE, this);
        } else if (comm instanceof AndroidBle) {
            baseComm = new BleCommProtocol(context, comm, mac, TYPE, this);
        } else {
            baseComm = new BaseCommProtocol(comm, mac, this);
            comm.setProtocol(mac, baseComm);
        }
        identify.init(insCallback, mac, deviceType, comm, baseComm, context);
        IDPS idps = iHealthDevicesManager.getInstance().getDevice(mac);
        protocolString = idps == null || idps.getProtoclString() == null ? "" : idps.getProtoclString();
    }

    /**
     * Starts the identification; the device is connected once it accepts the answer (0xFD).
     */
    public void identify() {
        Log.p(TAG, Log.Level.INFO, "identify", deviceMac);
        identify.startTimeout(0xFA, 4000, 0xFB, 0xFD, 0xFE);
        baseComm.sendData(deviceMac, identify.buildR1Packet(TYPE));
    }

    /**
     * Starts a measurement; the device answers with zeroing (0x30) and then streams pressure and
     * pulse wave until the result.
     */
    public void startMeasure() {
        Log.p(TAG, Log.Level.INFO, "startMeasure");
        measureEnded = false;
        identify.startTimeout(0x31, 4000, 0x30, 0x32, 0x36, 0x37, 0x38, 0x3b);
        baseComm.sendData(deviceMac, request(0x31, 0));
    }

    public void getBattery() {
        Log.p(TAG, Log.Level.INFO, "getBattery");
        identify.startTimeout(0x20, 4000, 0x20, 0x38);
        baseComm.sendData(deviceMac, request(0x20, 0));
    }

    public void setCommandMode(int mode) {
        commandMode = mode;
    }

    /**
     * Asks for the number of offline records (0x40); with offlineDataRequested set, the reply
     * goes on to download them.
     */
    public void getOfflineNum() {
        Log.p(TAG, Log.Level.INFO, "getOfflineNum", offlineDataRequested);
        identify.startTimeout(0x40, 4000, 0x40, 0x38);
        baseComm.sendData(deviceMac, request(0x40, commandMode));
    }

    /**
     * Asks for the next packet of offline records (0x46).
     */
    public void getOfflineData() {
        Log.p(TAG, Log.Level.INFO, "getOfflineData");
        identify.startTimeout(0x46, 4000, 0x46, 0x38);
        baseComm.sendData(deviceMac, request(0x46, commandMode));
    }

    /**
     * Ends the offline download; the device confirms with 0x47.
     */
    public void finishOfflineData() {
        Log.p(TAG, Log.Level.INFO, "finishOfflineData");
        identify.startTimeout(0x47, 4000, 0x47, 0x38);
        baseComm.sendData(deviceMac, request(0x47, commandMode));
    }

    private static byte[] request(int command, int parameter) {
        return new byte[]{TYPE, (byte) command, (byte) parameter, 0, 0};
    }

    /**
     * Tells the device that the frame with this command code arrived.
     */
    protected void sendAck(byte command) {
        baseComm.sendData(deviceMac, new byte[]{TYPE, command});
    }

    /**
     * The device reported a reset (0xFF); the measurement has ended and the clients have heard of
     * it. Stand-in: what else a reset should change is nowhere in this tree, so nothing more
     * happens.
     */
    protected void handleReset() {
    }

    // Stand-ins for the commands whose codes are nowhere in this tree: each is taken and nothing
    // is sent, so a command cache waiting for its answer times out.

    public void closeBluetooth() {
        noCommand("closeBluetooth");
    }

    public void reset() {
        noCommand("reset");
    }

    public void readMemory() {
        noCommand("readMemory");
    }

    public void readHistory() {
        noCommand("readHistory");
    }

    public void readOffline() {
        noCommand("readOffline");
    }

    public void setWaveParams(int first, int second, int third, int fourth) {
        noCommand("setWaveParams");
    }

    public void getAlarmSetting() {
        noCommand("getAlarmSetting");
    }

    public void resetMeasureTime() {
        noCommand("resetMeasureTime");
    }

    public void getFunctionInfo() {
        noCommand("getFunctionInfo");
    }

    private void noCommand(String name) {
        Log.w(TAG, name + ": the code of this command is not part of this build");
    }

    /**
     * A frame of command 0xF0 carries an upgrade reply: its first byte is the upgrade command
     * code (0xD0..0xD6), the rest its data.
     */
    protected void handleCommandF0(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        byte[] rest = new byte[data.length - 1];
        System.arraycopy(data, 1, rest, 0, rest.length);
        identify.onDataReceived(data[0] & 0xFF, rest.length, rest);
    }

    @Override
    public void haveNewData(int command, int length, byte[] data) {
        identify.stopTimeoutFor(command);
        switch (command) {
            case 0xFB:
                identify.startTimeout(0xFC, 4000, 0xFD, 0xFE);
                baseComm.sendData(deviceMac, identify.decipher(data, deviceType, TYPE));
                break;
            case 0xFD:
                commCallback.onConnectionStateChange(deviceMac, deviceType, 1, 0, null);
                break;
            case 0xFE:
                comm.disconnect(deviceMac);
                break;
            default:
                identify.onDataReceived(command, length, data);
                break;
        }
    }

    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {
    }

    /**
     * The text of an error code of the 0x38 error report.
     */
    protected String getErrorDescription(int errorCode) {
        switch (errorCode) {
            case 0x00:
                return "Not find a suitable zero in 20s.";
            case 0x01:
                return "Not find high pressure.";
            case 0x02:
                return "Not find low pressure or the high pressure value is lower than the low pressure value.";
            case 0x03:
                return "Pressurization fast.";
            case 0x04:
                return "Pressurization slow.";
            case 0x05:
                return "Pressure exceeds 300mmHg.";
            case 0x06:
                return "Time of pressure greater than 15 mmHg exceeds 160s.";
            case 0x07:
                return "EE read and write error.";
            case 0x08:
                return "EE three backup data error.";
            case 0x09:
                return "Retention.";
            case 0x0A:
                return "SPAN value error.";
            case 0x0B:
                return "CRC errors.";
            case 0x0C:
                return "Connect error.";
            case 0x0D:
                return "Low power tips.";
            case 0x0E:
                return "High or low pressure value of measurement exceeds the set upper limit.";
            case 0x0F:
                return "High or low pressure value of measurement exceeds the set lower limit.";
            case 0x10:
                return "Arm movement during the measurement over the machine set point.";
            default:
                return "";
        }
    }
}
