/*
 * Runs a firmware-upgrade and identification exchange with a device through a BaseCommProtocol.
 * Commands go out as the header byte followed by a command byte, and each send is paired with a
 * timeout on one shared daemon Timer. Replies enter through onDataReceived, which cancels the
 * pending timeout when the reply code is expected, then reacts: it parses device info, sends the
 * next firmware frame, acknowledges finish or stop, and reports results as JSON through
 * InsCallback. It also builds and unwraps key-exchange packets whose keys pass through
 * XXTEA.transform with a per-MAC fetched key. Only init supplies the protocol and registers the
 * disconnect receiver.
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
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyIns extends IdentifyInterface {

    private InsCallback insCallback;
    private BaseCommProtocol protocol;
    private String macAddress;
    private String deviceType;
    /**
     * Firmware frames indexed by frame number; sendDataFrame reads them by the index the device
     * asks for and the progress percent divides by their count, so setFirmWare must run before
     * 0xD3 requests arrive.
     */
    private List<byte[]> packets;
    /**
     * Payload appended after the header and 0xD2 in sendReadyUpdate; set by setInfo and must be
     * non-null by then.
     */
    private List<Byte> infoBytes;
    private FirmWare firmware;
    /**
     * The single pending timeout; startTimeout replaces it, and the task compares itself to this
     * field so a replaced task does nothing.
     */
    private TimerTask timeoutTask;
    /**
     * Reply codes that may cancel the current timeout; null until the first startTimeout, so
     * stopTimeoutFor ignores every code before that.
     */
    private int[] expectedCommands;
    /**
     * Id passed to the latest startTimeout; the timeout task reads it to choose how the timeout is
     * reported.
     */
    private int currentCommand;
    private Context context;
    /**
     * First two bytes of the last device-info reply, read as a little-endian block number.
     */
    private byte[] lastStatus;
    private DeviceInfoCallback deviceInfoCallback;
    private BaseComm comm;
    /**
     * Filled by generateRandomKey in natural order, while the packet built from it carries
     * block-reversed bytes.
     */
    private byte[] randomKey = new byte[16];
    /**
     * keyB, keyE and keyD are overwritten only by a 48-byte input to decipher; other lengths reuse
     * the previous blocks.
     */
    private byte[] keyB = new byte[16];
    private byte[] keyC = new byte[16];
    private byte[] keyD = new byte[16];
    private byte[] keyE = new byte[16];
    private GenerateKap kapGenerator = new GenerateKap();
    // Shared secret (placeholder value)
    private byte[] defaultKey = new byte[16];
    /**
     * Static and created as a daemon, so all instances share one timer thread that does not keep
     * the process alive.
     */
    private static final Timer timer = new Timer(true);
    /**
     * MAC address to the three-character up mode read from device info; modes "100" and "101"
     * change the frame timeout and how the upgrade flag is derived.
     */
    private Map<String, String> upModes = new HashMap<>();
    /**
     * Raw map, so getCurrentState must cast its Boolean values.
     */
    private Map deviceStates = new ConcurrentHashMap();
    /**
     * Guards unregisterReceiver2 so the receiver is unregistered at most once per registration.
     */
    private boolean receiverRegistered = false;
    /**
     * On the disconnect broadcast it passes 214 (0xD6), which every startTimeout call here
     * includes in its expected list, so any pending timeout is cancelled before the receiver
     * unregisters itself.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ihealth_disconnect".equals(intent.getAction())) {
                stopTimeoutFor(214);
                unregisterReceiver2(context);
            }
        }
    };

    /**
     * First byte of every command this class builds for protocol.sendCommand.
     */
    private byte header = (byte)0xF0;
    /**
     * Replies to the device's 0xD2 with header, 0xD2 and the info bytes. The timeout is armed
     * before sending so that a fast first data request, 211 (0xD3), or a stop, 214, finds the
     * expected list already in place.
     */
    private void sendReadyUpdate() {
        logInfo("readyUpdate");
        byte[] bytes = new byte[this.infoBytes.size() + 2];
        bytes[0] = this.header;
        bytes[1] = (byte)0xD2;
        for (int i = 0; i < this.infoBytes.size(); i++) {
            bytes[i + 2] = this.infoBytes.get(i);
        }
        startTimeout(210, (long)8000, 211, 214);
        this.protocol.sendCommand(macAddress, bytes);
    }

    /**
     * Set by stopUpdate and cleared by startUpdate2; while true, 0xD3 frame requests are ignored
     * and a device 0xD6 is not echoed back.
     */
    private boolean upgradeStopped = false;

    /**
     * Exchanges the high and low four bits of each byte into a new array, e.g. 0x3A becomes 0xA3;
     * the input is left unchanged.
     */
    private byte[] swapNibbles(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte)((data[i] & 0x0F) << 4 | (data[i] & 0xF0) >> 4);
        }
        return result;
    }

    /**
     * Maps reply codes to names; 500 is not a byte code but marks a timeout delivered through
     * onDataReceived.
     */
    private enum Command {
        Unknown(0x00),
        GetUpgradeInfo(0xD0),
        FirmwareTransmission_Start(0xD1),
        Upgrade_Ready(0xD2),
        FirmwareTransmission_InProgress(0xD3),
        FirmwareTransmission_Finish(0xD5),
        Upgrade_Stop(0xD6),
        Communicate_Timeout(500);

        int code;

        Command(int code) {
            this.code = code;
        }

        /**
         * Linear scan; any unlisted code yields Unknown, which onDataReceived ignores.
         */
        static Command fromCode(int code) {

            for (Command c : values()) {
                if (c.code == code) {
                    return c;
                }
            }

            return Unknown;
        }

        @Override
        public String toString() {
            // E.g. Upgrade_Ready prints as "Upgrade_Ready(0xD2)", and 500 prints as 0x1F4.
            return String.format("%s(0x%02X)", name(), code);
        }
    }

    /**
     * Clears the up-notify flag of the control registered for this MAC and type, if one exists;
     * called after device info, finish and stop.
     */
    private void releaseControl() {
        UpDeviceControl upDeviceControl = UpgradeControl.getInstance().getUpDeviceControl(this.macAddress, this.deviceType);
        if (upDeviceControl != null) {
            upDeviceControl.setUpNotify(false);
        }
    }

    /**
     * Two-byte frame sent with no timeout; used to acknowledge the device's finish and stop.
     */
    private void sendSimpleCommand(byte command) {
        byte[] bytes = new byte[2];
        bytes[0] = this.header;
        bytes[1] = command;
        this.protocol.sendCommand(macAddress, bytes);
    }

    /**
     * Frames batched per ECGUSB request, read from the third byte of the device's 0xD3 reply.
     */
    private int frameCount;

    /**
     * Builds one 0xD3 reply carrying the firmware frame or frames the device asked for, re-arms
     * the frame timeout, then sends it.
     */
    private void sendDataFrame(int index, String mac, int process) {
        logInfo("queryData", index, mac, process);
        try {
            byte[] bytes;
            // ECGUSB packs frameCount frames into 132-byte slots of 2-byte little-endian index,
            // CRC and data; e.g. index 5 with frameCount 3 places frames 5, 6 and 7 at offsets 0,
            // 132 and 264, giving 2 + 396 = 398 bytes. Slots fit only when the CRC is 2 bytes and
            // the data at most 128.
            if (this.deviceType.equals("ECGUSB")) {
                byte[] tempData = new byte[132 * frameCount];

                for (int i = 0; i < frameCount; i++) {
                    byte[] index1 = new byte[2];
                    index1[0] = (byte)((index + i) & 0xFF);
                    index1[1] = (byte)(((index + i) >> 8) & 0xFF);

                    byte[] crc = (byte[]) this.firmware.getCrcList().get(index + i);
                    byte[] data = packets.get(index + i);
                    byte[] encrypt = data;

                    System.arraycopy(index1, 0, tempData, i * 132, 2);
                    System.arraycopy(crc, 0, tempData, i * 132 + 2, crc.length);
                    System.arraycopy(encrypt, 0, tempData, i * 132 + 2 + 2, encrypt.length);
                }

                byte[] encrypt = tempData;

                bytes = new byte[encrypt.length + 2];
                bytes[0] = this.header;
                bytes[1] = (byte)0xD3;
                System.arraycopy(encrypt, 0, bytes, 2, encrypt.length);

            } else {
                // Other types send one frame: header, 0xD3, little-endian index, two CRC bytes,
                // then data; index 300 becomes 0x2C, 0x01.
                byte[] data = packets.get(index);
                byte[] crc = (byte[]) this.firmware.getCrcList().get(index);

                byte[] encryptData = data;

                bytes = new byte[encryptData.length + 2 + 2 + 2];
                bytes[0] = this.header;
                bytes[1] = (byte)0xD3;
                bytes[2] = (byte)(index & 0xFF);
                bytes[3] = (byte)((index >> 8) & 0xFF);
                bytes[4] = crc[0];
                bytes[5] = crc[1];
                System.arraycopy(encryptData, 0, bytes, 6, encryptData.length);
            }




            // Near the end of transfer (above 90 percent) mode "100" waits 16 s and "101" waits 8
            // s; all other cases wait 10 s, each expecting another request, a finish (213) or a
            // stop.
            String upMode = this.upModes.get(mac);
            if (upMode != null && upMode.equals("100") && process > 90) {
                startTimeout(211, (long)16000, 211, 213, 214);
            } else if (upMode != null && upMode.equals("101") && process > 90) {
                startTimeout(211, (long)8000, 211, 213, 214);
            } else {
                startTimeout(211, (long)10000, 211, 213, 214);
            }
            this.protocol.sendCommand(macAddress, bytes);

        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                JSONObject object = new JSONObject();
                object.put("device.up.error", 406);
                insCallback.onNotify(mac, deviceType, "action.device.error", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills 16 random bytes and negates negative ones, e.g. -5 becomes 5, then returns a copy with
     * each 4-byte block reversed, as reverseKeyBlocks does.
     */
    private byte[] generateRandomKey() {
        SecureRandom random = new SecureRandom();
        random.nextBytes(this.randomKey);
        for (int i = 0; i < 16; i++) {
            if (this.randomKey[i] < 0) {
                this.randomKey[i] = (byte)(0 - this.randomKey[i]);
            }
        }

        byte[] key = new byte[16];
        for (int i = 0; i < 4; i++) {
            key[i]  = this.randomKey[3  - i];
            key[i + 4] = this.randomKey[7 - i];
            key[i + 8] = this.randomKey[11 - i];
            key[i + 12] = this.randomKey[15 - i];
        }
        return key;
    }


    /**
     * Reverses each 4-byte block of the first 16 bytes, e.g. a,b,c,d becomes d,c,b,a; applying it
     * twice restores the input.
     */
    private byte[] reverseKeyBlocks(byte[] key) {
        byte[] newKey = new byte[16];
        for (int i = 0; i < 4; i++) {
            newKey[i] = key[3  - i];
            newKey[i + 4] = key[7  - i];
            newKey[i + 8] = key[11 - i];
            newKey[i + 12] = key[15 - i];
        }
        return newKey;
    }

    private static void logInfo(String message, Object... args) {
        Log.p("IdentifyIns", Log.Level.INFO, message, args);
    }

    /**
     * Parses a device-info reply: bytes 0-1 block number, 3-18 zero-terminated mode, 19-21 and
     * 22-24 version digits, 25-27 file size, 28 status, 29-31 up mode and 32 a flag. Replies under
     * 29 bytes are dropped with no notification.
     */
    private void handleDeviceInfo(byte[] bytes, JSONObject object) {
        if (bytes.length < 29) {
            return;
        }
        lastStatus = new byte[2];
        lastStatus[0] = bytes[0];
        lastStatus[1] = bytes[1];
        // E.g. bytes 0x10, 0x02 give 0x0210 = 528.
        int blockNumberToInt = ((lastStatus[1] & 0xFF) << 8) + (lastStatus[0] & 0xFF);
        String hexString = ByteBufferUtil.Bytes2HexString(new byte[] { bytes[2] });
        int length = hexString.length();
        byte[] modeBytes = new byte[16];
        System.arraycopy(bytes, 3, modeBytes, 0, 16);
        String mode = "";
        int strLength = 0;
        // Counts bytes up to the first zero; with no zero all 16 bytes form the mode.
        for (int i = 0; i < 16; i++) {
            if (modeBytes[i] != 0) {
                strLength++;
            } else {
                break;
            }
        }
        try {
            mode = new String(ByteBufferUtil.bufferCut(modeBytes, 0, strLength), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] hardwareVersionBytes = new byte[3];
        System.arraycopy(bytes, 19, hardwareVersionBytes, 0, 3);
        // Uses the platform default charset; three digits such as "123" are reformatted below as
        // "1.2.3".
        String hardwareVersion = new String(hardwareVersionBytes);
        byte[] firmwareVersionBytes = new byte[3];
        System.arraycopy(bytes, 22, firmwareVersionBytes, 0, 3);
        String firmwareVersion = new String(firmwareVersionBytes);

        hardwareVersion = hardwareVersion.substring(0, 1) + "." + hardwareVersion.substring(1, 2) + "." + hardwareVersion.substring(2, 3);
        firmwareVersion = firmwareVersion.substring(0, 1) + "." + firmwareVersion.substring(1, 2) + "." + firmwareVersion.substring(2, 3);

        int status = bytes[28] & 0xFF;
        // Replies shorter than 32 bytes keep the default mode "100".
        String upMode = "100";
        if (bytes.length >= 32) {
            byte[] upModeBytes = new byte[3];
            System.arraycopy(bytes, 29, upModeBytes, 0, 3);
            upMode = new String(upModeBytes);
        }
        upModes.put(macAddress, upMode);

        // A zero first hardware byte with these two following values replaces the formatted
        // version with a fixed string.
        if ((bytes[19]) == 0 && bytes[20] == (byte)0x31 && bytes[21] == (byte)0x30) {
            hardwareVersion = "5.0.1";
        }
        if ((bytes[19]) == 0 && bytes[20] == (byte)0x35 && bytes[21] == (byte)0x30) {
            hardwareVersion = "5.0.3";
        }

        int isUpgrade = 0;
        if (!"100".equals(upMode) && !"101".equals(upMode)) {
            if (bytes.length > 32) {
                isUpgrade = bytes[32];
                isUpgrade &= 0xFF;
            }
        } else {
            // 24-bit little-endian size rounded up to 128-byte blocks: 256 gives 2 blocks, 300
            // gives 3. The flag is 1 only for a block number from 1 to blocks minus 1; e.g. block
            // 1 of 3 gives 1, block 0 or 3 gives 0.
            int file = (bytes[25] & 0xFF) + (bytes[26] & 0xFF) * 256 + (bytes[27] & 0xFF) * 256 * 256;
            int tempBlockNumber = 0;
            if (file % 128 != 0) {
                tempBlockNumber = file / 128 + 1;
            } else {
                tempBlockNumber = file / 128;
            }

            isUpgrade = blockNumberToInt != 0 && blockNumberToInt < tempBlockNumber ? 1 : 0;
        }

        try {
            object.put("up.device.up.type", this.deviceType);
            object.put("up.device.up.mac.address", this.macAddress);
            object.put("up.device.mode", mode);
            object.put("up.device.hardware.version", hardwareVersion);
            object.put("up.device.firmware.version", firmwareVersion);
            object.put("status", status);
            object.put("up.device.up.mode", upMode);
            object.put("up.device.upgrade.flag", isUpgrade);
            // Notification goes out before the block number is added, so only the
            // deviceInfoCallback object carries it.
            this.insCallback.onNotify(macAddress, deviceType, "action.up.device.up.info", object.toString());
            object.put("up.device.block.num", blockNumberToInt);
            releaseControl();

            if (deviceInfoCallback != null) {
                deviceInfoCallback.onDeviceInfo(object);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Output is the given command byte, then 0xFC, then the input; decipher passes its header
     * here.
     */
    private byte[] prependHeader(byte[] bytes, byte command) {
        byte[] response = new byte[2 + bytes.length];
        response[0] = command;
        response[1] = -4;
        for (int i = 2; i < response.length; i++) {
            response[i] = bytes[i - 2];
        }
        return response;
    }

    /**
     * Stores collaborators and registers the disconnect receiver; above API 33 an exported flag
     * must be passed when registering from a context.
     */
    @Override
    public void init(InsCallback callback, String macAddress, String deviceType, BaseComm comm, BaseCommProtocol protocol, Context context) {
        this.insCallback = callback;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
        this.comm = comm;
        this.protocol = protocol;
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("ihealth_disconnect");
        if (Build.VERSION.SDK_INT > 33) {
            this.context.registerReceiver(disconnectReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(disconnectReceiver, filter);
        }
        receiverRegistered = true;
    }

    /**
     * Leaves protocol, context and the receiver untouched; methods that call protocol.sendCommand
     * rely on init having set it.
     */
    protected void initBasic(InsCallback callback, String macAddress, String deviceType, BaseComm comm) {
        this.insCallback = callback;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
        this.comm = comm;
    }

    /**
     * E.g. 0xD1 gives "startUpdate()", 0xD3 gives "0xD3" and 500 gives "0x1F4", since only four
     * commands have names.
     */
    public String commandName(int commandId) {
        String result;
        switch (Command.fromCode(commandId)) {
            case GetUpgradeInfo:
                result = "queryUpgradeInfoFromDeviceAndCloud()";
                break;
            case FirmwareTransmission_Start:
                result = "startUpdate()";
                break;
            case Upgrade_Ready:
                result = "readyUpdate()";
                break;
            case Upgrade_Stop:
                result = "stopUpgrade()";
                break;
            default:
                result = String.format("0x%02X", commandId);
                break;
        }
        return result;
    }

    /**
     * Fetches a per-MAC value, nibble-swaps it and the shared secret, then combines them with
     * XXTEA.transform in that argument order.
     */
    public byte[] deriveKey(String macAddress) {
        byte[] kap = this.kapGenerator.fetchKey(macAddress);
        kap = swapNibbles(kap);
        byte[] swappedSecret = swapNibbles(this.defaultKey);
        return XXTEA.transform(kap, swappedSecret);
    }

    /**
     * A 48-byte input splits into three 16-byte blocks. The derived key transforms reversed keyE
     * into a local keyC, which then transforms reversed keyB into the field keyC and reversed keyD
     * into the result; the result is block-reversed back and framed by prependHeader.
     */
    @Override
    public byte[] decipher(byte[] data, String macAddress, byte header) {
        if (data.length == 48) {
            for (int i = 0; i < 16; i++) {
                this.keyE[i] = data[i];
                this.keyB[i] = data[i + 16];
                this.keyD[i] = data[i + 32];
            }
        }
        byte[] kap = this.deriveKey(macAddress);
        byte[] keyC = XXTEA.transform(reverseKeyBlocks(this.keyE), kap);
        this.keyC = XXTEA.transform(reverseKeyBlocks(this.keyB), keyC);
        byte[] decrypted = XXTEA.transform(reverseKeyBlocks(this.keyD), keyC);
        decrypted = reverseKeyBlocks(decrypted);
        return prependHeader(decrypted, header);
    }

    /**
     * Returns 18 bytes: header, 0xFA, then the 16 block-reversed random bytes.
     */
    @Override
    public byte[] buildR1Packet(byte header) {
        byte[] randomKey = generateRandomKey();
        byte[] bytes = new byte[randomKey.length + 2];
        bytes[0] = header;
        bytes[1] = -6;
        for (int i = 2; i < bytes.length; i++) {
            bytes[i] = randomKey[i - 2];
        }
        return bytes;
    }

    /**
     * Sends header and 0xD0, waiting 10 s for BG5S and 4 s otherwise for the 208 (0xD0) reply or a
     * stop; the stored callback is called from handleDeviceInfo.
     */
    @Override
    public void queryInformation(DeviceInfoCallback callback) {
        logInfo("queryInformation");
        this.deviceInfoCallback = callback;
        byte[] command = new byte[2];
        command[0] = this.header;
        command[1] = (byte)0xD0;
        if (this.deviceType.equals("BG5S")) {
            startTimeout(208, 10000, 208, 214);
        } else {
            startTimeout(208, 4000, 208, 214);
        }
        this.protocol.sendCommand(macAddress, command);
        insCallback.expectAction("action.up.device.up.info");
    }

    /**
     * A MAC with no entry reads as false.
     */
    @Override
    public boolean getCurrentState(String macAddress) {
        logInfo("getCurrentState", macAddress);
        if (deviceStates.isEmpty() || deviceStates.get(macAddress) == null) {
            return false;
        }
        return (boolean)deviceStates.get(macAddress);
    }

    @Override
    public void setCurrentState(String macAddress, boolean isBinding) {
        logInfo("setCurrentState", macAddress, isBinding);
        this.deviceStates.put(macAddress, isBinding);
    }

    /**
     * Frames and the firmware's CRC list are read by the same index, so they must line up.
     */
    @Override
    public void setFirmWare(FirmWare firmware, List<byte[]> packets) {
        logInfo("setFirmWare", firmware, packets);
        this.firmware = firmware;
        this.packets = packets;
    }

    @Override
    public void setInfo(List<Byte> bytes) {
        logInfo("setInfo", bytes);
        this.infoBytes = bytes;
    }

    /**
     * Only one timeout is tracked: each call overwrites the expected list and current id and
     * cancels the previous task before scheduling a new one.
     */
    @Override
    public synchronized void startTimeout(final int cmdId, long timeout, final int ... expectedCmds) {
        expectedCommands = expectedCmds;
        currentCommand = cmdId;
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // Copied under the lock so a later startTimeout cannot change the id this run
                    // reports.
                    final int currentCommand;
                    synchronized (IdentifyIns.this) {
                        if (timeoutTask != this) {
                            return;
                        }
                        timeoutTask = null;
                        currentCommand = IdentifyIns.this.currentCommand;
                    }
                    if (insCallback != null) {

                        boolean isHandled = false;
                        // Ids from 0xF0 up disconnect and file a certification report; 0xD0 to
                        // 0xD6 (208 to 214), the range of every id this class passes, mark the MAC
                        // unbound and send error 301.
                        if (currentCommand >= 0x0f0) {
                            isHandled = true;
                            if (comm != null) {
                                comm.disconnect(macAddress);
                            }
                            try {
                                Report.getInstance().addReport(macAddress, deviceType, "1011", "failed commandId = "+ currentCommand, "certification");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (currentCommand >= 0x0d0 && currentCommand <= 0x0d6) {
                            isHandled = true;

                            setCurrentState(macAddress, false);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("device.up.error", 301);
                                insCallback.onNotify(macAddress, deviceType, "action.device.error", object.toString());
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                            //组装升级报告
                            try {
                                Report.getInstance().addReport(macAddress, deviceType, "1012", String.format("%1$s %2$s method is timeout.", deviceType, commandName(currentCommand)), "upgrade");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Any other id gets a generic timeout notification and a product report.
                        if (!isHandled) {

                            if (insCallback != null) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("communication_timeout_description", String.format("%1$s %2$s method is timeout.", deviceType, commandName(currentCommand)));
                                } catch (JSONException | IllegalFormatConversionException ex) {
                                    ex.printStackTrace();
                                }
                                insCallback.onNotify(macAddress, deviceType, "action_communication_timeout", json.toString());
                            }

                            //组装生产报告
                            try {
                                Report.getInstance().addReport(macAddress, deviceType, "1012", String.format("%1$s %2$s method is timeout.", deviceType, commandName(currentCommand)), "product");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        };
        timer.schedule(timeoutTask, timeout);
    }

    /**
     * Code 500 cancels unconditionally; any other code cancels only if it is in the current
     * expected list, e.g. a 213 finish after a data frame.
     */
    @Override
    public void stopTimeoutFor(final int commandId) {
        if (expectedCommands == null) {
            return;
        }

        if (commandId == 500) {
            if (timeoutTask != null) {
                    timeoutTask.cancel();
                }
                timeoutTask = null;
            return;
        }

        for (int i = 0; i < expectedCommands.length; i++) {
            if (expectedCommands[i] == commandId) {
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                }
                timeoutTask = null;
                return;
            }
        }
    }

    /**
     * Cancels the matching timeout first so a handler that arms a new one is not cancelled
     * afterward.
     */
    @Override
    public void onDataReceived(int command, int dataLength, byte[] data) {
        Command commandEnum = Command.fromCode(command);
        Log.p("IdentifyIns", Log.Level.DEBUG, "haveNewData", commandEnum, dataLength, ByteBufferUtil.Bytes2HexString(data));
        stopTimeoutFor(command);
        JSONObject obj = new JSONObject();
        switch (commandEnum) {
            case GetUpgradeInfo:
                if (data != null) {
                    handleDeviceInfo(data, obj);
                }
                break;
            // The 0xD1 reply arms a wait for the device's 0xD2; status is taken from the reply
            // only for BG5S and is 0 otherwise.
            case FirmwareTransmission_Start:
                int status_byte = (data != null && data.length > 0) ? data[0] & 0xFF : 0;
                int status = 0;
                if (deviceType.equals("BG5S")) {
                    startTimeout(210, 10000, 210, 214);
                    status = status_byte;
                } else {
                    startTimeout(210, 8000, 210, 214);
                }
                try {
                    obj.put("status", status);
                    insCallback.onNotify(macAddress, deviceType, "action.device.start.up", obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case Upgrade_Ready:
                sendReadyUpdate();
                break;
            // Bytes 0-1 hold the requested frame in little-endian order; percent is frame times
            // 100 over the frame count, capped at 100, e.g. frame 50 of 200 gives 25. ECGUSB also
            // needs a third byte for frameCount.
            case FirmwareTransmission_InProgress:
                if (upgradeStopped || data == null || data.length < 2) {
                    break;
                }
                if (deviceType.equals("ECGUSB") && data.length < 3) {
                    break;
                }
                int frameNumber = (data[1] & 0xFF) * 256 + (data[0] & 0xFF);
                int percent = frameNumber * 100 / packets.size();
                if (percent > 100) {
                    percent = 100;
                }
                if (deviceType.equals("ECGUSB")) {
                    frameCount = data[2] & 0xFF;
                }
                sendDataFrame(frameNumber, macAddress, percent);
                try {
                    obj.put("progress", percent);
                    insCallback.onNotify(macAddress, deviceType, "com.device.up.progress", obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Acknowledges with 0xD5. The burning rate reads data[1] to data[3], so a shorter
            // reply throws and falls back to a notification carrying only the flag.
            case FirmwareTransmission_Finish:
                if (data == null || data.length < 1) {
                    break;
                }
                sendSimpleCommand((byte)0xD5);
                int stateNumber = data[0] & 0xFF;
                Log.i("IdentifyIns", "完成升级： FirmwareTransmission_Finish  stateNumber： " + stateNumber);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("device.finish.up.flag", stateNumber);
                    if (!deviceType.equals("BG5S") && !deviceType.equals("ECGUSB") && !deviceType.equals("BP5S") && stateNumber == 0) {
                        int rate =  (data[1] & 0xFF) + (data[2] & 0xFF) * 256 + (data[3] & 0xFF) * 256 * 256;
                        Log.i("IdentifyIns", "DEVICE_BURNING_RATE    rate：" + rate + "  mType：" + deviceType);
                        jsonObject.put("device.burning.rate", rate);
                    }
                    if ((deviceType.equals("BG5S") || deviceType.equals("BP5S")) && stateNumber == 1) {
                        jsonObject.put("pause.reason",  data[1] & 0xFF);
                        jsonObject.put("pause.time", data[2] & 0xFF);
                        Log.i("IdentifyIns", "DEVICE_PAUSE_REASON   command[1]： " + (data[1] & 0xFF) + "command[2]： " + (data[2] & 0xFF) + " mType： " + deviceType);
                    }
                    insCallback.onNotify(macAddress, deviceType, "action.up.device.finish.up", jsonObject.toString());

                    Log.i("IdentifyIns", "带暂停原因的固件升级：   all is ok ");
                } catch (Exception e) {
                    Log.i("IdentifyIns", "带暂停原因的固件升级   Exception： " + e.toString());
                    e.printStackTrace();

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("device.finish.up.flag", stateNumber);
                        insCallback.onNotify(macAddress, deviceType, "action.up.device.finish.up", jsonObject.toString());
                    } catch (JSONException e1) {
                        Log.i("IdentifyIns", "带暂停原因的固件升级   Exception2： " + e.toString());
                        e1.printStackTrace();
                    }

                }
                releaseControl();
                // The cast requires comm to be an AndroidBle for every other device type.
                if (!deviceType.equals("HS4S") && !deviceType.equals("ECGUSB")) {
                    ((AndroidBle) comm).unsubscribe(macAddress);
                }
                break;
            // Echoes 0xD6 only when the stop did not start locally through stopUpdate.
            case Upgrade_Stop:
                if (!upgradeStopped) {
                    sendSimpleCommand((byte)0xD6);
                }

                if (insCallback != null) {
                    insCallback.onNotify(macAddress, deviceType, "action.up.device.stop.up", null);
                }
                releaseControl();
                break;
            // For this code dataLength carries the id of the command that timed out.
            case Communicate_Timeout:
                if (insCallback != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("communication_timeout_description", String.format("%1$s's %2$s method is timeout.", deviceType, commandName(dataLength)));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    insCallback.onNotify(macAddress, deviceType, "action_communication_timeout", json.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the stop flag and sends 0xD1, waiting for its reply, a 0xD2 or a stop.
     */
    @Override
    public void startUpdate2() {
        logInfo("startUpdate");
        upgradeStopped = false;
        byte[] bytes = new byte[2];
        bytes[0] = this.header;
        bytes[1] = (byte)0xD1;
        if (deviceType.equals("BG5S")) {
            startTimeout(209, 10000, 209, 210, 214);
        } else {
            startTimeout(209, (long)8000, 209, 210, 214);
        }
        this.protocol.sendCommand(macAddress, bytes);
    }

    /**
     * Sets the flag before sending so late 0xD3 requests are ignored. startTimeout leaves only 214
     * expected, so the later stopTimeoutFor(211) does not cancel the stop timeout.
     */
    @Override
    public void stopUpdate() {
        logInfo("stopUpdate");
        upgradeStopped = true;
        byte[] bytes = new byte[2];
        bytes[0] = this.header;
        bytes[1] = (byte)0xD6;
        startTimeout(214, (long)4000, 214);
        this.protocol.sendCommand(macAddress, bytes);
        stopTimeoutFor(211);
    }

    /**
     * Clears the flag before unregistering through the application context so a second call does
     * nothing.
     */
    synchronized void unregisterReceiver2(Context context) {
        if (disconnectReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            context.getApplicationContext().unregisterReceiver(disconnectReceiver);
        }
    }
}
