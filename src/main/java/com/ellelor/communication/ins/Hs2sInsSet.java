/*
 * Runs a session with a body-composition scale over a command protocol whose packets start with
 * the header byte 0xA9. Public methods build a request packet, arm a timeout with startTimeout and
 * send it through protocol.sendData. Replies come back into haveNewData, which first cancels the
 * matching timeout and then dispatches on the command code to a handler; the handler decodes the
 * big-endian payload into JSON and reports it through insCallback.onNotify. History and anonymous
 * downloads are paged: resultArray and receivedCount build up across replies, and the handler asks
 * for the next page while the payload's last byte is 1. hardwareVersion is read from the device
 * manager's cached info by getOfflineData and the specifyUsers methods, and it switches a
 * body-water correction on in every body-composition decoder.
 */
package com.ellelor.communication.ins;

import android.content.Context;
import android.content.Intent;

import com.ellelor.communication.base.control.CommandDeviceControl;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.manager.BodyFitManager;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the command codes this device uses itself and passes every other code to the superclass
 * through onDataReceived. The superclass also supplies startTimeout, stopTimeoutFor, decipher and
 * buildR1Packet, which the certification handshake relies on.
 */
public class Hs2sInsSet extends IdentifyIns2 implements NewDataCallback {
    private BaseComm comm;
    private Context context;
    private BaseCommCallback commCallback;
    private InsCallback insCallback;
    private BaseCommProtocol protocol;
    private String deviceModel;
    private String deviceType;
    private String deviceMac;
    /**
     * Number of records the device has reported so far in the current paged download. It is sent
     * as the start index of the next page request and is reset to 0 when the download ends or
     * fails.
     */
    private int receivedCount = 0;
    /**
     * Byte length of a compact-format record without the body-composition block. The same records
     * grow to fullRecordSize when their instruction type is 1.
     */
    private int shortRecordSize = 25;
    private int fullRecordSize = 56;
    /**
     * Stays null until getOfflineData or getAnonymousData runs with receivedCount at 0. It must
     * exist before any history or anonymous reply is parsed, because both parsers append to it. It
     * is not cleared when a download completes, so the previous result remains until the next
     * fresh request replaces it.
     */
    private JSONArray resultArray = null;
    /**
     * Device id string of the history download in progress. handleHistoryData reuses it to request
     * the next page and empties it when the download ends.
     */
    private String offlineData = "";
    /**
     * Stays null until device info is loaded. isHardwareVersion500 returns false for null, so no
     * water-rate correction is applied until then.
     */
    private String hardwareVersion;

    public Hs2sInsSet(String deviceModel, BaseComm comm, Context context, String mac, String type,
                      BaseCommCallback commCallback, InsCallback insCallback) {
        this.deviceModel = deviceModel;
        this.comm = comm;
        this.context = context;
        this.deviceMac = mac;
        this.deviceType = type;
        this.insCallback = insCallback;
        this.commCallback = commCallback;
        // The control object is built with the same 0xA9 header that every outgoing packet
        // carries. It receives this instance as its data callback, so decoded replies reach
        // haveNewData.
        this.protocol = new CommandDeviceControl(context, comm, deviceMac, (byte) 0xA9, this);
        // Passes the same callback, address, type, link, protocol and context to the superclass so
        // that its timeout and certification helpers act on the same device.
        init(insCallback, deviceMac, deviceType, comm, protocol, context);
    }

    /**
     * Builds a 4-byte acknowledgement: the header, the command code being confirmed, and two bytes
     * left at zero. It arms no timeout because no reply is awaited.
     */
    private void sendAck(int forCommand) {
        Log.p("Hs2sInsSet", Log.Level.INFO, "ack");
        byte[] pkt = new byte[4];
        pkt[0] = (byte) 0xA9;
        pkt[1] = (byte) forCommand;
        protocol.sendData(deviceMac, pkt);
    }

