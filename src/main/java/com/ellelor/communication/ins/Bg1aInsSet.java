/*
 * Turns keyed frames from a glucose-style meter into JSON notifications on InsCallback.onNotify,
 * and sends commands and acknowledgements through a CommandDeviceControl protocol built with
 * command byte 0xA2. queryStatus sends the first request, and each reply comes back through
 * haveNewData, which switches on the key. Keys 251, 253 and 254 carry the identification exchange,
 * 160 to 171 carry device info, strip, result, history and code frames, and 194 to 197 carry
 * factory data. Every handler shares protocol, deviceMac, deviceType and insCallback, and strip
 * frames also update the public stripStatus field.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.control.CommandDeviceControl;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance passes itself to the CommandDeviceControl it builds, and the frames it turns into
 * notifications arrive through haveNewData.
 */
public class Bg1aInsSet extends com.ellelor.communication.ins.IdentifyIns2 implements NewDataCallback {


    private String sessionToken;

    private Context context;

    private String deviceMac;
    private String deviceType;

    private InsCallback insCallback;
    private BaseCommCallback commCallback;
    private BaseComm comm;
    /**
     * Starts at 1 and is overwritten with the unsigned first byte of every status frame whose type
     * byte is not 7.
     */
    public int stripStatus = 1;

    /**
     * Assigned once in the constructor; every outgoing frame, acknowledgement or identification
     * answer goes through its packageData.
     */
    private BaseCommProtocol protocol;

    /**
     * The group argument is kept as sessionToken, and the same comm, context, mac, type and
     * callback are handed both to the protocol and to the inherited init.
     */
    public Bg1aInsSet(String group, final BaseComm comm, final Context mContext,String mac,
                      String type, final BaseCommCallback commCallback,
                      final InsCallback insCallback) {

        this.sessionToken = group;
        this.comm = comm;
        this.context = mContext;
        this.deviceMac = mac;
        this.deviceType = type;
        this.insCallback = insCallback;


        this.commCallback = commCallback;

        // 0xA2 is the same byte written at the head of every acknowledgement and passed to
        // decipher and buildR1Packet, so changing it here alone would make outgoing frames
        // disagree.
        protocol = new CommandDeviceControl(context, comm, mac,(byte) 0xA2, this);
        // Must come after the protocol is assigned, because init receives that protocol object.
        init(insCallback, mac, type, comm, protocol, context);
    }

    /* ======================== Internal length helper ======================== */

    /**
     * Counts the bytes from start up to the first 0x00 byte.
     * Counting stops once the count exceeds 15, so at most 16 is returned.
     */
    private int nullTerminatedLength(byte[] data, int start) {
        int length = 0;
        for (int i = start; i < data.length; i++) {
            if (data[i] == 0) {
                break;
            }
            length++;
            // Example: for 'A', 'B', 0x00 the result is 2, and a leading zero gives 0. Twenty
            // non-zero bytes stop at 16, because the check runs after the increment. The loop also
            // ends at the array end, so the result never reaches past data.length.
            if (length > 15) {
                break;
            }
        }
        return length;
    }

    /* ======================== ACK ======================== */

    private void sendAck(int ack) {
        Log.p("BG1AInsSet", Log.Level.INFO, "ack");

        // The frame is four bytes: 0xA2, the key being acknowledged, then two bytes left at zero;
        // it is addressed with deviceMac.
        byte[] sendData = new byte[4];
        sendData[0] = (byte) 0xA2;
        sendData[1] = (byte) ack;
        protocol.packageData(deviceMac, sendData);
    }



