/*
 * Drives an ECG device over a BLE link: each request method hands a payload to a BleCommProtocol
 * and arms a 4000 ms timeout keyed to the reply codes it expects. Replies come back through
 * haveNewData, which cancels matching timeouts, maps the code to a Command and reports the result
 * to InsCallback as a named action. Verification is a handshake: requestVerification sends the R1
 * packet, a Feedback reply is deciphered and sent back, and Success or Failed then settles the
 * connection. Online samples pass through ECGOnline filtering with packet-order checks, and an
 * electrode status of 0x01 makes the filter restart.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.ecg.ECGOnline;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.base.protocol.BleCommProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECG3InsSet extends IdentifyIns implements NewDataCallback {
    private BaseComm comm;
    private BaseCommProtocol protocol;
    private InsCallback insCallback;
    private BaseCommCallback commCallback;
    private Context context;
    private String mac = "";
    private String deviceType = "";
    private String productName;
    /**
     * Last status byte received from the device; 0x01 tells handleOnlineData to reinitialise the
     * filter on the next online packet, after which it is reset to 0x00.
     */
    private int electrodeStatus = 0x00;

    /**
     * Created lazily by the first online data packet and reused for every later one.
     */
    ECGOnline ecgOnline;

    /**
     * -1 means no online packet has been seen yet, so the first one always counts as sequential.
     */
    private int lastPacketIndex = -1;

    public ECG3InsSet(String productName, BaseComm comm, Context context, String mac, String deviceType, BaseCommCallback commCallback, InsCallback insCallback) {
        super();
        this.productName = productName;
        this.comm = comm;
        // Frames use header byte 0xab, and this instance is the NewDataCallback, so every reply is
        // routed into haveNewData.
        this.protocol = new BleCommProtocol(context, comm, mac, (byte) 0xab, this);
        this.context = context;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        this.commCallback = commCallback;
        init(insCallback, mac, deviceType, comm, protocol, context);
    }


    /**
     * Any exception from reporting is swallowed, so a reporting failure cannot interrupt packet
     * handling.
     */
    private void reportError(int errorCode, String errorMsg, String type) {
        try {
            Report.getInstance().addReport(mac, deviceType, "" + errorCode, errorMsg, type);
        } catch (Exception e) {
        }
    }

    private void handleOnlineData(byte[] data){
        if (ecgOnline == null) {
            ecgOnline = new ECGOnline();
            ecgOnline.onlineInit();
        }

        // Restart filtering once after an electrode status of 0x01, then clear the flag so the
        // reset is not repeated on later packets.
        if (electrodeStatus == 0x01) {
            ecgOnline.onlineInit();
            electrodeStatus = 0x00;
        }

        // The result is a bit set: 0x02 means a heart rate can be read and 0x01 means filtered
        // samples can be read; for example, a value of 3 yields both. When 0x02 is clear, hr stays
        // 0.
        int type = ecgOnline.onlineDataFiltering(data);
        int hr = 0;
        if ((type & 0x02) != 0) {
            hr = ecgOnline.getOnlineHR();
        }
        // A notification goes out only when samples are ready; a heart rate on its own is not
        // sent.
        if ((type & 0x01) != 0) {
            float[] fs = ecgOnline.getOnlineData();

            JSONArray ecg = new JSONArray();
            for (float f : fs) {
                ecg.put(Float.valueOf(f));
            }
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("", hr);
                jsonData.put("data", ecg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            insCallback.onNotify(mac, deviceType, "action_sync_online_data", jsonData.toString());
        }

    }

    /**
     * Indices advance by 2 and wrap at 0x100; for example, after 0xFE the next expected index is
     * 0x00 (0xFE + 2 - 0x100), and after 0x10 it is 0x12.
     */
    private boolean isSequentialPacket(int cur) {
        return cur == lastPacketIndex + 2 ||
                cur == lastPacketIndex + 2 - 0x100 ||
                lastPacketIndex == -1;
    }

    /**
     * Hands an empty payload to the protocol and waits up to 4000 ms for the battery reply; the
     * timeout id equals that reply code.
     */
    public void requestBattery() {
        Log.p("", Log.Level.INFO, "getBattery");
        protocol.packageData(mac, new byte[]{});
        startTimeout(Command.GetBattery_Success.code, 4000, Command.GetBattery_Success.code);
    }

    /**
     * The timeout is armed before the packet is sent, so an immediate Feedback, Success or Failed
     * reply can cancel it.
     */
    public void requestVerification() {
        startTimeout(0xfa, 4000,
                Command.Verification_Feedback.code, Command.Verification_Success.code,
                Command.Verification_Failed.code);
        protocol.packageData(mac, buildR1Packet((byte) 0xab));
    }

    /**
     * Reads the local clock as text and splits it into fields; the year goes out as year minus
     * 2000 so it fits in one byte. Frame layout: 0xab, SetTime code 0xa1, year, month, day, hour,
     * minute, second.
     */
    public void syncTime() {
        Log.p("", Log.Level.INFO, "setTime");
        byte[] bs = new byte[8];
        byte y, M, d, h, m, s;

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Uses the phone's default zone, so the device receives local wall-clock time.
        dateFormat.setTimeZone(TimeZone.getDefault());
        String data = dateFormat.format(new Date(System.currentTimeMillis()));

        y = Integer.valueOf(Integer.valueOf(data.split(" ")[0].split("-")[0]) - 2000).byteValue();
        M = Integer.valueOf(Integer.valueOf(data.split(" ")[0].split("-")[1])).byteValue();
        d = Integer.valueOf(Integer.valueOf(data.split(" ")[0].split("-")[2])).byteValue();

        h = Integer.valueOf(Integer.valueOf(data.split(" ")[1].split(":")[0])).byteValue();
        m = Integer.valueOf(Integer.valueOf(data.split(" ")[1].split(":")[1])).byteValue();
        s = Integer.valueOf(Integer.valueOf(data.split(" ")[1].split(":")[2])).byteValue();

        bs[0] = (byte) 0xab;
        bs[1] = (byte) Command.SetTime_Success.code;
        bs[2] = y;
        bs[3] = M;
        bs[4] = d;
        bs[5] = h;
        bs[6] = m;
        bs[7] = s;
        protocol.packageData(mac, bs);
        startTimeout(Command.SetTime_Success.code, 4000, Command.SetTime_Success.code);
    }

    /**
     * Either the start acknowledgement or the first online data packet clears this timeout.
     */
    public void startMeasure() {

        Log.p("", Log.Level.INFO, "startMeasure");
        protocol.packageData(mac, new byte[]{});
        startTimeout(Command.StartMeasure_Success.code, 4000, Command.StartMeasure_Success.code, Command.Online_Data.code);

    }

    public void stopOnlineMeasure() {
        Log.p("", Log.Level.INFO, "stopMeasure");
        protocol.packageData(mac, new byte[]{});
        startTimeout(Command.StopMeasure_Success.code, 4000, Command.StopMeasure_Success.code);
    }

    /**
     * Builds a two-byte frame of the header and the command; failures are printed, not propagated.
     */
    private void sendSimpleCommand(byte command) {
        try {
            byte[] cmd = new byte[]{(byte) 0xab, command};
            protocol.packageData(mac, cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps device reply codes to actions; fromCode searches linearly and returns Unknown for any
     * code not listed.
     */
    private enum Command {
        Unknown(0x00),
        Verification_Feedback(0xfb),
        Verification_Success(0xfd),
        Verification_Failed(0xfe),
        SetTime_Success(0xa1),
        StartMeasure_Success(0xa2),
        Online_Data(0xa3),
        StopMeasure_Success(0xa4),
        Electrode_Status(0xa5),
        GetBattery_Success(0xa6);

        int code;

        Command(int code) {
            this.code = code;
        }

        static Command fromCode(int code) {
            for (Command c : Command.values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return Unknown;
        }

        @Override
        public String toString() {
            return String.format("", name(), code);
        }
    }

    @Override
    public void haveNewData(int resultType, int packetIndex, byte[] data) {
        Command cmd = Command.fromCode(resultType);
        if (cmd == Command.Unknown) {
            Log.p("", Log.Level.DEBUG, "haveNewData",
                    String.format("Command(0x%02X)", resultType), packetIndex, ByteBufferUtil.Bytes2HexString(data));
        } else {
            Log.p("", Log.Level.DEBUG, "haveNewData",
                    cmd, packetIndex, ByteBufferUtil.Bytes2HexString(data));
        }

        // Runs before dispatch, so a reply cancels its pending timeout even when its payload is
        // later rejected.
        stopTimeoutFor(resultType);

        // Acknowledgement cases send this object while it is still empty, as "{}".
        JSONObject json = new JSONObject();
        switch (cmd) {
            case Verification_Feedback:{
                // The challenge is deciphered with the device type and header and sent back, and a
                // new timeout (0xfc) waits for the final Success or Failed.
                data = decipher(data, deviceType, (byte) 0xab);
                startTimeout(0xfc, 4000,
                        Command.Verification_Success.code, Command.Verification_Failed.code);
                protocol.packageData(null, data);
                break;
            }

            case Verification_Failed: {
                // Disconnects first, then records error 1011 under "certification".
                comm.disconnect(mac);
                reportError(1011, "", "certification");
                break;
            }
            case Verification_Success:{
                // The connection state change reaches commCallback only after the handshake
                // succeeds.
                commCallback.onConnectionStateChange(mac, deviceType, 1, 0, null);
                break;
            }

            case SetTime_Success: {
                insCallback.onNotify(mac, deviceType, "action_set_time", json.toString());
                break;
            }

            case StartMeasure_Success: {
                insCallback.onNotify(mac, deviceType, "action_start_online_measurement", json.toString());
                StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, mac);
                break;
            }

            case StopMeasure_Success: {
                insCallback.onNotify(mac, deviceType, "action_stop_online_measurement", json.toString());
                break;
            }

            case Online_Data: {
                // A gap is only reported; the packet is still handled, and lastPacketIndex
                // advances even if the length check below fails.
                if (!isSequentialPacket(packetIndex)) {
                    reportError(2001, "lose online  packet " + lastPacketIndex + " " + packetIndex, "");
                }
                lastPacketIndex = packetIndex;
                // The payload must be exactly 12 bytes; any other length yields action_error and
                // returns before filtering.
                if (data.length != 12) {
                    Log.w("", "data Length less than 12");
                    try {
                        json.put("description", "data length error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    insCallback.onNotify(mac, deviceType, "action_error", json.toString());
                    reportError(2001, "data length error < 12", "");
                    return;
                }

                handleOnlineData(data);
                break;
            }


            case Electrode_Status: {
                // Read as unsigned; every status except 0x01 is answered with the frame 0xab,
                // 0xa5.
                electrodeStatus = data[0] & 0xff;
                if ((electrodeStatus & 0xff) != 0x01) {
                    sendSimpleCommand((byte) Command.Electrode_Status.code);
                }
                // Values 0 to 3 are electrode states sent as action_electrode_status; 4 and above
                // are errors sent as action_error, for example 0x06 with "Low Power.".
                if ((electrodeStatus & 0xff) < 4) {
                    try {
                        json.put("status", electrodeStatus & 0xff);
                        json.put("description", getElectrodeDescription(electrodeStatus & 0xff));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    insCallback.onNotify(mac, deviceType, "action_electrode_status", json.toString());
                } else {
                    try {
                        json.put("error_number", electrodeStatus & 0xff);
                        json.put("description", getElectrodeDescription(electrodeStatus & 0xff));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    insCallback.onNotify(mac, deviceType, "action_error", json.toString());
                }
                break;
            }

            case GetBattery_Success: {
                try {
                    // The first byte is read unsigned, so 0x50 reports a battery value of 80.
                    json.put("battery", data[0] & 0xff);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                insCallback.onNotify(mac, deviceType, "action_get_battery", json.toString());
                break;
            }

            default:
                break;
        }
    }

    /**
     * Codes outside 0x01 to 0x07 get the description "Unknown".
     */
    private String getElectrodeDescription(int errorCode) {
        switch (errorCode) {
            case 0x01: return "Electrode Loss.";
            case 0x02: return "Electrode Loss Recovery.";
            case 0x03: return "Electrode Loss Timeout.";
            case 0x04: return "SDCard Communication Error.";
            case 0x05: return "Collection Module Error.";
            case 0x06: return "Low Power.";
            case 0x07: return "Device Memory Full.";
            default: return "Unknown";
        }
    }

    /**
     * UUID-addressed data is ignored by this device.
     */
    @Override
    public void haveNewDataUuid(String addr, byte[] data) {

    }
}