    /**
     * Sends the numeric code as a string to the report singleton. Any exception is printed and
     * swallowed, so a failure to report does not interrupt the disconnect path that calls this.
     */
    private void reportError(int errorCode, String errorMessage, String errorDetail) {
        try {
            Report.getInstance().addReport(deviceMac, deviceType, errorCode + "", errorMessage, errorDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload layout: zero-padded 16-byte text slots at 0, 16, 38, 54 and 70, three version bytes
     * at 32 and at 35, then user count, current unit and battery at 86, 87 and 88. Any payload
     * shorter than 89 bytes is ignored and produces no broadcast and no notification.
     */
    private void handleDeviceInfo(byte[] value) {
        if (value.length < 89) return;

        // Each text slot is measured up to its first zero byte, capped at 16, so a copy never runs
        // into the next slot. For example, the serial slot at 70 ends at 85, just before the
        // user-count byte.
        int protocolLen = measureStringLength(value, 0);
        byte[] protocolBytes = new byte[protocolLen];
        int nameLen = measureStringLength(value, 16);
        byte[] nameBytes = new byte[nameLen];
        byte[] fwBytes = new byte[3];
        byte[] hwBytes = new byte[3];
        int mfrLen = measureStringLength(value, 38);
        byte[] mfrBytes = new byte[mfrLen];
        int modelLen = measureStringLength(value, 54);
        byte[] modelBytes = new byte[modelLen];
        int serialLen = measureStringLength(value, 70);
        byte[] serialBytes = new byte[serialLen];

        try {
            System.arraycopy(value, 0, protocolBytes, 0, protocolLen);
            System.arraycopy(value, 16, nameBytes, 0, nameLen);
            System.arraycopy(value, 32, fwBytes, 0, 3);
            System.arraycopy(value, 35, hwBytes, 0, 3);
            System.arraycopy(value, 38, mfrBytes, 0, mfrLen);
            System.arraycopy(value, 54, modelBytes, 0, modelLen);
            System.arraycopy(value, 70, serialBytes, 0, serialLen);

            String protocolStr = new String(protocolBytes, "UTF-8");
            String name = new String(nameBytes, "UTF-8");
            // Each version byte is formatted as a character, so the bytes 0x31, 0x30, 0x32 give
            // "1.0.2". This dotted form is the one isHardwareVersion500 later parses.
            String fwVer = String.format("%c.%c.%c", fwBytes[0], fwBytes[1], fwBytes[2]);
            String hwVer = String.format("%c.%c.%c", hwBytes[0], hwBytes[1], hwBytes[2]);
            String mfr = new String(mfrBytes, "UTF-8");
            String model = new String(modelBytes, "UTF-8");
            String serial = new String(serialBytes, "UTF-8");

            // setPackage limits the broadcast to this application's own package. It is sent before
            // the JSON notification below, so receivers of the broadcast see the version strings
            // first.
            Intent infoIntent = new Intent("msg.idps.");
            infoIntent.putExtra("protocolstring", protocolStr);
            infoIntent.putExtra("accessoryname", name);
            infoIntent.putExtra("firmwareversion", fwVer);
            infoIntent.putExtra("hardwareversion", hwVer);
            infoIntent.putExtra("manufacture", mfr);
            infoIntent.putExtra("modenumber", model);
            infoIntent.putExtra("serialnumber", serial);
            infoIntent.putExtra("type", deviceType);
            infoIntent.setPackage(context.getPackageName());
            context.sendBroadcast(infoIntent);

            // The last three bytes are unsigned single-byte values, so each lies in 0–255.
            int user_count = 0xff & value[86];
            int unit_current = (0xff & value[87]);
            int battery = (0xff & value[88]);
            JSONObject jobj = new JSONObject();
            jobj.put("user_count", user_count);
            jobj.put("unit_current", unit_current);
            jobj.put("battery", battery);
            insCallback.onNotify(deviceMac, deviceType, "action_get_device_info", jobj.toString());
            Log.p("Hs2sInsSet", Log.Level.INFO, "message", jobj.toString());
        } catch (JSONException e) {
            Log.p("Hs2sInsSet", Log.Level.WARN, "Exception", e.getMessage());
        } catch (Exception e) {
            Log.p("Hs2sInsSet", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     * Walks records packed back to back from startOffset. Byte 0 of each record is its instruction
     * type. A type-1 record is 56 bytes long and ends with a body-composition block; any other
     * type is 25 bytes. Records are appended to resultArray.
     */
    private void parseCompactRecords(byte[] rawData, int startOffset) throws JSONException {
        int offset = startOffset;

        // The bound stops the loop before the last byte, which handleHistoryData and
        // handleAnonymousData read as the more-pages flag. For example, a 29-byte payload (3
        // header bytes, one 25-byte record, 1 flag byte) parses the record at offset 3, moves to
        // 28 and stops.
        while (offset < rawData.length - 1) {
            JSONObject record = new JSONObject();
            int instructionType = 0xff & rawData[offset];
            // A record that would run past the end of the payload ends parsing quietly. Records
            // already appended stay in resultArray.
            if (offset + (instructionType == 1 ? fullRecordSize : shortRecordSize) > rawData.length) break;
            JSONArray impedanceList = new JSONArray();

            // Weight is a big-endian 16-bit value in hundredths, so 0x1C, 0x84 gives 7300 and then
            // 73.0.
            int weightRaw = (0xff & rawData[offset + 1]) * 256 + (0xff & rawData[offset + 2]);
            float weight = (float) weightRaw / 100;

            // Six impedance values follow, two big-endian bytes each, at offsets 3 to 14. Each is
            // wrapped in its own object under the key "impedance".
            for (int i = 0; i < 6; i++) {
                int impValue = (0xff & rawData[offset + 3 + i * 2]) * 256 + (0xff & rawData[offset + 4 + i * 2]);
                JSONObject impObj = new JSONObject();
                impObj.put("impedance", impValue);
                impedanceList.put(impObj);
            }

            int userId = (0xff & rawData[offset + 15]);
            int gender = (0xff & rawData[offset + 16]);
            int age = (0xff & rawData[offset + 17]);
            int height = (0xff & rawData[offset + 18]);

            long tsb1 = (0xff & rawData[offset + 19]);
            long tsb2 = (0xff & rawData[offset + 20]);
            long tsb3 = (0xff & rawData[offset + 21]);
            long tsb4 = (0xff & rawData[offset + 22]);

            if (tsb1 < 0) tsb1 = (~tsb1 | 0xffffffff80000000L) + 1L;
            if (tsb2 < 0) tsb2 = (~tsb2 | 0xffffffff80000000L) + 1L;
            if (tsb3 < 0) tsb3 = (~tsb3 | 0xffffffff80000000L) + 1L;
            if (tsb4 < 0) tsb4 = (~tsb4 | 0xffffffff80000000L) + 1L;

            // Combines the four unsigned bytes at offsets 19–22 into a big-endian 32-bit value
            // held in a long, so it never turns negative. For example, 0x5F, 0x00, 0x00, 0x00
            // gives 1593835520.
            long timestamp = tsb1 * 256L * 256L * 256L + tsb2 * 256L * 256L + tsb3 * 256L + tsb4;

            int rightTime = (0xff & rawData[offset + 23]);
            int bodyBuilding = (0xff & rawData[offset + 24]);

            // The record id is derived from the device address, the weight's string form and the
            // timestamp. Two records with the same weight and time on one device therefore get the
            // same id.
            record.put("dataID", ByteBufferUtil.getDataID(deviceMac, weight + "", timestamp));
            record.put("weight", weight + "");
            record.put("impedance", impedanceList);
            record.put("user_num", userId);
            record.put("gender", gender);
            record.put("age", age);
            record.put("height", height);
            record.put("measure_time", timestamp);
            record.put("right_time", rightTime);
            record.put("body_building", bodyBuilding);
            record.put("instruction_type", instructionType);

            // Logs one statistics point of kind 2 for each decoded record, tagged with the
            // formatted measurement time.
            StatisticalManager.getInstance().statisticalPoint(2, ByteBufferUtil.TS2String(timestamp), deviceType, deviceMac);
            int recordLen = shortRecordSize;

            // Type-1 records carry the body-composition block at offsets 25–55. Most fields are
            // big-endian 16-bit values in tenths. Bone salt is a single byte, and the bytes at
            // 36–37 and 54–55 are read but not output.
            if (instructionType == 1) {
                int fatPct = (0xff & rawData[offset + 25]) * 256 + (0xff & rawData[offset + 26]);
                int muscleMass = (0xff & rawData[offset + 27]) * 256 + (0xff & rawData[offset + 28]);
                int boneSalt = (0xff & rawData[offset + 29]);
                int waterRate = (0xff & rawData[offset + 30]) * 256 + (0xff & rawData[offset + 31]);
                int proteinRate = (0xff & rawData[offset + 32]) * 256 + (0xff & rawData[offset + 33]);
                int skeletalMuscle = (0xff & rawData[offset + 34]) * 256 + (0xff & rawData[offset + 35]);
                byte reserved6 = rawData[offset + 36];
                byte reserved7 = rawData[offset + 37];
                int visceralFat = (0xff & rawData[offset + 38]) * 256 + (0xff & rawData[offset + 39]);
                int metabolicAge = (0xff & rawData[offset + 40]) * 256 + (0xff & rawData[offset + 41]);
                // In this format the device sends BMI itself, in tenths, so 0x00, 0xE4 gives 228
                // and then 22.8.
                float bmi = ((0xff & rawData[offset + 42]) * 256 + (0xff & rawData[offset + 43])) / 10f;

                // hardware 5.0.0: body water rate is shifted by BMI band
                if (isHardwareVersion500(hardwareVersion)) {
                    // The correction is added in tenths before the division below. With a raw
                    // water rate of 550 and a BMI of 22.8, the +200 band gives 750, which is
                    // output as "75.0".
                    if (bmi <= 18.4) waterRate += 280;
                    else if (bmi > 18.4 && bmi <= 24.9) waterRate += 200;
                    else if (bmi >= 25.0 && bmi <= 29.9) waterRate += 50;
                    else waterRate -= 50;
                }

                int idealWeight = (0xff & rawData[offset + 44]) * 256 + (0xff & rawData[offset + 45]);
                int fatMassDelta = (0xff & rawData[offset + 46]) * 256 + (0xff & rawData[offset + 47]);
                int muscleMassDelta = (0xff & rawData[offset + 48]) * 256 + (0xff & rawData[offset + 49]);
                int fatRateDelta = (0xff & rawData[offset + 50]) * 256 + (0xff & rawData[offset + 51]);
                int standardFatMass = (0xff & rawData[offset + 52]) * 256 + (0xff & rawData[offset + 53]);
                byte reserved15 = rawData[offset + 54];
                byte reserved16 = rawData[offset + 55];

                // Every body-composition value is divided by 10 and stored as a string, so a raw
                // 235 becomes "23.5".
                record.put("body_fit_percentage", fatPct / 10f + "");
                record.put("muscle_mas", muscleMass / 10f + "");
                record.put("bone_salt_content", boneSalt / 10f + "");
                record.put("body_water_rate", waterRate / 10f + "");
                record.put("protein_rate", proteinRate / 10f + "");
                record.put("skeletal_muscle_mass", skeletalMuscle / 10f + "");
                record.put("visceral_fat_grade", visceralFat / 10f + "");
                record.put("physical_age", metabolicAge / 10f + "");
                record.put("standard_weight", idealWeight / 10f + "");
                record.put("weight_control", fatMassDelta / 10f + "");
                record.put("muscle_control", muscleMassDelta / 10f + "");
                record.put("fat_control", fatRateDelta / 10f + "");
                record.put("fat_weight", standardFatMass / 10f + "");
                recordLen = fullRecordSize;
            }

            // resultArray is shared across pages, so this adds to records from earlier replies of
            // the same download. The offset then moves by 56 for type 1 or 25 otherwise.
            resultArray.put(record);
            offset += recordLen;
        }
    }

    /**
     * Payload: two bytes that are ignored, the record count at byte 2, records from byte 3, and a
     * more-pages flag in the last byte. Command 0xB1 sends the records to parseFullRecords and
     * command 49 sends them to parseCompactRecords. Payloads shorter than 3 bytes are ignored.
     */
    private void handleHistoryData(byte[] rawData, boolean isFullFormat) {
        if (rawData.length < 3) return;
        try {
            byte reserved3 = rawData[0];
            byte reserved4 = rawData[1];

            int recordCount = 0xff & rawData[2];
            int dataStartIndex = 3;
            if (isFullFormat) {
                parseFullRecords(rawData, dataStartIndex);
            } else {
                parseCompactRecords(rawData, dataStartIndex);
            }
            // Adds the count the device reported, not the number of records actually parsed. The
            // next page request uses this total as its start index.
            receivedCount += recordCount;

            // A flag of 1 requests the next page with the stored device id. For example, after a
            // first reply with count 10 and flag 1, getOfflineData sends start index 10; a later
            // reply with flag 0 then delivers all records from both pages in one array.
            int remainingCount = 0xff & rawData[rawData.length - 1];
            if (remainingCount == 1) {
                getOfflineData(offlineData);
            } else if (remainingCount == 0) {
                // On the final page the download state is reset before notifying, so the next
                // getOfflineData call starts a new resultArray.
                offlineData = "";
                receivedCount = 0;
                insCallback.onNotify(deviceMac, deviceType, "action_history_data", resultArray.toString());
            } else {
                // Any flag other than 0 or 1 aborts the download. It resets the counters and
                // reports action_error with no data, and the records gathered so far are not
                // delivered.
                offlineData = "";
                receivedCount = 0;
                insCallback.onNotify(deviceMac, deviceType, "action_error", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * find() is not anchored, so it accepts any string containing digit-dot-digit-dot-digit. The
     * string is then split on dots and its first three parts are combined as major*100 + minor*10
     * + revision. "5.0.0" gives 500 and returns true; "4.9.9" gives 499 and null returns false.
     */
    private boolean isHardwareVersion500(String hw) {
        boolean isMatch = hw != null && Pattern.compile("\\d\\.\\d\\.\\d").matcher(hw).find();
        if (isMatch) {
            String[] parts = hw.split("\\.");
            int major = Integer.parseInt(parts[0]);
            int minor = Integer.parseInt(parts[1]);
            int revision = Integer.parseInt(parts[2]);
            return (major * 100 + minor * 10 + revision) == 500;
        }
        return false;
    }

    /**
     * Reads only the first byte. A value of 0 or anything above 100 is reported as 100, so for
     * example 0 becomes 100 and 87 stays 87.
     */
    private void handleBattery(byte[] value) {
        int battery = (0xff & value[0]);
        if (battery <= 0 || battery > 100) battery = 100;

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("battery", battery);
            insCallback.onNotify(deviceMac, deviceType, "battery_hs", jobj.toString());
        } catch (JSONException e) {
            Log.p("Hs2sInsSet", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     * Walks records in the second layout: four impedances, and a 35-byte type-1 record whose
     * body-composition block ends in a 4-byte value passed to BodyFitManager. Visceral fat grade
     * and physical age come from that calculation rather than from the payload.
     */
    private void parseFullRecords(byte[] rawData, int startOffset) throws JSONException {
        int offset = startOffset;
        while (offset < rawData.length - 1) {
            JSONObject record = new JSONObject();
            int instructionType = 0xff & rawData[offset];
            // The bounds check needs 35 bytes for type 1 and 21 otherwise, while the offset moves
            // by 35 or 22. The byte at offset 21 is not read in either layout.
            if (offset + (instructionType == 1 ? 35 : 21) > rawData.length) break;

            JSONArray impedanceList = new JSONArray();
            int weightRaw = (0xff & rawData[offset + 1]) * 256 + (0xff & rawData[offset + 2]);
            float weight = (float) weightRaw / 100;

            // Four impedance values, two big-endian bytes each, at offsets 3 to 10.
            for (int i = 0; i < 4; i++) {
                int impValue = (0xff & rawData[offset + 3 + i * 2]) * 256 + (0xff & rawData[offset + 4 + i * 2]);
                JSONObject impObj = new JSONObject();
                impObj.put("impedance", impValue);
                impedanceList.put(impObj);
            }

            // Shorter than the compact layout, so user, gender, age and height sit at 11–14 and
            // the timestamp at 15–18.
            int userId = (0xff & rawData[offset + 11]);
            int gender = (0xff & rawData[offset + 12]);
            int age = (0xff & rawData[offset + 13]);
            int height = (0xff & rawData[offset + 14]);

            long byte1 = (0xff & rawData[offset + 15]);
            long byte2 = (0xff & rawData[offset + 16]);
            long byte3 = (0xff & rawData[offset + 17]);
            long byte4 = (0xff & rawData[offset + 18]);

            if (byte1 < 0) byte1 = (~byte1 | 0xffffffff80000000L) + 1L;
            if (byte2 < 0) byte2 = (~byte2 | 0xffffffff80000000L) + 1L;
            if (byte3 < 0) byte3 = (~byte3 | 0xffffffff80000000L) + 1L;
            if (byte4 < 0) byte4 = (~byte4 | 0xffffffff80000000L) + 1L;

            long timestamp = byte1 * 256L * 256L * 256L + byte2 * 256L * 256L + byte3 * 256L + byte4;

            int rightTime = (0xff & rawData[offset + 19]);
            int bodyBuilding = (0xff & rawData[offset + 20]);

            record.put("dataID", ByteBufferUtil.getDataID(deviceMac, weight + "", timestamp));
            record.put("weight", weight + "");
            record.put("impedance", impedanceList);
            record.put("user_num", userId);
            record.put("gender", gender);
            record.put("age", age);
            record.put("height", height);
            record.put("measure_time", timestamp);
            record.put("right_time", rightTime);
            record.put("body_building", bodyBuilding);
            record.put("instruction_type", instructionType);

            StatisticalManager.getInstance().statisticalPoint(2, ByteBufferUtil.TS2String(timestamp), deviceType, deviceMac);
            // recordLen starts at 0 but is always set below, to 35 for type 1 or 22 otherwise, so
            // the offset always moves forward.
            int recordLen = 0;
            if (instructionType == 1) {
                int fatPct = (0xff & rawData[offset + 22]) * 256 + (0xff & rawData[offset + 23]);
                int muscleMass = (0xff & rawData[offset + 24]) * 256 + (0xff & rawData[offset + 25]);
                int boneSalt = (0xff & rawData[offset + 26]);
                int waterRate = (0xff & rawData[offset + 27]) * 256 + (0xff & rawData[offset + 28]);
                int proteinRate = (0xff & rawData[offset + 29]) * 256 + (0xff & rawData[offset + 30]);

                // Big-endian 32-bit value from offsets 31–34. For example, 0x00, 0x01, 0x00, 0x00
                // gives 65536.
                int asfValue = (0xff & rawData[offset + 31]) * 256 * 256 * 256 + (0xff & rawData[offset + 32]) * 256 * 256 + (0xff & rawData[offset + 33]) * 256 + (0xff & rawData[offset + 34]);

                // BodyFitManager is a shared singleton. The two getters must run right after
                // calculate, before anything else calls calculate, or they return another
                // measurement's results.
                BodyFitManager.getInstance().calculate(gender, age, height, (float) weightRaw / 100, asfValue);
                String visceralFat = BodyFitManager.getInstance().getVisceralFatGrade();
                String metabolicAge = BodyFitManager.getInstance().getPhysicalAge();

                // Here BMI is computed from height in centimetres and weight, unlike the compact
                // format. For 70 kg and 175 cm that is 70 / 3.0625 ≈ 22.86, which falls in the
                // +200 band. A height of 0 gives an infinite float and lands in the −50 branch.
                float heightMeters = height / 100.0F;
                float bmi = weight / (heightMeters * heightMeters);

                if (isHardwareVersion500(hardwareVersion)) {
                    if (bmi <= 18.4) waterRate += 280;
                    else if (bmi > 18.4 && bmi <= 24.9) waterRate += 200;
                    else if (bmi > 24.9 && bmi <= 29.9) waterRate += 50;
                    else waterRate -= 50;
                }

                // This layout outputs only five body-composition values from the payload, plus the
                // two calculated strings, and omits the fields that only the compact layout
                // carries.
                record.put("body_fit_percentage", fatPct / 10f + "");
                record.put("muscle_mas", muscleMass / 10f + "");
                record.put("bone_salt_content", boneSalt / 10f + "");
                record.put("body_water_rate", waterRate / 10f + "");
                record.put("protein_rate", proteinRate / 10f + "");
                record.put("visceral_fat_grade", visceralFat);
                record.put("physical_age", metabolicAge);
                recordLen = 35;
            } else {
                recordLen = 22;
            }
            // The record is appended to the shared resultArray, and the offset then moves past the
            // whole record, including any byte that was not read.
            resultArray.put(record);
            offset += recordLen;
        }
    }

    /**
     * Same payload shape and paging as handleHistoryData, but the next page comes from
     * getAnonymousData and no device id is kept. Command 0xB4 uses parseFullRecords and command 52
     * uses parseCompactRecords.
     */
    private void handleAnonymousData(byte[] rawData, boolean isFullFormat) {
        if (rawData.length < 3) return;
        try {
            byte reserved20 = rawData[0];
            byte reserved21 = rawData[1];

            int recordCount = 0xff & rawData[2];
            int dataStartIndex = 3;
            if (isFullFormat) {
                parseFullRecords(rawData, dataStartIndex);
            } else {
                parseCompactRecords(rawData, dataStartIndex);
            }
            receivedCount += recordCount;

            int remainingCount = 0xff & rawData[rawData.length - 1];
            // Flag 1 requests the next page starting at the updated receivedCount. Flag 0 delivers
            // resultArray as action_anonymous_data, and any other flag reports action_error.
            if (remainingCount == 1) {
                getAnonymousData();
            } else if (remainingCount == 0) {
                receivedCount = 0;
                insCallback.onNotify(deviceMac, deviceType, "action_anonymous_data", resultArray.toString());
            } else {
                receivedCount = 0;
                insCallback.onNotify(deviceMac, deviceType, "action_error", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Counts bytes up to the first zero; stops at 16 once more than 15 bytes are seen.
    private int measureStringLength(byte[] data, int start) {
        int len = 0;
        for (int i = start; i < data.length; i++) {
            // For example, slot bytes 'A', 'B', 'C', 0 give 3, while sixteen non-zero bytes give
            // 16 because the loop breaks as the count passes 15.
            if (data[i] == 0 || ++len > 15) break;
        }
        return len;
    }

    /**
     * Payload: a user count, then exactly 27 bytes per user. The user's name is in the first 16
     * bytes, the timestamp in the next four, then weight in hundredths, gender, a signed age,
     * height, impedance and body-building bytes. Two users require exactly 55 bytes.
     */
    private void handleUserInfo(byte[] value) {
        int userCount = 0xff & value[0];
        JSONObject resultObj = new JSONObject();
        JSONArray userArray = new JSONArray();
        // A length that does not match exactly is reported as zero users. With org.json, putting
        // null removes the key, so "user_info_array" is absent from that result instead of being
        // null.
        if (value.length != userCount * 27 + 1) {
            try {
                resultObj.put("user_info_count", 0);
                resultObj.put("user_info_array", null);
                insCallback.onNotify(deviceMac, deviceType, "action_get_user_info", resultObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        for (int i = 0; i < userCount; i++) {
            byte[] nameBytes = new byte[16];
            for (int j = 0; j < 16; j++) {
                // All 16 bytes are decoded, including any zero padding, so a short name keeps its
                // trailing NUL characters in the string.
                nameBytes[j] = value[i * 27 + j + 1];
            }
            String userName;
            try {
                userName = new String(nameBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                userName = "";
            }

            // baseOffset + 17 to baseOffset + 27 are the last eleven bytes of user i's block,
            // which runs from i*27+1 to i*27+27, so the final field falls on the block's last
            // byte.
            int baseOffset = i * 27;
            long b0 = (0xff & value[baseOffset + 17]);
            long b1 = (0xff & value[baseOffset + 18]);
            long b2 = (0xff & value[baseOffset + 19]);
            long b3 = (0xff & value[baseOffset + 20]);

            if (b0 < 0) b0 = (~b0 | 0xffffffff80000000L) + 1L;
            if (b1 < 0) b1 = (~b1 | 0xffffffff80000000L) + 1L;
            if (b2 < 0) b2 = (~b2 | 0xffffffff80000000L) + 1L;
            if (b3 < 0) b3 = (~b3 | 0xffffffff80000000L) + 1L;

            long timestamp = b0 * 256L * 256L * 256L + b1 * 256L * 256L + b2 * 256L + b3;

            float weight = ((0xff & value[baseOffset + 21]) * 256 + (0xff & value[baseOffset + 22])) / 100f;
            int gender = (0xff & value[baseOffset + 23]);
            // Age is kept as a signed byte, so a raw value above 127 is output as a negative
            // number.
            byte age = value[baseOffset + 24];
            int height = (0xff & value[baseOffset + 25]);
            int impedance = (0xff & value[baseOffset + 26]);
            int bodyBuilding = (0xff & value[baseOffset + 27]);

            JSONObject userObj = new JSONObject();
            try {
                userObj.put("user_id", userName);
                userObj.put("create_time", timestamp);
                userObj.put("weight", weight + "");
                userObj.put("gender", gender);
                userObj.put("age", age);
                userObj.put("height", height);
                userObj.put("impedance", impedance);
                userObj.put("body_building", bodyBuilding);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userArray.put(userObj);
        }
        try {
            resultObj.put("user_info_count", userCount);
            resultObj.put("user_info_array", userArray);
            insCallback.onNotify(deviceMac, deviceType, "action_get_user_info", resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as handleUserInfo with 28 bytes per user; the extra last byte of each block
     * becomes "body_form". Unlike handleUserInfo, the length only has to reach count*28+1, so
     * extra trailing bytes are accepted.
     */
    private void handleUserInfoWithBodyForm(byte[] value) {
        int userCount = 0xff & value[0];
        JSONArray userArray = new JSONArray();
        // A payload that is too short reports zero users, and the array key is dropped by the null
        // put.
        if (value.length < userCount * 28 + 1) {
            JSONObject emptyObj = new JSONObject();
            try {
                emptyObj.put("user_info_count", 0);
                emptyObj.put("user_info_array", null);
                insCallback.onNotify(deviceMac, deviceType, "action_get_user_info", emptyObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        for (int i = 0; i < userCount; i++) {
            byte[] nameBytes = new byte[16];
            for (int j = 0; j < 16; j++) {
                nameBytes[j] = value[i * 28 + j + 1];
            }
            String userName = null;
            try {
                userName = new String(nameBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                userName = "";
            }

            int baseOffset = i * 28;
            long b0 = (0xff & value[baseOffset + 17]);
            long b1 = (0xff & value[baseOffset + 18]);
            long b2 = (0xff & value[baseOffset + 19]);
            long b3 = (0xff & value[baseOffset + 20]);

            if (b0 < 0) b0 = (~b0 | 0xffffffff80000000L) + 1L;
            if (b1 < 0) b1 = (~b1 | 0xffffffff80000000L) + 1L;
            if (b2 < 0) b2 = (~b2 | 0xffffffff80000000L) + 1L;
            if (b3 < 0) b3 = (~b3 | 0xffffffff80000000L) + 1L;

            long timestamp = b0 * 256L * 256L * 256L + b1 * 256L * 256L + b2 * 256L + b3;

            float weight = ((0xff & value[baseOffset + 21]) * 256 + (0xff & value[baseOffset + 22])) / 100f;
            int gender = (0xff & value[baseOffset + 23]);
            byte age = value[baseOffset + 24];
            int height = (0xff & value[baseOffset + 25]);
            int impedance = (0xff & value[baseOffset + 26]);
            int bodyBuilding = (0xff & value[baseOffset + 27]);
            int bodyStatus = (0xff & value[baseOffset + 28]);

            JSONObject userObj = new JSONObject();
            try {
                userObj.put("user_id", userName);
                userObj.put("create_time", timestamp);
                userObj.put("weight", weight + "");
                userObj.put("gender", gender);
                userObj.put("age", age);
                userObj.put("height", height);
                userObj.put("impedance", impedance);
                userObj.put("body_building", bodyBuilding);
                userObj.put("body_form", bodyStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userArray.put(userObj);
        }
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("user_info_count", userCount);
            resultObj.put("user_info_array", userArray);
            insCallback.onNotify(deviceMac, deviceType, "action_get_user_info", resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte is the status. Codes 0–2 get a description, and any other code is reported
     * with its status alone and no "describe" key.
     */
    private void handleCreateUserResult(byte[] value) {
        JSONObject jobj = new JSONObject();
        byte statusCode = value[0];
        try {
            jobj.put("status", statusCode & 0xff);
            switch (statusCode & 0xff) {
                case 0: jobj.put("describe", "Successful"); break;
                case 1: jobj.put("describe", "Fail"); break;
                case 2: jobj.put("describe", "Fail,more than 8 users"); break;
            }
            insCallback.onNotify(deviceMac, deviceType, "action_create_or_update_user_info", jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same status pattern as user creation; here code 2 means the user is unknown to the device.
     */
    private void handleDeleteUserResult(byte[] value) {
        JSONObject jobj = new JSONObject();
        byte statusCode = value[0];
        try {
            jobj.put("status", statusCode & 0xff);
            switch (statusCode & 0xff) {
                case 0: jobj.put("describe", "Successful"); break;
                case 1: jobj.put("describe", "Fail"); break;
                case 2: jobj.put("describe", "Fail,User does not exist"); break;
            }
            insCallback.onNotify(deviceMac, deviceType, "action_delete_user_info", jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only codes 0 and 1 are described; any other status is still reported without a description.
     */
    private void handleSpecifyUsersResult(byte[] value) {
        JSONObject jobj = new JSONObject();
        byte statusCode = value[0];
        try {
            jobj.put("status", statusCode & 0xff);
            switch (statusCode & 0xff) {
                case 0: jobj.put("describe", "Successful"); break;
                case 1: jobj.put("describe", "Fail"); break;
            }
            insCallback.onNotify(deviceMac, deviceType, "action_specify_users", jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte is a user count, followed by big-endian 16-bit counts. The number of entries
     * comes from the payload length, not from the count byte, so a 5-byte payload always gives two
     * entries, for example 0x00,0x0C and 0x01,0x00 giving 12 and 256.
     */
    private void handleHistoryDataNum(byte[] value) {
        JSONObject jobj = new JSONObject();
        int userCount = 0xff & value[0];
        int dataItemsCount = (value.length - 1) / 2;

        try {
            JSONArray jarr = new JSONArray();
            for (int i = 0; i < dataItemsCount; i++) {
                int histCount = (0xff & value[1 + i * 2]) * 256 + (0xff & value[2 + i * 2]);
                JSONObject histObj = new JSONObject();
                histObj.put("history_data_count", histCount);
                jarr.put(histObj);
            }

            jobj.put("history_data_user_count", userCount);
            jobj.put("history_data_count_array", jarr);
            insCallback.onNotify(deviceMac, deviceType, "action_history_data_num", jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A big-endian 16-bit count from the first two bytes. The notification is sent even if the put
     * failed, and in that case it carries an empty object.
     */
    private void handleAnonymousDataNum(byte[] value) {
        JSONObject jobj = new JSONObject();
        int anonCount = (0xff & value[0]) * 256 + (0xff & value[1]);
        try {
            jobj.put("anonymous_data_count", anonCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(deviceMac, deviceType, "action_anonymous_data_num", jobj.toString());
    }

    /**
     * Live body-fat result: a status byte, then the compact record layout shifted by one byte. The
     * payload needs 26 bytes, or 57 when byte 1 is instruction type 1; shorter payloads produce no
     * notification, so the caller's ack is the only reply.
     */
    private void handleBodyFatResult(byte[] value) {
        if (value.length < 26 || ((0xff & value[1]) == 1 && value.length < 57)) return;
        try {
            JSONObject jobj = new JSONObject();
            int status = (0xff & value[0]);
            jobj.put("status", status);
            switch (status) {
                case 0: jobj.put("describe", "Measure Successful"); break;
                case 1: jobj.put("describe", "Measure Fail"); break;
                case 2: jobj.put("describe", "Can't measure body fat"); break;
            }

            JSONObject dataObj = new JSONObject();
            int instructionType = 0xff & value[1];

            JSONArray impedanceList = new JSONArray();
            int weightRaw = (0xff & value[2]) * 256 + (0xff & value[3]);
            float weight = (float) weightRaw / 100;

            for (int i = 0; i < 6; i++) {
                int impValue = (0xff & value[4 + i * 2]) * 256 + (0xff & value[5 + i * 2]);
                JSONObject impObj = new JSONObject();
                impObj.put("impedance", impValue);
                impedanceList.put(impObj);
            }

            int userId = (0xff & value[16]);
            int gender = (0xff & value[17]);
            int age = (0xff & value[18]);
            int height = (0xff & value[19]);

            long b1 = (0xff & value[20]);
            long b2 = (0xff & value[21]);
            long b3 = (0xff & value[22]);
            long b4 = (0xff & value[23]);

            if (b1 < 0) b1 = (~b1 | 0xffffffff80000000L) + 1L;
            if (b2 < 0) b2 = (~b2 | 0xffffffff80000000L) + 1L;
            if (b3 < 0) b3 = (~b3 | 0xffffffff80000000L) + 1L;
            if (b4 < 0) b4 = (~b4 | 0xffffffff80000000L) + 1L;

            long timestamp = b1 * 256L * 256L * 256L + b2 * 256L * 256L + b3 * 256L + b4;
            int rightTime = (0xff & value[24]);
            int bodyBuilding = (0xff & value[25]);

            // Unlike the history parsers, "weight" is stored here as a number, while the dataID
            // still uses its string form.
            dataObj.put("dataID", ByteBufferUtil.getDataID(deviceMac, weight + "", timestamp));
            dataObj.put("weight", weight);
            dataObj.put("impedance", impedanceList);
            dataObj.put("user_num", userId);
            dataObj.put("gender", gender);
            dataObj.put("age", age);
            // Timestamp bytes sit at 20–23, one byte later than in the compact history layout
            // because of the leading status byte.
            dataObj.put("height", height);
            dataObj.put("measure_time", timestamp);
            dataObj.put("right_time", rightTime);
            dataObj.put("body_building", bodyBuilding);
            dataObj.put("instruction_type", instructionType);

            if (instructionType == 1) {
                int fatPct = (0xff & value[26]) * 256 + (0xff & value[27]);
                int muscleMass = (0xff & value[28]) * 256 + (0xff & value[29]);
                int boneSalt = (0xff & value[30]);
                int waterRate = (0xff & value[31]) * 256 + (0xff & value[32]);
                int proteinRate = (0xff & value[33]) * 256 + (0xff & value[34]);
                int skeletalMuscle = (0xff & value[35]) * 256 + (0xff & value[36]);
                byte reserved22 = value[37];
                byte reserved23 = value[38];
                int visceralFat = (0xff & value[39]) * 256 + (0xff & value[40]);
                int metabolicAge = (0xff & value[41]) * 256 + (0xff & value[42]);
                float bmi = ((0xff & value[43]) * 256 + (0xff & value[44])) / 10f;

                // Same BMI bands as the compact history parser, using the BMI the device sent in
                // tenths.
                if (isHardwareVersion500(hardwareVersion)) {
                    if (bmi <= 18.4) waterRate += 280;
                    else if (bmi > 18.4 && bmi <= 24.9) waterRate += 200;
                    else if (bmi >= 25.0 && bmi <= 29.9) waterRate += 50;
                    else waterRate -= 50;
                }

                int idealWeight = (0xff & value[45]) * 256 + (0xff & value[46]);
                int fatMassDelta = (0xff & value[47]) * 256 + (0xff & value[48]);
                int muscleMassDelta = (0xff & value[49]) * 256 + (0xff & value[50]);
                int fatRateDelta = (0xff & value[51]) * 256 + (0xff & value[52]);
                int standardFatMass = (0xff & value[53]) * 256 + (0xff & value[54]);
                byte reserved31 = value[55];
                byte reserved32 = value[56];

                dataObj.put("body_fit_percentage", fatPct / 10f + "");
                dataObj.put("muscle_mas", muscleMass / 10f + "");
                dataObj.put("bone_salt_content", boneSalt / 10f + "");
                dataObj.put("body_water_rate", waterRate / 10f + "");
                dataObj.put("protein_rate", proteinRate / 10f + "");
                dataObj.put("skeletal_muscle_mass", skeletalMuscle / 10f + "");
                dataObj.put("visceral_fat_grade", visceralFat / 10f + "");
                dataObj.put("physical_age", metabolicAge / 10f + "");
                dataObj.put("standard_weight", idealWeight / 10f + "");
                dataObj.put("weight_control", fatMassDelta / 10f + "");
                dataObj.put("muscle_control", muscleMassDelta / 10f + "");
                dataObj.put("fat_control", fatRateDelta / 10f + "");
                dataObj.put("fat_weight", standardFatMass / 10f + "");
            }
            jobj.put("data_body_fat_result", dataObj);
            insCallback.onNotify(deviceMac, deviceType, "action_body_fat_result", jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status and heart-rate bytes. A payload shorter than two bytes throws inside the try, is
     * printed, and sends no notification.
     */
    private void handleStopHeartrateResult(byte[] value) {
        try {
            int status = (0xff & value[0]);
            int heartrate = (0xff & value[1]);
            JSONObject jobj = new JSONObject();
            jobj.put("status", status);
            jobj.put("heartrate", heartrate);
            insCallback.onNotify(deviceMac, deviceType, "action_stop_heartrate_result", jobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleHeartrateMeasureStatus(byte[] value) {
        try {
            int measureStatus = (0xff & value[0]);
            JSONObject jobj = new JSONObject();
            jobj.put("status", measureStatus);
            insCallback.onNotify(deviceMac, deviceType, "action_heartrate_measure_status", jobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a packet-number byte come big-endian 3-byte samples. A 25-byte payload holds 8
     * samples; any other length is read as 16 samples and needs 49 bytes, otherwise the exception
     * is caught and nothing is sent. For example, 0x01, 0x02, 0x03 gives 66051.
     */
    private void handleHeartrateRealtime(byte[] value) {
        int packetNum = (0xff & value[0]);
        JSONObject jobj = new JSONObject();

        try {
            int dataLen = (value.length == 25) ? 8 : 16;
            JSONArray jarr = new JSONArray();
            for (int i = 0; i < dataLen; i++) {
                jarr.put((0xff & value[i * 3 + 1]) * 256 * 256 + (0xff & value[i * 3 + 2]) * 256 + (0xff & value[i * 3 + 3]));
            }
            jobj.put("package_id", packetNum);
            jobj.put("heartrate_points", jarr);
            insCallback.onNotify(deviceMac, deviceType, "action_heartrate_realtime_measure", jobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live result in the second layout: a status byte followed by the parseFullRecords fields
     * shifted by one. It needs 22 bytes, or 36 for type 1. The byte at offset 22 is not read, and
     * visceral fat and physical age come from BodyFitManager.
     */
    private void handleBodyFatResultExt(byte[] value) {
        if (value.length < 22 || ((0xff & value[1]) == 1 && value.length < 36)) return;
        try {
            JSONObject jobj = new JSONObject();
            int status = (0xff & value[0]);
            jobj.put("status", status);
            switch (status) {
                case 0: jobj.put("describe", "Measure Successful"); break;
                case 1: jobj.put("describe", "Measure Fail"); break;
                case 2: jobj.put("describe", "Can't measure body fat"); break;
            }

            JSONObject dataObj = new JSONObject();
            int instructionType = 0xff & value[1];

            JSONArray impedanceList = new JSONArray();
            int weightRaw = (0xff & value[2]) * 256 + (0xff & value[3]);
            float weight = (float) weightRaw / 100;

            for (int i = 0; i < 4; i++) {
                int impValue = (0xff & value[4 + i * 2]) * 256 + (0xff & value[5 + i * 2]);
                JSONObject impObj = new JSONObject();
                impObj.put("impedance", impValue);
                impedanceList.put(impObj);
            }

            int userId = (0xff & value[12]);
            int gender = (0xff & value[13]);
            int age = (0xff & value[14]);
            int height = (0xff & value[15]);

            long b1 = (0xff & value[16]);
            long b2 = (0xff & value[17]);
            long b3 = (0xff & value[18]);
            long b4 = (0xff & value[19]);

            if (b1 < 0) b1 = (~b1 | 0xffffffff80000000L) + 1L;
            if (b2 < 0) b2 = (~b2 | 0xffffffff80000000L) + 1L;
            if (b3 < 0) b3 = (~b3 | 0xffffffff80000000L) + 1L;
            if (b4 < 0) b4 = (~b4 | 0xffffffff80000000L) + 1L;

            long timestamp = b1 * 256L * 256L * 256L + b2 * 256L * 256L + b3 * 256L + b4;
            int rightTime = (0xff & value[20]);
            int bodyBuilding = (0xff & value[21]);

            dataObj.put("dataID", ByteBufferUtil.getDataID(deviceMac, weight + "", timestamp));
            dataObj.put("weight", weight);
            dataObj.put("impedance", impedanceList);
            dataObj.put("user_num", userId);
            dataObj.put("gender", gender);
            dataObj.put("age", age);
            dataObj.put("height", height);
            dataObj.put("measure_time", timestamp);
            dataObj.put("right_time", rightTime);
            dataObj.put("body_building", bodyBuilding);
            dataObj.put("instruction_type", instructionType);

            if (instructionType == 1) {
                int fatPct = (0xff & value[23]) * 256 + (0xff & value[24]);
                int muscleMass = (0xff & value[25]) * 256 + (0xff & value[26]);
                int boneSalt = (0xff & value[27]);
                int waterRate = (0xff & value[28]) * 256 + (0xff & value[29]);
                int proteinRate = (0xff & value[30]) * 256 + (0xff & value[31]);

                int asfValue = (0xff & value[32]) * 256 * 256 * 256 + (0xff & value[33]) * 256 * 256 + (0xff & value[34]) * 256 + (0xff & value[35]);

                // Passes the float weight, whereas parseFullRecords recomputes it from the raw
                // value; both give the same number. The calculate-then-get order matters for the
                // same singleton reason as in parseFullRecords.
                BodyFitManager.getInstance().calculate(gender, age, height, weight, asfValue);
                String visceralFat = BodyFitManager.getInstance().getVisceralFatGrade();
                String metabolicAge = BodyFitManager.getInstance().getPhysicalAge();

                float heightMeters = height / 100.0F;
                float bmi = weight / (heightMeters * heightMeters);

                if (isHardwareVersion500(hardwareVersion)) {
                    if (bmi <= 18.4) waterRate += 280;
                    else if (bmi > 18.4 && bmi <= 24.9) waterRate += 200;
                    else if (bmi > 24.9 && bmi <= 29.9) waterRate += 50;
                    else waterRate -= 50;
                }

                dataObj.put("body_fit_percentage", fatPct / 10f + "");
                dataObj.put("muscle_mas", muscleMass / 10f + "");
                dataObj.put("bone_salt_content", boneSalt / 10f + "");
                dataObj.put("body_water_rate", waterRate / 10f + "");
                dataObj.put("protein_rate", proteinRate / 10f + "");
                dataObj.put("visceral_fat_grade", visceralFat);
                dataObj.put("physical_age", metabolicAge);
            }
            jobj.put("data_body_fat_result", dataObj);
            insCallback.onNotify(deviceMac, deviceType, "action_body_fat_result", jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packet: header, command 33, the name in bytes 2–17, current seconds in 18–21, weight times
     * 100 in 22–23, then gender, age, height and two flag bytes. Non-zero gender or flag arguments
     * are all sent as 1.
     */
    public void sendUserProfile(String username, float userWeight, int userGender, int userAge, int userHeight, int needBodyFat, int skipValidation) {
        byte[] pkt = new byte[29];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 33;
        // Uses the platform default charset. Names longer than 16 bytes spill into the following
        // fields and are overwritten by the writes below, and names longer than 27 bytes throw
        // ArrayIndexOutOfBoundsException.
        byte[] nameBytes = username.getBytes();
        for (int i = 0; i < nameBytes.length; i++) pkt[i + 2] = nameBytes[i];
        Long currentTime = System.currentTimeMillis() / 1000;
        byte[] timeBytes = new byte[4];
        // Takes the low 32 bits big-endian by shifting 24, 16, 8 and 0, so 0x12345678 becomes
        // 0x12, 0x34, 0x56, 0x78.
        for (int i = 0; i < timeBytes.length; i++)
            timeBytes[i] = (byte) ((currentTime >> (32 - (i + 1) * 8)) & 0xFF);
        pkt[18] = timeBytes[0];
        pkt[19] = timeBytes[1];
        pkt[20] = timeBytes[2];
        pkt[21] = timeBytes[3];
        // The cast truncates rather than rounds, so 65.437 becomes 6543. If the helper returns
        // fewer than two bytes, nothing is sent and no timeout is armed.
        int weightInt = (int) (userWeight * 100);
        byte[] weightBytes = ByteBufferUtil.intToBytes2(weightInt);
        if (weightBytes.length < 2) return;
        pkt[22] = weightBytes[0];
        pkt[23] = weightBytes[1];

        pkt[24] = (userGender == 0x00) ? (byte) 0x00 : (byte) 0x01;
        // byteValue keeps the low 8 bits, so an age of 200 is sent as 0xC8 (−56 as a Java byte).
        pkt[25] = new Integer(userAge).byteValue();
        pkt[26] = new Integer(userHeight).byteValue();
        pkt[27] = (needBodyFat == 0) ? (byte) 0x00 : (byte) 0x01;
        pkt[28] = (skipValidation == 0) ? (byte) 0x00 : (byte) 0x01;
        // The timeout is armed before the send, so haveNewData's stopTimeoutFor(33) has a timer to
        // cancel when the creation result arrives.
        startTimeout(33, 4000L, 33);
        protocol.sendData(deviceMac, pkt);
    }

    /**
     * Identical to sendUserProfile except for one extra byte at index 29 carrying the
     * advanced-measurement flag as 0 or 1.
     */
    public void sendUserProfileExt(String username, float userWeight, int userGender, int userAge, int userHeight, int needBodyFat, int skipValidation, int advancedMeasurement) {
        byte[] pkt = new byte[30];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 33;
        byte[] nameBytes = username.getBytes();
        for (int i = 0; i < nameBytes.length; i++) pkt[i + 2] = nameBytes[i];
        Long currentTime = System.currentTimeMillis() / 1000;
        byte[] timeBytes = new byte[4];
        for (int i = 0; i < timeBytes.length; i++)
            timeBytes[i] = (byte) ((currentTime >> (32 - (i + 1) * 8)) & 0xFF);
        pkt[18] = timeBytes[0];
        pkt[19] = timeBytes[1];
        pkt[20] = timeBytes[2];
        pkt[21] = timeBytes[3];
        int weightInt = (int) (userWeight * 100);
        byte[] weightBytes = ByteBufferUtil.intToBytes2(weightInt);
        if (weightBytes.length < 2) return;
        pkt[22] = weightBytes[0];
        pkt[23] = weightBytes[1];

        pkt[24] = (userGender == 0x00) ? (byte) 0x00 : (byte) 0x01;
        pkt[25] = new Integer(userAge).byteValue();
        pkt[26] = new Integer(userHeight).byteValue();
        pkt[27] = (needBodyFat == 0) ? (byte) 0x00 : (byte) 0x01;
        pkt[28] = (skipValidation == 0) ? (byte) 0x00 : (byte) 0x01;
        pkt[29] = (advancedMeasurement == 0) ? (byte) 0x00 : (byte) 0x01;
        startTimeout(33, 4000L, 33);
        protocol.sendData(deviceMac, pkt);
    }

    /**
     * The device's reply with code 53 is decoded in haveNewData into action_delete_anonymous_data.
     */
    public void deleteAnonymousData() {
        startTimeout(53, 4000L, 53);
        protocol.sendData(deviceMac, new byte[]{(byte) 0xA9, 53});
    }

    /**
     * Sends the device id in bytes 2–17; the result comes back as command 50 and is reported as
     * action_delete_history_data.
     */
    public void deleteHistoryData(String deviceId) {
        Log.p("Hs2sInsSet", Log.Level.INFO, "getOfflineData");
        byte[] pkt = new byte[18];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 50;
        byte[] mac = deviceId.getBytes();
        for (int i = 0; i < mac.length; i++) pkt[i + 2] = mac[i];
        startTimeout(50, 4000L, 50);
        protocol.sendData(deviceMac, pkt);
    }

    /**
     * The user id goes in bytes 2–17 as in deleteHistoryData. The reply with code 34 is handled by
     * handleDeleteUserResult.
     */
    public void deleteUser(String userId) {
        byte[] pkt = new byte[18];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 34;
        byte[] userBytes = userId.getBytes();
        for (int i = 0; i < userBytes.length; i++) pkt[i + 2] = userBytes[i];
        startTimeout(34, 4000L, 34);
        protocol.sendData(deviceMac, pkt);
    }

    @Override
    public void haveNewData(int command, int length, byte[] data) {
        // Each reply runs two switches in order: the first cancels the pending timeout and the
        // second decodes the data.
        Log.p("Hs2sInsSet", Log.Level.DEBUG, "haveNewData", String.format("0x%02X", command), length, ByteBufferUtil.Bytes2HexString(data));

        switch (command) {
            // Most replies reuse the request code, but three do not and are mapped back here: 160
            // cancels the 0x20 timer set by getUserInfo, 177 cancels 49, and 52 cancels 0xB4.
            case 160: stopTimeoutFor(0x20); break;
            case 177: stopTimeoutFor(49); break;
            case 52: stopTimeoutFor(0xB4); break;
            default: stopTimeoutFor(command); break;
        }

        switch (command) {
            case 16: handleDeviceInfo(data); break;
            case 17: handleBattery(data); break;
            case 18:
                insCallback.onNotify(deviceMac, deviceType, "action_set_unit_success", null);
                break;
            case 19:
                insCallback.onNotify(deviceMac, deviceType, "action_set_broadcast", null);
                break;
            case 22:
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("status", 1);
                    // The status object built above is not sent; the notification carries null
                    // data.
                    insCallback.onNotify(deviceMac, deviceType, "action_set_ble_light", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 80:
                // The device's error report is acknowledged first and then forwarded as error_num.
                sendAck(80);
                JSONObject errorObj = new JSONObject();
                int errorNum = 0xff & data[0];
                try {
                    errorObj.put("error_num", errorNum);
                    insCallback.onNotify(deviceMac, deviceType, "action_error", errorObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 96:
                insCallback.onNotify(deviceMac, deviceType, "action_restore_factory_settings", null);
                break;
            case 251:
                // Certification step: the challenge is transformed with the "HS2S" key and the
                // 0xA9 header, and the response is sent under a 0xFC timer that waits for 0xFD or
                // 0xFE.
                byte[] decrypted = decipher(data, "HS2S", (byte) 0xA9);
                startTimeout(0xFC, 4000L, 0xFD, 0xFE);
                protocol.sendData(deviceMac, decrypted);
                break;
            case 253:
                // 0xFD completes certification and is reported to the connection callback as state
                // 1 for "HS2S".
                commCallback.onConnectionStateChange(deviceMac, "HS2S", 1, 0, null);
                break;
            case 254:
                // 0xFE ends the session: the link is dropped first, then error 1011 is reported.
                comm.disconnect();
                reportError(1011, "FE", "certification");
                break;
            case 32: handleUserInfo(data); break;
            case 33: handleCreateUserResult(data); break;
            case 34: handleDeleteUserResult(data); break;
            case 35: handleSpecifyUsersResult(data); break;
            // Notifies first and then acknowledges, which is the reverse of the order used for
            // error code 80.
            case 0x24:
                insCallback.onNotify(deviceMac, deviceType, "action_measure_finish_at_critical", null);
                sendAck(0x24);
                break;
            case 0x30: handleHistoryDataNum(data); break;
            case 49: handleHistoryData(data, false); break;
            case 0xB1: handleHistoryData(data, true); break;
            case 50:
                JSONObject delObj = new JSONObject();
                int status = 0xff & data[0];
                try {
                    delObj.put("status", status);
                    switch (status) {
                        case 0: delObj.put("describe", "Successful"); break;
                        case 1: delObj.put("describe", "Fail"); break;
                        case 2: delObj.put("describe", "Fail,User does not exist"); break;
                    }
                    insCallback.onNotify(deviceMac, deviceType, "action_delete_history_data", delObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 51: handleAnonymousDataNum(data); break;
            case 52: handleAnonymousData(data, false); break;
            case 0xB4: handleAnonymousData(data, true); break;
            case 53:
                JSONObject anonObj = new JSONObject();
                int anonStatus = 0xff & data[0];
                try {
                    anonObj.put("status", anonStatus);
                    switch (anonStatus) {
                        case 0: anonObj.put("describe", "Successful"); break;
                        case 1: anonObj.put("describe", "Fail"); break;
                    }
                    insCallback.onNotify(deviceMac, deviceType, "action_delete_anonymous_data", anonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 64:
                JSONObject realWeightObj = new JSONObject();
                // Live weight in hundredths as a double, so 0x1C, 0x84 gives 73.0.
                double realTimeWeight = ((0xff & data[0]) * 256 + (0xff & data[1])) / 100.0;
                try {
                    realWeightObj.put("weight", realTimeWeight);
                    insCallback.onNotify(deviceMac, deviceType, "action_online_real_time_weight", realWeightObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 65:
                JSONObject onlineObj = new JSONObject();
                int onlineStatus = 0xff & data[0];
                int weightVal = (0xff & data[1]) * 256 + (0xff & data[2]);
                try {
                    // Unlike the history records, this dataID uses the raw hundredths integer as
                    // its weight string and the current time from getTs.
                    onlineObj.put("dataID", ByteBufferUtil.getDataID(deviceMac, weightVal + "", ByteBufferUtil.getTs()));
                    onlineObj.put("status", onlineStatus);
                    onlineObj.put("weight", weightVal / 100.0);
                    insCallback.onNotify(deviceMac, deviceType, "action_online_result", onlineObj.toString());
                    StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceMac);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The ack is outside the try block, so it is sent even when building the JSON
                // failed.
                sendAck(0x41);
                break;
            case 0x42:
                // The ack is sent even when handleBodyFatResult drops a payload that is too short.
                handleBodyFatResult(data);
                sendAck(0x42);
                break;
            case 0x43: insCallback.onNotify(deviceMac, deviceType, "action_start_heartrate_measure", null); break;
            case 0x44: insCallback.onNotify(deviceMac, deviceType, "action_stop_heartrate_measure", null); break;
            case 0x45:
                handleStopHeartrateResult(data);
                sendAck(0x45);
                break;
            case 0x46: handleHeartrateRealtime(data); break;
            case 0x47:
                handleHeartrateMeasureStatus(data);
                sendAck(0x47);
                break;
            case 0x48:
                sendAck(0x48);
                break;
            // 0xA0 is the body-form variant of the user-info reply; its timer was already
            // cancelled under 0x20 above.
            case 0xA0: handleUserInfoWithBodyForm(data); break;
            case 0xC2:
                handleBodyFatResultExt(data);
                sendAck(0xC2);
                break;
            default:
                // Any code not listed here, including the other certification codes, goes to the
                // superclass handler.
                onDataReceived(command, length, data);
                break;
        }
    }

    /**
     * A receivedCount of 0 marks a new download, so a fresh resultArray is created; otherwise the
     * request continues the current one. The start index goes big-endian in bytes 2–3 and the rest
     * of the 20-byte packet stays zero.
     */
    public void getAnonymousData() {
        if (receivedCount == 0) {
            resultArray = new JSONArray();
        }
        Log.p("Hs2sInsSet", Log.Level.INFO, "getAnonymousData", receivedCount);
        byte[] pkt = new byte[20];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 52;
        byte[] countBytes = ByteBufferUtil.intToBytes2(receivedCount);
        // If the helper returns fewer than two bytes, nothing is sent and no timeout is armed.
        if (countBytes.length < 2) return;
        pkt[2] = countBytes[0];
        pkt[3] = countBytes[1];
        startTimeout(52, 4000L, 52, -76);
        protocol.sendData(deviceMac, pkt);
    }

    public void getAnonymousDataNum() {
        startTimeout(51, 4000L, 51);
        protocol.sendData(deviceMac, new byte[]{(byte) 0xA9, 51});
    }

    public void getBattery() {
        Log.p("Hs2sInsSet", Log.Level.INFO, "getBattery");
        startTimeout(17, 4000L, 17);
        protocol.sendData(deviceMac, new byte[]{(byte) 0xA9, 17});
    }

    /**
     * The request carries the current time in seconds, big-endian in bytes 2–5. The reply is
     * decoded by handleDeviceInfo.
     */
    public void getDeviceInfo() {
        Log.p("Hs2sInsSet", Log.Level.INFO, "getDeviceInfo");
        byte[] pkt = new byte[6];
        Long currentTime = System.currentTimeMillis() / 1000;
        byte[] timeBytes = new byte[4];
        for (int i = 0; i < timeBytes.length; i++)
            timeBytes[i] = (byte) ((currentTime >> (32 - (i + 1) * 8)) & 0xFF);
        pkt[0] = (byte) 0xA9;
        pkt[1] = 0x10;
        pkt[2] = timeBytes[0];
        pkt[3] = timeBytes[1];
        pkt[4] = timeBytes[2];
        pkt[5] = timeBytes[3];
        startTimeout(0x10, 4000L, 0x10);
        protocol.sendData(deviceMac, pkt);
    }

    /**
     * Refreshes hardwareVersion from the manager's cached device info before the request, so the
     * parsers apply the right water-rate correction. If the JSON cannot be read, the previous
     * value is kept. The device id goes in bytes 2–17 and the start index in 18–19.
     */
    public void getOfflineData(String deviceId) {
        String deviceInfoStr = iHealthDevicesManager.getInstance().getDeviceInfo(deviceMac);
        try {
            JSONObject infoObj = new JSONObject(deviceInfoStr);
            hardwareVersion = infoObj.getString("hardwareversion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (receivedCount == 0) {
            resultArray = new JSONArray();
        }
        Log.p("Hs2sInsSet", Log.Level.INFO, "getOfflineData");
        byte[] pkt = new byte[20];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 49;
        byte[] mac = deviceId.getBytes();
        for (int i = 0; i < mac.length; i++) pkt[i + 2] = mac[i];
        byte[] countBytes = ByteBufferUtil.intToBytes2(receivedCount);
        if (countBytes.length < 2) return;
        pkt[18] = countBytes[0];
        pkt[19] = countBytes[1];
        startTimeout(49, 4000L, 49);
        protocol.sendData(deviceMac, pkt);
        // The id is stored only after sending, so handleHistoryData can request the next page with
        // the same id. On the early return above it is not updated.
        offlineData = deviceId;
    }

    /**
     * Builds a 3-byte header with the id count, followed by one 16-byte slot per id. Two ids give
     * a 35-byte packet with the second id starting at byte 19; no ids give 3 bytes with a count of
     * 0.
     */
    public void getHistoryDataNum(String... deviceIds) {
        byte[] pkt = new byte[deviceIds.length * 16 + 3];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 48;
        pkt[2] = (byte) deviceIds.length;
        for (int i = 0; i < deviceIds.length; i++) {
            byte[] mac = deviceIds[i].getBytes();
            for (int j = 0; j < mac.length; j++) pkt[i * 16 + 3 + j] = mac[j];
        }
        startTimeout(48, 4000L, 48);
        protocol.sendData(deviceMac, pkt);
    }

    /**
     * The reply can come back as 0x20 or 0xA0; haveNewData maps both to this timer and decodes
     * them with different handlers.
     */
    public void getUserInfo() {
        Log.p("Hs2sInsSet", Log.Level.INFO, "getUserInfo");
        startTimeout(32, 4000L, 32);
        protocol.sendData(deviceMac, new byte[]{(byte) 0xA9, 0x20});
    }

    /**
     * Starts certification with the superclass's first packet. The timer waits for 0xFB, which
     * haveNewData answers to continue the exchange, or for 0xFD or 0xFE, which end it.
     */
    public void startCertification() {
        startTimeout(0xFA, 4000L, 0xFB, 0xFD, 0xFE);
        protocol.sendData(deviceMac, buildR1Packet((byte) 0xA9));
    }

    public void restoreFactorySettings() {
        startTimeout(0x60, 4000L, 0x60);
        protocol.sendData(deviceMac, new byte[]{(byte) 0xA9, 0x60});
    }

    public void setBleLight() {
        Log.p("Hs2sInsSet", Log.Level.INFO, "setBleLight");
        startTimeout(22, 4000L, 22);
        protocol.sendData(deviceMac, new byte[]{(byte) 0xA9, 22});
    }

    public void setUnit(int unitType) {
        Log.p("Hs2sInsSet", Log.Level.INFO, "setUnit");
        byte[] pkt = new byte[3];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 0x12;
        // Only unit types 1, 2 and 3 are copied; any other value leaves byte 2 at 0.
        switch (unitType) {
            case 1: pkt[2] = 1; break;
            case 2: pkt[2] = 2; break;
            case 3: pkt[2] = 3; break;
        }
        startTimeout(0x12, 4000L, 0x12);
        protocol.sendData(deviceMac, pkt);
    }

    /**
     * Refreshes hardwareVersion the same way as getOfflineData, because the live body-fat results
     * that follow are decoded with it. The layout is sendUserProfile's shifted by one: byte 2 is a
     * user count of 1, the name is in 3–18, the time in 19–22 and the weight in 23–24.
     */
    public void specifyUsers(String username, float userWeight, int userGender, int userAge, int userHeight, int needBodyFat, int skipValidation) {
        String deviceInfo = iHealthDevicesManager.getInstance().getDeviceInfo(deviceMac);
        try {
            JSONObject infoObj = new JSONObject(deviceInfo);
            hardwareVersion = infoObj.getString("hardwareversion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] pkt = new byte[30];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 35;
        pkt[2] = 1;

        byte[] nameBytes = username.getBytes();
        for (int i = 0; i < nameBytes.length; i++) pkt[i + 3] = nameBytes[i];

        Long currentTime = System.currentTimeMillis() / 1000;
        byte[] timeBytes = new byte[4];
        for (int i = 0; i < timeBytes.length; i++)
            timeBytes[i] = (byte) ((currentTime >> (32 - (i + 1) * 8)) & 0xFF);
        pkt[19] = timeBytes[0];
        pkt[20] = timeBytes[1];
        pkt[21] = timeBytes[2];
        pkt[22] = timeBytes[3];

        int weightInt = (int) (userWeight * 100);
        byte[] weightBytes = new byte[2];
        for (int i = 0; i < weightBytes.length; i++)
            weightBytes[i] = (byte) ((weightInt >> (16 - (i + 1) * 8)) & 0xFF);
        pkt[23] = weightBytes[0];
        pkt[24] = weightBytes[1];

        pkt[25] = (userGender == 0x00) ? (byte) 0x00 : (byte) 0x01;
        pkt[26] = new Integer(userAge).byteValue();
        pkt[27] = new Integer(userHeight).byteValue();
        pkt[28] = (needBodyFat == 0) ? (byte) 0x00 : (byte) 0x01;
        pkt[29] = (skipValidation == 0) ? (byte) 0x00 : (byte) 0x01;

        // Besides the 35 reply, the timer also accepts 64 and 65, the live-weight and
        // online-result codes that this request leads to.
        startTimeout(35, 4000L, 35, 64, 65);
        protocol.sendData(deviceMac, pkt);
    }

    /**
     * Identical to specifyUsers except for an advanced-measurement flag at byte 30, which makes
     * the packet 31 bytes.
     */
    public void specifyUsersExt(String username, float userWeight, int userGender, int userAge, int userHeight, int needBodyFat, int skipValidation, int advancedMeasurement) {
        String deviceInfo = iHealthDevicesManager.getInstance().getDeviceInfo(deviceMac);
        try {
            JSONObject infoObj = new JSONObject(deviceInfo);
            hardwareVersion = infoObj.getString("hardwareversion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] pkt = new byte[31];
        pkt[0] = (byte) 0xA9;
        pkt[1] = 35;
        pkt[2] = 1;

        byte[] nameBytes = username.getBytes();
        for (int i = 0; i < nameBytes.length; i++) pkt[i + 3] = nameBytes[i];

        Long currentTime = System.currentTimeMillis() / 1000;
        byte[] timeBytes = new byte[4];
        for (int i = 0; i < timeBytes.length; i++)
            timeBytes[i] = (byte) ((currentTime >> (32 - (i + 1) * 8)) & 0xFF);
        pkt[19] = timeBytes[0];
        pkt[20] = timeBytes[1];
        pkt[21] = timeBytes[2];
        pkt[22] = timeBytes[3];

        int weightInt = (int) (userWeight * 100);
        byte[] weightBytes = new byte[2];
        for (int i = 0; i < weightBytes.length; i++)
            weightBytes[i] = (byte) ((weightInt >> (16 - (i + 1) * 8)) & 0xFF);
        pkt[23] = weightBytes[0];
        pkt[24] = weightBytes[1];

        pkt[25] = (userGender == 0x00) ? (byte) 0x00 : (byte) 0x01;
        pkt[26] = new Integer(userAge).byteValue();
        pkt[27] = new Integer(userHeight).byteValue();
        pkt[28] = (needBodyFat == 0) ? (byte) 0x00 : (byte) 0x01;
        pkt[29] = (skipValidation == 0) ? (byte) 0x00 : (byte) 0x01;
        pkt[30] = (advancedMeasurement == 0) ? (byte) 0x00 : (byte) 0x01;

        startTimeout(35, 4000L, 35, 64, 65);
        protocol.sendData(deviceMac, pkt);
    }

    public void clearSpecifiedUsersAll() {
        startTimeout(35, 4000L, 35);
        // Uses the specify-users command with a user count of 0 and no user fields; its result
        // arrives as code 35.
        protocol.sendData(deviceMac, new byte[]{(byte) 0xA9, 0x23, 0x00});
    }

    public void startHeartrateMeasure() {
        startTimeout(67, 4000L, 67);
        protocol.sendData(deviceMac, new byte[]{(byte) 0xA9, 67});
    }

    public void stopHeartrateMeasure() {
        startTimeout(68, 4000L, 68);
        protocol.sendData(deviceMac, new byte[]{(byte) 0xA9, 68});
    }

    /**
     * Left empty: this class handles only command-coded data delivered through haveNewData.
     */
    @Override
    public void haveNewDataUuid(String mac, byte[] data) {
    }
}