    /**
     * Builds the same four-byte frame as sendAck but puts the status in byte 2. Keys 169 and 171
     * echo the device's describe byte back here, and byte 3 stays zero.
     */
    private void sendAckWithStatus(int ack, int status) {
        Log.p("BG1AInsSet", Log.Level.INFO, "ack");

        byte[] sendData = new byte[4];
        sendData[0] = (byte) 0xA2;
        sendData[1] = (byte) ack;
        // The int is cut to its low byte, so a status of 254 is sent as 0xFE.
        sendData[2] = (byte) status;

        protocol.packageData(deviceMac, sendData);
    }
    /* ======================== Cloud record ======================== */
    private void uploadCloudRecord(int id, String type, String code) {
        // id is sent as a decimal string. Any exception from Report is caught and printed, so a
        // reporting failure cannot stop the disconnect handling that calls it.
        try {
            Report.getInstance().addReport(deviceMac, deviceType, id+ "", type, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ======================== Device info / error ======================== */

    private void handleDeviceInfo(byte[] data) {
        // Battery level: index 0
        int battery = data[0] & 0xFF;

        // Historical status: index 5
        int infoHistoryStatus = data[5] & 0xFF;

        // RTC seconds from 2000/01/01: index 6..9
        long timeSec = (data[6] & 0xFF) * 256L * 256L * 256L
                + (data[7] & 0xFF) * 256L * 256L
                + (data[8] & 0xFF) * 256L
                + (data[9] & 0xFF);

        // Both the parse of the 2000/01/01 base and the later format use the default time zone.
        // Example: raw bytes 00 01 51 80 give 86400 seconds, shown as 2000-01-02 00:00:00. If the
        // parse fails, timeSec stays as the raw device count and is formatted from 1970.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
            Date date = simpleDateFormat.parse("2000/01/01 00:00:00");
            long timeBase = date.getTime() / 1000;
            timeSec = timeBase + timeSec;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Local time, seconds
        String localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeSec * 1000));

        // BLE and application versions: index 10..15 (3B + 3B), formatted but not reported
        byte[] bytesBLEVersion = new byte[3];
        // The two version fields are read from indices 10 to 12 and 13 to 15.
        byte[] bytesApplicationVersion = new byte[3];
        System.arraycopy(data, 10, bytesBLEVersion, 0, bytesBLEVersion.length);
        System.arraycopy(data, 13, bytesApplicationVersion, 0, bytesApplicationVersion.length);

        String.format("%c.%c.%c", bytesBLEVersion[0], bytesBLEVersion[1], bytesBLEVersion[2]);
        String.format("%c.%c.%c", bytesApplicationVersion[0], bytesApplicationVersion[1], bytesApplicationVersion[2]);

        // From index 16: null-terminated strings and 3-byte version fields
        int offset = 16;
        // From index 16 the payload is a fixed layout: protocol version 16 to 31, name 32 to 47,
        // firmware 48 to 50, hardware 51 to 53, then three 16-byte strings at 54, 70 and 86.
        int length = 0;

        // Each string slot advances offset by a full 16 bytes whatever length was measured, so a
        // short, zero-terminated name never shifts the fields after it.
        length = nullTerminatedLength(data, offset);
        byte[] bytesProtocolVer = new byte[length];
        offset += 16;

        length = nullTerminatedLength(data, offset);
        byte[] bytesDeviceName = new byte[length];
        offset += 16;
        byte[] bytesFwVer = new byte[3];
        offset += 3;
        byte[] bytesHwVer = new byte[3];
        offset += 3;
        // The offsets computed here are 16, 32, 54, 70 and 86, which match the literal source
        // indices of the copies below.
        length = nullTerminatedLength(data, offset);
        byte[] bytesProductNameStr = new byte[length];
        offset += 16;
        length = nullTerminatedLength(data, offset);
        byte[] bytesChargeBllt = new byte[length];
        offset += 16;
        length = nullTerminatedLength(data, offset);
        byte[] bytesWhiteListExt = new byte[length];

        // Copy from protocol buffer
        System.arraycopy(data, 16, bytesProtocolVer, 0, bytesProtocolVer.length);
        // The fixed-size copies at 48 and 51 need data to reach at least index 53, or arraycopy
        // throws. The string copies use measured lengths, so they stay inside the array.
        System.arraycopy(data, 32, bytesDeviceName, 0, bytesDeviceName.length);
        System.arraycopy(data, 48, bytesFwVer, 0, bytesFwVer.length);
        System.arraycopy(data, 51, bytesHwVer, 0, bytesHwVer.length);
        System.arraycopy(data, 54, bytesProductNameStr, 0, bytesProductNameStr.length);
        System.arraycopy(data, 70, bytesChargeBllt, 0, bytesChargeBllt.length);
        System.arraycopy(data, 86, bytesWhiteListExt, 0, bytesWhiteListExt.length);

        JSONObject jsonObject = new JSONObject();

        try {

            // All string slots are decoded as UTF-8. Every Java platform supports that charset, so
            // the rethrow at the bottom is reached only if that guarantee fails.
            String protocolVer = new String(bytesProtocolVer, "UTF-8");
            String deviceName = new String(bytesDeviceName, "UTF-8");
            // Each version byte is printed as a character, so bytes holding '1', '0' and '2'
            // become "1.0.2".
            String fwVer = String.format("%c.%c.%c", bytesFwVer[0], bytesFwVer[1], bytesFwVer[2]);
            String hwVer = String.format("%c.%c.%c", bytesHwVer[0], bytesHwVer[1], bytesHwVer[2]);
            String productNameStr = new String(bytesProductNameStr, "UTF-8");
            String chargeBllt = new String(bytesChargeBllt, "UTF-8");
            new String(bytesWhiteListExt, "UTF-8");

            // Fill JSON
            jsonObject.put("protocol", protocolVer);
            jsonObject.put("accessoryname", deviceName);
            jsonObject.put("firmwareversion", fwVer);
            jsonObject.put("hardwareversion", hwVer);
            // The field at 54 is sent under "manufacture" and the field at 70 under "modenumber".
            // The field at 86 is decoded above but not put into the JSON.
            jsonObject.put("manufacture", productNameStr);
            jsonObject.put("modenumber", chargeBllt);
            jsonObject.put("battery", battery);
            jsonObject.put("info_history_status_bg1a", infoHistoryStatus);
            jsonObject.put("info_local_time", localTime);

            // Sent only if every put succeeds; a JSONException is logged as a warning and no
            // device-info notification goes out.
            insCallback.onNotify(deviceMac, deviceType, "action_get_device_info", jsonObject.toString());


        } catch (JSONException e) {
            Log.p("BG1AInsSet", Log.Level.WARN, "Exception", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every call sends action_error with error_num. A description is added only for the listed
     * codes, so for example 13 produces just {"error_num":13}. Callers pass a 16-bit code from
     * status frames or a single result byte from key 163.
     */
    private void reportErrorCode(int errorCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error_num", errorCode);
            switch (errorCode) {
                case 1:
                    jsonObject.put("error_description", "The calculation result is zero");
                    break;
                case 2:
                    jsonObject.put("error_description", "Abnormal low current");
                    break;
                case 3:
                    jsonObject.put("error_description", "Algorithm connection error");
                    break;
                case 4:
                    jsonObject.put("error_description", "Blood-sucking timeout");
                    break;
                case 5:
                    jsonObject.put("error_description", "Missing XM1 error");
                    break;
                case 6:
                    jsonObject.put("error_description", "Sample exception");
                    break;
                case 10:
                    jsonObject.put("error_description", "Self-inspection error");
                    break;
                case 11:
                    jsonObject.put("error_description", "Unrecognized test paper type error");
                    break;
                case 12:
                    jsonObject.put("error_description", "Waste test strip");
                    break;
                case 14:
                    jsonObject.put("error_description", "Low power alarm (<2.6V)");
                    break;
                case 15:
                    jsonObject.put("error_description", "High voltage alarm (>4V)");
                    break;
                case 16:
                    jsonObject.put("error_description", "Temperature low out of range");
                    break;
                case 17:
                    jsonObject.put("error_description", "Temperature high out of range");
                    break;
                case 18:
                    jsonObject.put("error_description", "Flash write failed");
                    break;
                case 20:
                    jsonObject.put("error_description", "No calibration inspection mark");
                    break;
                // Case order has no effect in a switch. 240 is also reported directly by key 161
                // with the same description.
                case 240:
                    jsonObject.put("error_description", "Reject Change MeasureType");
                    break;
                case 21:
                    jsonObject.put("error_description", "No calibration recheck inspection mark");
                    break;
                case 22:
                    jsonObject.put("error_description", "No test paper socket inspection mark");
                    break;
                case 23:
                    jsonObject.put("error_description", "Early blood-sucking");
                    break;

                default:
                    break;
            }
            insCallback.onNotify(deviceMac, deviceType, "action_error" , jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* ======================== Strip status / insertion ======================== */

    private void handleStatusFrame(byte[] data) {
        // The type byte is compared signed, which is safe for 7. Example: bytes 07 00 0E report
        // error 14 through reportErrorCode.
        int type = data[0];
        if (type == 7) {
            // index 1..2: error code high/low
            reportErrorCode((data[1] & 0xFF) * 256 + (data[2] & 0xFF));
        } else {
            // Any other type byte, including values of 128 and up that read as negative here, is
            // treated as a strip insertion status.
            handleStripInsertion(data);
        }
    }

    private void handleStripInsertion(byte[] data) {
        // The unsigned status is stored in stripStatus before any JSON work, so the field is
        // updated even if building the notification fails.
        int status = (data[0] & 0xFF);
        stripStatus = status;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            // Only statuses 0 and 1 carry a strip type, and these two need three bytes. Example:
            // 01 00 03 gives status 1 and stripType 3, while any other status sends status alone.
            if (status == 1) {
                jsonObject.put("stripType", (data[1] & 0xFF) * 256 + (data[2] & 0xFF));
            } else if (status == 0) {
                jsonObject.put("stripType", (data[1] & 0xFF) * 256 + (data[2] & 0xFF));
            }
            insCallback.onNotify(deviceMac, deviceType, "action_strip_insertion_status", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* ======================== Results ======================== */

    private boolean handleSetCodeResult(byte[] data) {
        JSONObject jsonObject = new JSONObject();
        // A null or empty payload returns false without any notification. Otherwise the finally
        // block notifies action_set_device_code after the return value is chosen, so a default
        // case still sends "{}".
        if (data != null && data.length >= 1) {
            try {
                // Only 254 yields true; 253, 255, 252 and any other byte yield false. Key 170
                // discards the result and relies only on the notification.
                switch (data[0] & 0xFF) {
                    case 254:
                        jsonObject.put("describe", "set code ok");
                        return true;
                    case 253:
                        jsonObject.put("describe", "set code fail");
                        return false;
                    case 255:
                        jsonObject.put("describe", "device is busy");
                        return false;
                    case 252:
                        jsonObject.put("describe", "query is not support");
                        return false;
                    default:
                        return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                insCallback.onNotify(deviceMac, deviceType, "action_set_device_code", jsonObject.toString());
            }
        }
        return false;
    }

    /**
     * Parse log payload (indices 0..32) to fields and append into the caller-provided JSONObject,
     * or into a new one when it is null.
     */
    public JSONObject parseLogData(JSONObject jsonObject, byte[] data) {
        // data must hold at least 33 bytes, because indices 0 to 32 are read before any check.
        Log.p("BG1AInsSet", Log.Level.INFO, "analyzeLogData");
        //index0
        int data_log_strip_type = (data[0] & 0xFF);;

        //index1
        int data_log_unit = (data[1] & 0xFF);;

        //index2-3
        int data_log_battery_voltage = (data[2] & 0xFF) * 256 + (data[3] & 0xFF);

        //index4-5
        int data_log_temperature = (data[4] & 0xFF) * 256 + (data[5] & 0xFF);;

        //index6-9
        int data_log_resistance = (data[6] & 0xFF) * 256 * 256 * 256
                + (data[7] & 0xFF) * 256 * 256
                + (data[8] & 0xFF) * 256
                + (data[9] & 0xFF);

        //index10-13
        int data_log_i0 = (data[10] & 0xFF) * 256 * 256 * 256
                + (data[11] & 0xFF) * 256 * 256
                + (data[12] & 0xFF) * 256
                + (data[13] & 0xFF);

        //index14-17
        int data_log_i1 = (data[14] & 0xFF) * 256 * 256 * 256
                + (data[15] & 0xFF) * 256 * 256
                + (data[16] & 0xFF) * 256
                + (data[17] & 0xFF);

        //index18-21
        int data_log_i2 = (data[18] & 0xFF) * 256 * 256 * 256
                + (data[19] & 0xFF) * 256 * 256
                + (data[20] & 0xFF) * 256
                + (data[21] & 0xFF);

        //index22-25
        int data_log_i3 = (data[22] & 0xFF) * 256 * 256 * 256
                + (data[23] & 0xFF) * 256 * 256
                + (data[24] & 0xFF) * 256
                + (data[25] & 0xFF);

        //index26
        int data_log_is_avg = (data[26] & 0xFF);

        //index27
        int data_log_is_ctl = (data[27] & 0xFF);

        //index28
        int data_log_error_code = (data[28] & 0xFF);

        //index29-30
        int data_log_time_xm = ((data[29] & 0xFF) * 256 + (data[30] & 0xFF));

        //index31-32
        int data_log_time_open = ((data[31] & 0xFF) * 256 + (data[32] & 0xFF));

        // When an object is passed in, the log fields are added to it and that same object is
        // returned. This lets keys 194 and 196 send factory and log values in one JSON.
        if(jsonObject == null){
            jsonObject = new JSONObject();
        }

        try {
            jsonObject.put("data_log_strip_type", data_log_strip_type);
            jsonObject.put("data_log_unit", data_log_unit);
            jsonObject.put("data_log_battery_voltage", data_log_battery_voltage);
            jsonObject.put("data_log_temperature", data_log_temperature);
            jsonObject.put("data_log_resistance", data_log_resistance);
            jsonObject.put("data_log_i0", data_log_i0);
            jsonObject.put("data_log_i1", data_log_i1);
            jsonObject.put("data_log_i2", data_log_i2);
            jsonObject.put("data_log_i3", data_log_i3);
            jsonObject.put("data_log_is_avg", data_log_is_avg);
            jsonObject.put("data_log_is_ctl", data_log_is_ctl);
            jsonObject.put("data_log_error_code", data_log_error_code);
            jsonObject.put("data_log_time_xm", data_log_time_xm);
            jsonObject.put("data_log_time_open", data_log_time_open);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /* ======================== Public commands ======================== */

    public void queryStatus() {
        // Passes 250, 4000L and the keys 251, 253 and 254. Those are the keys haveNewData handles
        // as the identification exchange, and haveNewData calls stopTimeoutFor with every key it
        // receives.
        startTimeout(250, 4000L, 251, 253, 254);
        // The request is built for command byte 0xA2 and addressed to deviceMac.
        protocol.packageData(deviceMac, buildR1Packet((byte) 0xA2));
    }

    /* ======================== NewDataCallback ======================== */

    @Override
    public void haveNewData(int key, int length, byte[] value) {
        // Runs for every key before the switch, including keys that no case handles, which then do
        // nothing more.
        stopTimeoutFor(key);
        JSONObject jsonObject = new JSONObject();
        switch (key) {
            case 251:
                // Identification challenge: answer it and wait for the verdict
                value = decipher(value, deviceType, (byte) 0xA2);
                // The answer expects 253 or 254 next; those are the two cases that follow.
                startTimeout(252, 4000L, 253, 254);
                protocol.packageData(null, value);
                break;

            case 253:
                // Reports state 1 with 0 and null to the comm callback; no JSON notification is
                // sent for this key.
                commCallback.onConnectionStateChange(deviceMac, deviceType, 1, 0, null);
                break;

            case 254:
                // Disconnects first and then records the result under id 1011 with "FE" and
                // "certification" through uploadCloudRecord.
                comm.disconnect();
                uploadCloudRecord(1011, "FE", "certification");
                break;

            case 160:
                handleDeviceInfo(value);
                break;

            case 162:
                // The acknowledgement is sent after the frame is handled. JSON errors are caught
                // inside the handler, but a payload too short for its indices throws before the
                // ack.
                handleStatusFrame(value);
                sendAck(162);
                break;

            case 163:
                JSONObject jsonObject1 = new JSONObject();
                // Mode and the 16-bit result are read before the status byte is checked, so even
                // error payloads need four bytes.
                int mode = value[1] & 0xFF;
                int dna = (value[2] & 0xFF) * 256 + (value[3] & 0xFF);

                try {
                    // Example: 00 01 00 64 sends result 100 with mode 1. A result of 0 sends error
                    // 401 and 65535 sends error 402. Any non-zero first byte goes to
                    // reportErrorCode as the error number.
                    switch (value[0] & 0xFF) {
                        case 0:
                            if (dna == 0) {
                                jsonObject1.put("error_num", 401);
                                jsonObject1.put("error_description", "Result is too low");
                                insCallback.onNotify(deviceMac, deviceType, "action_error", jsonObject1.toString());
                                break;
                            } else if (dna == 65535) {
                                jsonObject1.put("error_num", 402);
                                jsonObject1.put("error_description", "Result is too high");

                                insCallback.onNotify(deviceMac, deviceType, "action_error", jsonObject1.toString());
                                break;
                            } else {
                                jsonObject1.put("result", dna);
                                jsonObject1.put("mode", mode);
                                insCallback.onNotify(deviceMac, deviceType, "action_measure_result", jsonObject1.toString());
                                break;
                            }
                        default:
                            reportErrorCode(value[0] & 0xFF);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sent after whichever notification the switch produced, including the error
                // paths.
                sendAck(163);
                break;

            case 164:
                insCallback.onNotify(deviceMac, deviceType, "action_set_device_time", "");
                break;

            case 165:
                // The count is the signed first byte, so 128 or more reads negative, skips the
                // loop and sends "[]".
                int measureResultCont = value.length > 0 ? value[0] : 0;
                final int itemLen = 42;
                JSONArray jsonArray = new JSONArray();
                // Record i starts at i*42, and its fields sit at offsets 1 to 9, so the count byte
                // occupies offset 0 of the first record. Example: with a count of 2 and 51 bytes,
                // record 1 has offset 42, and 51 >= 51 stops the loop with one item.
                for (int i = 0; i < measureResultCont; i++) {
                    try {
                        JSONObject jsonObject2 = new JSONObject();
                        int offset = i * itemLen;
                        if (offset + 9 >= value.length) {
                            break;
                        }

                        // Build JSON item
                        jsonObject2.put("measure_time_is_error", (value[offset + 1] & 0xFF));

                        // Same conversion as device info: four big-endian bytes are seconds after
                        // 2000/01/01 in the default time zone.
                        long timeSEC = (value[offset + 2] & 0xFF) * 256L * 256L * 256L
                                + (value[offset + 3] & 0xFF) * 256L * 256L
                                + (value[offset + 4] & 0xFF) * 256L
                                + (value[offset + 5] & 0xFF);
                        try {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
                            Date date = simpleDateFormat.parse("2000/01/01 00:00:00");
                            long timeBase = date.getTime() / 1000;
                            timeSEC = timeBase + timeSEC;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeSEC * 1000));
                        jsonObject2.put("measure_time_device", localTime);

                        jsonObject2.put("error_num",  (value[offset + 6] & 0XFF));

                        jsonObject2.put("mode", (value[offset + 7] & 0XFF));

                        jsonObject2.put("result", (value[offset + 8] & 0XFF) * 256 + (value[offset + 9] & 0XFF));

                        jsonArray.put(jsonObject2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // Sent every time, even when no record fits, as "[]".
                insCallback.onNotify(deviceMac, deviceType, "action_measure_result_history", jsonArray.toString());
                break;

            case 166:
                insCallback.onNotify(deviceMac, deviceType, "action_delete_history_result", "");
                break;

            case 170:
                handleSetCodeResult(value);
                break;
            case 171:
                int strip_code_type = 0;
                int describe = 0;
                try {
                    JSONObject jsonObject2 = new JSONObject();

                    // Needs two bytes: strip code type, then a describe byte. An unknown describe
                    // byte adds no "describe" key.
                    strip_code_type = value[0] & 0xFF;
                    describe = value[1] & 0xFF;

                    // Fill common field
                    jsonObject2.put("strip_code_type", strip_code_type);

                    switch (describe) {
                        case 254:
                            jsonObject2.put("describe", "set code ok");
                            break;

                        case 253:
                            jsonObject2.put("describe", "set code fail");
                            break;

                        case 255:
                            jsonObject2.put("describe", "device is busy");
                            break;

                        case 252:
                            jsonObject2.put("describe", "query is not support");
                            break;

                        default:
                            break;
                    }

                    // ACK with status code
                    sendAckWithStatus(171, describe);

                    insCallback.onNotify(deviceMac, deviceType, "action_set_device_code", jsonObject2.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 169:
                try {
                    JSONObject jsonObject2 = new JSONObject();

                    // These variables are the ones declared in the 171 case; this case assigns
                    // them before use.
                    strip_code_type = value[0] & 0xFF;
                    describe = value[1] & 0xFF;

                    jsonObject2.put("strip_code_type", strip_code_type);

                    switch (describe) {
                        case 254:
                            // A successful query carries 211 code bytes from index 2, so the
                            // payload needs 213 bytes. A shorter one makes arraycopy throw, which
                            // this catch does not handle, so neither ack nor notification is sent.
                            byte[] code = new byte[211];
                            System.arraycopy(value, 2, code, 0, code.length);
                            jsonObject2.put("describe", "query code ok" + "   code:" + ByteBufferUtil.Bytes2HexString(code));
                            break;

                        case 253:
                            jsonObject2.put("describe", "query code fail");
                            break;

                        case 255:
                            jsonObject2.put("describe", "device is busy");
                            break;

                        case 252:
                            jsonObject2.put("describe", "query is not support");
                            break;

                        default:
                            break;
                    }

                    // Echoes the describe byte as in key 171, then sends action_get_device_code.
                    sendAckWithStatus(169, describe);

                    insCallback.onNotify(deviceMac, deviceType, "action_get_device_code", jsonObject2.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 161:
                JSONObject jsonObject3 = new JSONObject();
                int status = (value[0] & 0xFF);
                try {
                    // 240 is reported as an error with the same description reportErrorCode uses.
                    // Every other status is sent as the mode-change result.
                    if (status == 240) {
                        jsonObject3.put("error_num", status);
                        jsonObject3.put("error_description", "Reject Change MeasureType");
                        insCallback.onNotify(deviceMac, deviceType, "action_error", jsonObject3.toString());
                    } else {
                        jsonObject3.put("status", status);
                        insCallback.onNotify(deviceMac, deviceType, "action_set_measure_mode", jsonObject3.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 194:
                // Group 1: impedance channel data
                JSONObject jsonObject_impedance_channel = new JSONObject();
                // Five big-endian four-byte values are read at offsets 0, 4, 8, 12 and 16. They
                // are built as long, so they range from 0 to 4294967295 without wrapping.
                long factory_data_impedance_channel = (value[0] & 0xFF) * 256L * 256L * 256L + (value[1] & 0xFF) * 256L * 256L + (value[2] & 0xFF) * 256L
                        + (value[3] & 0xFF);
                long factory_data_disruptor = (value[4] & 0xFF) * 256L * 256L * 256L + (value[5] & 0xFF) * 256L * 256L + (value[6] & 0xFF) * 256L
                        + (value[7] & 0xFF);
                long factory_data_sampling = (value[8] & 0xFF) * 256L * 256L * 256L + (value[9] & 0xFF) * 256L * 256L + (value[10] & 0xFF) * 256L
                        + (value[11] & 0xFF);
                long factory_data_xm1 = (value[12] & 0xFF) * 256L * 256L * 256L + (value[13] & 0xFF) * 256L * 256L + (value[14] & 0xFF) * 256L
                        + (value[15] & 0xFF);
                long factory_data_xm2 = (value[16] & 0xFF) * 256L * 256L * 256L + (value[17] & 0xFF) * 256L * 256L + (value[18] & 0xFF) * 256L
                        + (value[19] & 0xFF);

                try {
                    jsonObject_impedance_channel.put("factory_data_impedance_channel", factory_data_impedance_channel);
                    jsonObject_impedance_channel.put("factory_data_disruptor", factory_data_disruptor);
                    jsonObject_impedance_channel.put("factory_data_sampling", factory_data_sampling);
                    jsonObject_impedance_channel.put("factory_data_xm1", factory_data_xm1);
                    jsonObject_impedance_channel.put("factory_data_xm2", factory_data_xm2);

                    // The log part starts at index 20, so parseLogData needs the payload to be at
                    // least 53 bytes. Fewer than 20 bytes make the array size negative, which
                    // throws.
                    byte[] bytesLog = new byte[value.length - 20];
                    System.arraycopy(value, 20, bytesLog, 0, bytesLog.length);

                    jsonObject_impedance_channel = parseLogData(jsonObject_impedance_channel, bytesLog);

                    insCallback.onNotify(deviceMac, deviceType, "action_factory_data_ctl", jsonObject_impedance_channel.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 195:
                // Group 2: temperature compensation
                JSONObject jsonObject_temperature = new JSONObject();
                int temperature = 0;
                // Example: bytes 01 2C give a temperature value of 300.
                temperature = (value[0] & 0xFF) * 256 + (value[1] & 0xFF);
                try {
                    jsonObject_temperature.put("factory_data_temperature", temperature);
                    insCallback.onNotify(deviceMac, deviceType, "action_factory_data_temperature", jsonObject_temperature.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 196:
                // Group 3: calibration steps
                JSONObject jsonObject_calibration = new JSONObject();
                int factory_data_calibration_step = 0;
                long _factory_data_impedance_channel = 0;
                long _factory_data_disruptor = 0;
                long _factory_data_sampling = 0;
                long _factory_data_xm1 = 0;
                long _factory_data_xm2 = 0;
                // One step byte is followed by five four-byte values at indices 1 to 20.
                factory_data_calibration_step = (value[0] & 0xFF);
                _factory_data_impedance_channel = (value[1] & 0xFF) * 256L * 256L * 256L + (value[2] & 0xFF) * 256L * 256L + (value[3] & 0xFF) * 256L
                        + (value[4] & 0xFF);
                _factory_data_disruptor = (value[5] & 0xFF) * 256L * 256L * 256L + (value[6] & 0xFF) * 256L * 256L + (value[7] & 0xFF) * 256L
                        + (value[8] & 0xFF);
                _factory_data_sampling = (value[9] & 0xFF) * 256L * 256L * 256L + (value[10] & 0xFF) * 256L * 256L + (value[11] & 0xFF) * 256L
                        + (value[12] & 0xFF);
                _factory_data_xm1 = (value[13] & 0xFF) * 256L * 256L * 256L + (value[14] & 0xFF) * 256L * 256L + (value[15] & 0xFF) * 256L
                        + (value[16] & 0xFF);
                _factory_data_xm2 = (value[17] & 0xFF) * 256L * 256L * 256L + (value[18] & 0xFF) * 256L * 256L + (value[19] & 0xFF) * 256L
                        + (value[20] & 0xFF);

                try {
                    jsonObject_calibration.put("factory_data_calibration_step", factory_data_calibration_step);
                    jsonObject_calibration.put("factory_data_impedance_channel", _factory_data_impedance_channel);
                    jsonObject_calibration.put("factory_data_disruptor", _factory_data_disruptor);
                    jsonObject_calibration.put("factory_data_sampling", _factory_data_sampling);
                    jsonObject_calibration.put("factory_data_xm1", _factory_data_xm1);
                    jsonObject_calibration.put("factory_data_xm2", _factory_data_xm2);

                    // The log slice starts at index 2, so parseLogData reads value bytes 2 to 34,
                    // and the payload needs at least 35 bytes.
                    byte[] bytesLog = new byte[value.length - 2];
                    System.arraycopy(value, 2, bytesLog, 0, bytesLog.length);

                    jsonObject_calibration = parseLogData(jsonObject_calibration, bytesLog);
                    insCallback.onNotify(deviceMac, deviceType, "action_factory_data_calibration", jsonObject_calibration.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 197:
                // Group 4: calibration result
                JSONObject jsonObject_calibration_result = new JSONObject();
                // Needs two bytes, step then result, and both are sent unsigned.
                int factory_data_calibration_step1 = (value[0] & 0xFF);
                int factory_data_calibration_result = (value[1] & 0xFF);
                try {
                    jsonObject_calibration_result.put("factory_data_calibration_step", factory_data_calibration_step1);
                    jsonObject_calibration_result.put("factory_data_calibration_result", factory_data_calibration_result);
                    insCallback.onNotify(deviceMac, deviceType, "action_factory_data_calibration_result", jsonObject_calibration_result.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    /**
     * Data arriving through this address-based path produces no notification and no
     * acknowledgement.
     */
    @Override
    public void haveNewDataUuid(String address, byte[] data) {

    }

}
