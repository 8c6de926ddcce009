/*
 * Runs a device's challenge-response identification and its firmware upgrade over a
 * two-byte-headed command protocol. For identification, buildR1Packet sends a random challenge,
 * and decipher checks the device's 52-byte reply and returns the answer packet, or null if the
 * check fails. The upgrade runs through onDataReceived: queryInformation asks for the device
 * state, startUpdate2 starts it, readyUpdate sends the upgrade info, sendFirmwareBlock serves each
 * block the device asks for, and finish or stop replies end it. Each outgoing command arms the
 * single shared timeout task with the reply codes that cancel it. setFirmWare and setInfo must be
 * called before blocks or the ready packet are needed.
 */
package com.ellelor.communication.ins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ellelor.communication.base.ble.AndroidBle;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.control.UpDeviceControl;
import com.ellelor.communication.control.UpgradeControl;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyIns2 extends IdentifyInterface {
    /**
     * The challenge is filled in place by generateRandomR1 and later compared by decipher, so both
     * must see this same array.
     */
    private byte[] randomR1 = new byte[16];
    /**
     * These buffers are filled by decipher from the 52-byte device reply; their lengths match that
     * reply's 16/20/16 split.
     */
    private byte[] r1Stroke = new byte[20];
    private byte[] r1Back = new byte[16];
    private byte[] r2Stroke = new byte[16];
    private byte[] r2 = new byte[16];
    private byte[] kStroke = new byte[16];

    // XXTEA keys per device model
    private byte[] KEY_HS2 = new byte[16];
    /**
     * getKa picks one of these per-model keys by the model name it is given.
     */
    private byte[] keyHs2Pro = new byte[16];
    private byte[] keyBg1s = new byte[16];
    private byte[] keyBg1a = new byte[16];
    private byte[] keyPt3sbt = new byte[16];
    private byte[] keyPo1 = new byte[16];
    private byte[] keyBg5s = new byte[16];
    private byte[] keyKn550bt = new byte[16];
    private static final String TAG = "IdentifyIns2";
    private InsCallback callback;
    private String macAddress;
    private String deviceType;
    /**
     * First byte of every upgrade packet built here; buildR1Packet and decipher take their head as
     * an argument instead.
     */
    private byte commandHead = (byte) 0xF0;
    private BaseComm comm;
    private BaseCommProtocol protocol;
    /**
     * Indexed by the block number the device requests; firmWare's CRC list is read with the same
     * index.
     */
    private List<byte[]> firmwareBlocks;
    private FirmWare firmWare;
    /**
     * These bytes are copied after the 0xD2 opcode in readyUpdate.
     */
    private List<Byte> upgradeInfo;
    private DeviceInfoCallback infoCallback;
    /**
     * Set by stopUpdate and cleared by startUpdate2; while set, block requests are ignored and a
     * device stop is not echoed back.
     */
    private boolean upgradeStopped = false;
    private byte[] lastHeader;
    private Context context;
    /**
     * Static daemon timer, so every instance's timeout tasks run on one background thread.
     */
    private static final Timer timer = new Timer(true);
    private TimerTask timeoutTask ;

    /**
     * Maps MAC to the upgrade mode string parsed from the info reply; sendFirmwareBlock uses it to
     * choose a timeout length.
     */
    private Map<String,String> deviceVersions = new HashMap<String,String>();

    /**
     * Reply codes that cancel the pending timeout, set together with commandTrace by startTimeout.
     */
    private int[] expectTrace;
    /**
     * Command code that the pending timeout reports when it fires.
     */
    private int commandTrace;

    /**
     * Maps MAC to a Boolean upgrade state; timeouts of upgrade commands write false here.
     */
    private Map currentStates = new ConcurrentHashMap();

    private static void log(String tag, Object... msgs) {
        Log.p(TAG, Log.Level.INFO, tag, msgs);
    }

    private enum Command {
        Unknown(0), GetUpgradeInfo(0xD0), FirmwareTransmission_Start(0xD1),
        Upgrade_Ready(0xD2), FirmwareTransmission_InProgress(0xD3),
        FirmwareTransmission_Finish(0xD5), Upgrade_Stop(0xD6),
        /**
         * Communicate_Timeout is 0x1F4, which does not fit in a byte, so it cannot match a reply
         * code masked to 0xFF.
         */
        Communicate_Timeout(0x1F4);

        int code;
        Command(int code) {
            this.code = code;
        }

        /**
         * Linear search; any code with no match becomes Unknown, which onDataReceived ignores
         * through its default branch.
         */
        static Command fromCode(int code) {
            for (Command value : Command.values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return Unknown;
        }

        @Override
        public String toString() {
            return String.format("%s(0x%02X)", name(), code);
        }
    }

    /**
     * Used in timeout messages; codes without a named method are shown as hex, so 0xD3 gives
     * "0xD3".
     */
    public String describeCommand(int code) {
        String description;
        Command command = Command.fromCode(code);
        switch(command) {
            case GetUpgradeInfo:
                description = "queryUpgradeInfoFromDeviceAndCloud()";
                break;
            case FirmwareTransmission_Start:
                description = "startUpdate()";
                break;
            case Upgrade_Ready:
                description = "readyUpdate()";
                break;
            case Upgrade_Stop:
                description = "stopUpgrade()";
                break;
            default:
                description = String.format("0x%02X", code);
        }
        return  description;
    }

    /**
     * Turns off the upgrade notify flag for this MAC and type, if a controller for it exists.
     */
    private void releaseUpDeviceControl() {
        UpDeviceControl upDeviceControl = UpgradeControl.getInstance().getUpDeviceControl(macAddress, deviceType);
        if (upDeviceControl != null) {
            upDeviceControl.setUpNotify(false);
        }
    }

    /**
     * Builds a two-byte packet of the head and the opcode with no payload.
     */
    private void sendSimpleCommand(byte command) {
        byte[] data = new byte[]{commandHead, command};
        protocol.sendData(macAddress, data);
    }

    @Override
    public void startUpdate2() {
        log("startUpdate");
        upgradeStopped = false;
        byte[] data = new byte[]{commandHead, (byte) 0xD1};
        // The timeout is armed before sending so that a fast 0xD1, 0xD2 or 0xD6 reply can cancel
        // it.
        startTimeout(Command.FirmwareTransmission_Start.code, 8000, Command.FirmwareTransmission_Start.code, Command.Upgrade_Ready.code, Command.Upgrade_Stop.code);
        protocol.sendData(macAddress, data);
    }

    /**
     * Reply layout: bytes 0-1 block count, 3-18 mode text ended by a zero byte, 19-21 and 22-24
     * three-digit versions, 25-27 image size, 28 status, 29-31 upgrade mode when present. The
     * input must have at least 29 bytes.
     */
    private void parseUpgradeInfo(byte[] ubBytes, JSONObject info) {
        byte[] messYVersion;
        lastHeader = new byte[]{ubBytes[0], ubBytes[1]};
        // Little-endian, so bytes 0x10, 0x02 give 16 + 2 * 256 = 528.
        int fdMessBlockNum = (((ubBytes[0]) & 0xff) + (((ubBytes[1]) & 0xff) * 256));

        String messLrcStr = ByteBufferUtil.Bytes2HexString(new byte[]{ubBytes[2]});
        int messLrcLen = messLrcStr.length();
        byte[] messXVersion = new byte[16];
        System.arraycopy(ubBytes, 3, messXVersion, 0, 16);

        // Counts bytes up to the first zero, or all 16 if there is none.
        int versionLength = 0;
        for (int i = 0; i < messXVersion.length; i++) {
            if (messXVersion[i] == 0) {
                break;
            }
            versionLength++;
        }
        String status = "";
        try {
            status = new String(ByteBufferUtil.bufferCut(messXVersion, 0, versionLength), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        messYVersion = new byte[3];
        System.arraycopy(ubBytes, 19, messYVersion, 0, 3);
        // Decoded with the platform default charset, unlike the UTF-8 mode text above.
        String messYVersionStr = new String(messYVersion);

        byte[] messRVersion = new byte[3];
        System.arraycopy(ubBytes, 22, messRVersion, 0, 3);
        String messZVersionStr = new String(messRVersion);

        // Each version needs three characters, so "123" becomes "1.2.3".
        messYVersionStr = messYVersionStr.substring(0, 1) + "." + messYVersionStr.substring(1, 2) + "." + messYVersionStr.substring(2, 3);
        messZVersionStr = messZVersionStr.substring(0, 1) + "." + messZVersionStr.substring(1, 2) + "." + messZVersionStr.substring(2, 3);

        int up_status = ubBytes[28] & 0xff;


        String messFMode;
        // Shorter replies carry no mode bytes and are treated as mode "100".
        if (ubBytes.length >= 32) {
            byte[] messFModeBytes = new byte[]{ubBytes[29], ubBytes[30], ubBytes[31]};
            String messFModeStr = new String(messFModeBytes);
            messFMode = messFModeStr;
        } else {
            messFMode = "100";
        }
        deviceVersions.put(macAddress,messFMode);


        // Raw bytes 0, '1', '0' override the hardware version with "5.0.1", and bytes 0, '5', '0'
        // override it with "5.0.3".
        if (ubBytes[19] == 0 && ubBytes[20] == 49 && ubBytes[20 + 1] == 48) {
            messYVersionStr = "5.0.1";
        }
        if (ubBytes[19] == 0 && ubBytes[20] == 53 && ubBytes[20 + 1] == 48) {
            messYVersionStr = "5.0.3";
        }

        int type = 0;
        if ("100".equals(messFMode) || "101".equals(messFMode)) {
            int block = ubBytes[25] & 0xff;
            int block2 = ubBytes[26]  & 0xff;
            int block3 = ubBytes[27]  & 0xff;
            // A 24-bit little-endian size is rounded up to 128-byte blocks, so a size of 300 gives
            // 2 full blocks plus a remainder, that is 3.
            int size = block + block2 * 256 + block3 * 256 * 256;
            int num = 0;
            if (size % 128 != 0) {
                num = size / 128 + 1;
            } else {
                num = size / 128;
            }
            // The flag is 1 only when the device reports a nonzero count that is below the blocks
            // needed.
            if (fdMessBlockNum != 0 && fdMessBlockNum < num) {
                type = 1;
            } else {
                type = 0;
            }
        } else {
            // Other modes read the flag from byte 32, so their replies need at least 33 bytes.
            type = ubBytes[32] &0xff;
        }

        try {
            info.put("up.device.up.type", deviceType);
            info.put("up.device.up.mac.address", macAddress);
            info.put("up.device.mode", status);
            info.put("up.device.hardware.version", messYVersionStr);
            info.put("up.device.firmware.version", messZVersionStr);
            info.put("status", up_status);
            info.put("up.device.up.mode", messFMode);
            info.put("up.device.upgrade.flag", type);

            // The block count is added after this notification, so only infoCallback receives it.
            callback.onNotify(macAddress, deviceType, "action.up.device.up.info", info.toString());
            info.put("up.device.block.num", fdMessBlockNum);

            releaseUpDeviceControl();
            if (infoCallback != null) {
                infoCallback.onDeviceInfo(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] decipher(byte[] bytes, String mac, byte commandHead) {
        Log.v(TAG, "deciphering: " + mac);
        // Any other length leaves the buffers holding whatever they held before.
        if (bytes.length == 52) {
            // layout: 16 bytes r2_stroke, 20 bytes r1_stroke, 16 bytes k_stroke
            for (int i = 0; i < 52; i++) {
                if (i < 16) {
                    r2Stroke[i] = bytes[i];
                } else if (i < 16 + 20) {
                    r1Stroke[i - 16] = bytes[i];
                } else if (i < 16 + 20 + 16) {
                    kStroke[i - 16 - 20] = bytes[i];
                }
            }
        }
        // The session key is kStroke encrypted with the model key from getKa.
        byte[] _16Bytes = getKa(kStroke, mac);
        Log.v(TAG, "      R1_stroke:" + ByteBufferUtil.Bytes2HexString(r1Stroke));

        r1Back = XXTEA2.decrypt(r1Stroke, _16Bytes);

        Log.v(TAG, "           R1:" + ByteBufferUtil.Bytes2HexString(randomR1));
        Log.v(TAG, "      R1_back:" + ByteBufferUtil.Bytes2HexString(r1Back));
        // On a match, the device's R2' is encrypted with the same session key and sent back under
        // opcode 0xFC; on a mismatch, null is returned.
        if (Arrays.equals(r1Back, randomR1)) {
            r2 = XXTEA2.encrypt(r2Stroke, _16Bytes);
            Log.v(TAG, "      R2_stroke:" + ByteBufferUtil.Bytes2HexString(r2));
            return r1WithHead(r2, commandHead);
        }
        return null;
    }

    /**
     * Prepends the given head and 0xFC, so a 16-byte value gives an 18-byte packet.
     */
    private byte[] r1WithHead(byte[] r1, byte commandHead) {
        byte[] deviceCipherData = new byte[r1.length + 2]; // command head and 0xFC occupy 2 bytes
        deviceCipherData[0] = commandHead;
        deviceCipherData[1] = (byte) 0xFC;

        for (int i = 2; i < deviceCipherData.length; i++) {
            deviceCipherData[i] = r1[i - 2];
        }
        return deviceCipherData;
    }

    /**
     * The argument is matched against model names; any other value returns null.
     */
    public byte[] getKa(byte[] bytes, String mac) {
        Log.i(TAG, "getKa: "+mac);
        byte[] _16Bytes = null;
        if ("HS2S".equals(mac)) {
            _16Bytes = XXTEA2.encrypt(bytes, KEY_HS2);
        } else if ("HS2S Pro".equals(mac)) {
            _16Bytes = XXTEA2.encrypt(bytes, keyHs2Pro);
        } else if ("BG1S".equals(mac)) {
            _16Bytes = XXTEA2.encrypt(bytes, keyBg1s);
        } else if ("BG1A".equals(mac)) {
            _16Bytes = XXTEA2.encrypt(bytes, keyBg1a);
        } else if ("PT3SBT".equals(mac)) {
            _16Bytes = XXTEA2.encrypt(bytes, keyPt3sbt);
        } else if ("PO1".equals(mac)) {
            _16Bytes = XXTEA2.encrypt(bytes, keyPo1);
        } else if ("BG5S".equals(mac)) {
            _16Bytes = XXTEA2.encrypt(bytes, keyBg5s);
        } else if ("KN-550BT".equals(mac) || "KN-550BT_BPAV21".equals(mac)) {
            _16Bytes = XXTEA2.encrypt(bytes, keyKn550bt);
        }
        return _16Bytes;
    }

    @Override
    public void onDataReceived(int head1, int head2, byte[] data) {
        JSONObject info;
        Command command = Command.fromCode(head1);
        Log.p(TAG, Log.Level.DEBUG, "haveNewData", command, head2,  ByteBufferUtil.Bytes2HexString(data));
        // Runs first, so any reply listed in the pending timeout's expected codes cancels it
        // before the reply is handled.
        stopTimeoutFor(head1);

        info = new JSONObject();
        switch (command) {
            case GetUpgradeInfo:
                if (data != null) {
                    parseUpgradeInfo(data, info);
                }
                break;

            case FirmwareTransmission_Start:
                byte noERR = data[0];
                int err = noERR & 0xFF;
                // BG5S always waits 10 s for the ready reply, whatever its status. Other models
                // wait 8 s on status 0 and stop the upgrade on any nonzero status.
                if (deviceType.equals("BG5S")) {
                    startTimeout(Command.Upgrade_Ready.code, 10000, Command.Upgrade_Ready.code, Command.Upgrade_Stop.code);
                } else if (err == 0) {
                    startTimeout(Command.Upgrade_Ready.code, 8000, Command.Upgrade_Ready.code, Command.Upgrade_Stop.code);
                } else {
                    stopUpdate();
                }
                try {
                    info.put("status", err);
                    callback.onNotify(macAddress, deviceType, "action.device.start.up",info.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Upgrade_Ready:
                readyUpdate();
                break;
            case Upgrade_Stop:
                // acknowledge the stop unless it was requested locally
                if (! upgradeStopped) {
                    sendSimpleCommand((byte) 0xD6);
                }

                // The stop notification and the controller release happen whether the stop came
                // from the device or from here.
                if (null != callback) {
                    callback.onNotify(macAddress, deviceType, "action.up.device.stop.up", null);
                }

                releaseUpDeviceControl();

                break;

            case FirmwareTransmission_InProgress:
                if (upgradeStopped) {
                    return;
                }
                // The two-byte index is little-endian, so 0x05, 0x01 gives 261, which is 50
                // percent of 522 blocks.
                int blockIndex1 = ((data[0]) & 0xFF);
                int blockIndex2 = ((data[1]& 0xFF) * 256);
                int blockIndex = blockIndex2 + blockIndex1;
                // The rate is capped at 100, but an index past the list still reaches
                // sendFirmwareBlock, whose get then fails and reports error 406.
                int rate = blockIndex * 100 / (firmwareBlocks.size());
                if (rate>100) {
                    rate = 100;
                }
                sendFirmwareBlock(blockIndex, macAddress, rate);
                try {
                    info.put("progress", rate);
                    callback.onNotify(macAddress, deviceType, "com.device.up.progress", info.toString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;

            case FirmwareTransmission_Finish:
                // The finish reply is echoed before its result byte is read.
                sendSimpleCommand((byte) 0xD5);
                int flag = data[0] & 0xFF;
                Log.i(TAG, "固件升级结束，升级结果结果： " + flag);
                int burningRate = 0;  //单片机烧录固件进度
                try {
                    JSONObject object = new JSONObject();
                    object.put("device.finish.up.flag", flag);
                    if (!deviceType.equals("BG5S") && !deviceType.equals("ECGUSB") && !deviceType.equals("HS2S") && !deviceType.equals("BG1S") && !deviceType.equals("PT3SBT") && !deviceType.equals("BP5S")) {
                        if (flag == 0) {
                            // For models outside the list and flag 0, the burn progress is a
                            // 24-bit little-endian value from bytes 1-3.
                            burningRate = (data[1] & 0xFF) + (data[2] & 0xFF) * 256 + (data[3] & 0xFF) * 256 * 256;
                            object.put("device.burning.rate", burningRate);
                        }
                    }
                    // For BG5S and BP5S, flag 1 carries a pause reason in byte 1 and a pause time
                    // in byte 2.
                    if (deviceType.equals("BG5S") || deviceType.equals("BP5S")) {
                        if (flag == 1) {
                            int reason = data[1] & 0xFF;
                            object.put("pause.reason", reason);
                            int time = data[2] & 0xFF;
                            object.put("pause.time", time);
                        }
                    }
                    callback.onNotify(macAddress, deviceType, "action.up.device.finish.up", object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("device.finish.up.flag", flag);
                        callback.onNotify(macAddress, deviceType, "action.up.device.finish.up", object.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                releaseUpDeviceControl();
                // The cast assumes comm is an AndroidBle for every other device type.
                if (!deviceType.equals("HS4S") && !deviceType.equals("ECGUSB")) {
                    ((AndroidBle) comm).unsubscribe(macAddress);
                }
                break;

            case Communicate_Timeout:
                if (null != callback) {
                    JSONObject timeout = new JSONObject();
                    try {
                        // For this case the timed-out command's code arrives in head2.
                        timeout.put("communication_timeout_description", String.format("%1$s's %2$s method is timeout.", deviceType, describeCommand(head2)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onNotify(macAddress, deviceType, "action_communication_timeout", timeout.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Packet layout: head, 0xD3, index low byte, index high byte, two CRC bytes, then the block
     * payload.
     */
    private void sendFirmwareBlock(int blockIndex, String mac, int currentRate) {
        log("queryData", blockIndex, mac, currentRate);
        try {
            byte[] block = firmwareBlocks.get(blockIndex);
            byte[] crcOfThisBlock = (byte[]) firmWare.getCrcList().get(blockIndex);

            byte[] bodyData = new byte[block.length + 6];
            bodyData[0] = commandHead;
            bodyData[1] = (byte) 0xD3;
            bodyData[2] = (byte) (blockIndex & 0xFF);
            bodyData[3] = (byte) ((blockIndex >> 8) & 0xFF);
            bodyData[4] = crcOfThisBlock[0];
            bodyData[5] = crcOfThisBlock[1];

            System.arraycopy(block, 0, bodyData, 6, block.length);
            String version = deviceVersions.get(mac);
            // Near the end (above 90 percent), mode "100" waits 16 s and mode "101" waits 8 s.
            // Every other case waits 10 s.
            if (version!=null && version.equals("100") && currentRate > 90) {
                startTimeout(Command.FirmwareTransmission_InProgress.code, 16000, Command.FirmwareTransmission_InProgress.code, Command.FirmwareTransmission_Finish.code, Command.Upgrade_Stop.code);
            }else if (version!=null && version.equals("101") && currentRate > 90){
                startTimeout(Command.FirmwareTransmission_InProgress.code, 8000, Command.FirmwareTransmission_InProgress.code, Command.FirmwareTransmission_Finish.code, Command.Upgrade_Stop.code);
            }else {
                startTimeout(Command.FirmwareTransmission_InProgress.code, 10000, Command.FirmwareTransmission_InProgress.code, Command.FirmwareTransmission_Finish.code, Command.Upgrade_Stop.code);
            }



            protocol.sendData(macAddress, bodyData);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONObject object = new JSONObject();
                object.put("device.up.error", 406);
                callback.onNotify(mac, deviceType, "action.device.error", object.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fills the shared randomR1 array with 16 secure random bytes, replaces each negative byte
     * with its negation, and returns that same array.
     */
    private byte[] generateRandomR1() {
        SecureRandom r = new SecureRandom();
        r.nextBytes(randomR1);
        for (int i = 0; i < 16; i++) {
            byte data = randomR1[i];
            if (data < 0) {
                randomR1[i] = (byte) (0 - data);
            }
        }
        Log.v(TAG, "发送给下位机的  R1: " + ByteBufferUtil.Bytes2HexString(randomR1));
        return randomR1;
    }

    @Override
    public byte[] buildR1Packet(byte commandHead) {
        // command (0xF0) + opcode + payload1 + payload2 + ...
        byte[] bodyData = generateRandomR1();
        // bodyData = payload1+payload2+...;
        // allocate extra 2 bytes for the command head and 0xFA.
        byte[] deviceCipherData = new byte[bodyData.length + 2];
        deviceCipherData[0] = commandHead;
        deviceCipherData[1] = (byte) 0xFA;

        for (int i = 2; i < deviceCipherData.length; i++) {
            deviceCipherData[i] = bodyData[i - 2];
        }
        return deviceCipherData;
    }

    @Override
    public void queryInformation(DeviceInfoCallback callback) {
        log("queryInformation");
        this.infoCallback = callback;
        byte[] data = new byte[]{commandHead, (byte) 0xD0};
        startTimeout(Command.GetUpgradeInfo.code, 4000, Command.GetUpgradeInfo.code, Command.Upgrade_Stop.code);
        protocol.sendData(macAddress, data);
        this.callback.expectAction("action.up.device.up.info");
    }

    @Override
    public void stopUpdate() {
        log("stopUpdate");
        upgradeStopped = true;
        byte[] data = new byte[]{commandHead, (byte) 0xD6};
        startTimeout(Command.Upgrade_Stop.code, 4000, Command.Upgrade_Stop.code);
        protocol.sendData(macAddress, data);
        stopTimeoutFor(Command.FirmwareTransmission_InProgress.code);
    }

    /**
     * upgradeInfo must already be set by setInfo; the device must answer with a block request or a
     * stop within 8 s.
     */
    private void readyUpdate() {
        log("readyUpdate");
        byte[] data = new byte[2 + upgradeInfo.size()];
        data[0] = commandHead;
        data[1] = (byte) 0xD2;
        for (int i = 0; i < upgradeInfo.size(); i++) {
            data[i + 2] = upgradeInfo.get(i);
        }
        startTimeout(Command.Upgrade_Ready.code, 8000, Command.FirmwareTransmission_InProgress.code, Command.Upgrade_Stop.code);
        protocol.sendData(macAddress, data);
    }

    @Override
    public void setFirmWare(FirmWare firmWare, List<byte[]> firmwareBlocks) {
        log("setFirmWare", firmWare.toString(), firmwareBlocks.toString());
        this.firmWare = firmWare;
        this.firmwareBlocks = firmwareBlocks;
    }

    @Override
    public void setInfo(List<Byte> upgradeInfo) {
        log("setInfo", upgradeInfo);
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public void init(InsCallback callback, String macAddress, String deviceType, BaseComm comm, BaseCommProtocol protocol, Context context) {
        this.callback = callback;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
        this.comm = comm;
        this.protocol = protocol;
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("ihealth_disconnect");
        if (Build.VERSION.SDK_INT > 33) {
            context.getApplicationContext().registerReceiver(disconnectReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(disconnectReceiver, filter);
        }
        receiverRegistered = true;
    }

    @Override
    public synchronized void startTimeout(final int head1, long timeout, int... head1s) {
        expectTrace = head1s;
        commandTrace = head1;
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }

        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                final int commandTrace;
                synchronized (IdentifyIns2.this) {
                    // A task that already started running when it was replaced sees that it is no
                    // longer current and exits without reporting.
                    if (timeoutTask != this) {
                        return;
                    }
                    timeoutTask = null;
                    commandTrace = IdentifyIns2.this.commandTrace;
                }
                if (callback != null) {
                    boolean sent = false;

                    // identification commands: disconnect and report on timeout.
                    if (commandTrace >= 240) {
                        if (comm != null) {
                            comm.disconnect(macAddress);
                        }
                        sent = true;
                        try {
                            Report.getInstance().addReport(macAddress, deviceType, "1011",
                                    "failed commandId = " + commandTrace, "certification");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // upgrade commands: clear the current state and send an error message.
                        if (commandTrace >= Command.GetUpgradeInfo.code && commandTrace <= Command.Upgrade_Stop.code) {
                            sent = true;
                            setCurrentState(macAddress, false);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("device.up.error", 301);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onNotify(macAddress, deviceType, "action.device.error", object.toString());
                            try {
                                Report.getInstance().addReport(macAddress, deviceType, "1012",
                                        String.format("%1$s's %2$s method is timeout.", deviceType, describeCommand(commandTrace)), "upgrade");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Any other code becomes a plain communication timeout event plus a product
                    // report.
                    if (!sent) {
                        JSONObject timeout = new JSONObject();
                        if (callback != null) {
                            try {
                                timeout.put("communication_timeout_description", String.format("%1$s's %2$s method is timeout.", deviceType, describeCommand(commandTrace)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onNotify(macAddress, deviceType, "action_communication_timeout", timeout.toString());
                        }
                        try {
                            Report.getInstance().addReport(macAddress, deviceType, "1012",
                                    String.format("%1$s's %2$s method is timeout.", deviceType, describeCommand(commandTrace)), "product");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        timer.schedule(timeoutTask, timeout);
    }

    @Override
    public void stopTimeoutFor(int head1) {
        if (expectTrace == null) {
            return;
        }
        if (head1 == Command.Communicate_Timeout.code) {
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }
            timeoutTask = null;
            return;
        }
        for (int i = 0; i < expectTrace.length; i++) {
            if ((expectTrace[i] & 0xff) == head1) {
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                }
                timeoutTask = null;
                return;
            }
        }
    }

    @Override
    public boolean getCurrentState(String macAddress) {
        log("getCurrentState", macAddress);
        if (currentStates.isEmpty()) {
            return false;
        }
        if (currentStates.get(macAddress) == null) {
            return false;
        }
        return (boolean) currentStates.get(macAddress);
    }

    @Override
    public void setCurrentState(String macAddress, boolean state) {
        log("setCurrentState", macAddress, state);
        currentStates.put(macAddress, state);
    }

    /**
     * Guards against unregistering twice, because the receiver may fire more than once.
     */
    private boolean receiverRegistered = false;

    /**
     * On disconnection, stops the pending upgrade timeout and unregisters this receiver.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ihealth_disconnect".equals(intent.getAction())) {
                stopTimeoutFor(Command.Upgrade_Stop.code);
                unregisterDisconnectReceiver(context);
            }
        }
    };

    /**
     * Synchronized, so a concurrent call cannot unregister between the flag check and the flag
     * reset.
     */
    synchronized void unregisterDisconnectReceiver(Context context) {
        if (disconnectReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            context.getApplicationContext().unregisterReceiver(disconnectReceiver);
        }
    }

}
