/*
 * Decodes frames from a measuring device into JSON events passed to insCallback, keyed by action
 * names such as "historicaldata_bp", "battery_bp" and "function_info_bp". haveNewData stops the
 * pending timeout for each incoming command, then dispatches on the command byte; codes it does
 * not handle go to A1InsSetCommon. Historical records arrive over several frames and are appended
 * to dataBuffer until a frame marks the end, then parsed in one pass and cleared. The inherited
 * protocolString selects between 10-byte and 11-byte record layouts, the matching request command,
 * and the basic or extended function-info parser.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A1InSet_KN550BT extends A1InsSetCommon {
    private static final String TAG = "A1InSet_KN550BT";
    /**
     * Accumulates history payloads across frames; it is null between transfers and reset after
     * each parse.
     */
    private byte[] dataBuffer;
    private IdentifyInterface identifyInterface;

    public A1InSet_KN550BT(Context context, BaseComm comm, String userName, String mac, String deviceType,
            InsCallback insCallback, BaseCommCallback commCallback, boolean isAuthDevice,
            IdentifyInterface identifyInterface) {
        super(context, comm, userName, mac, deviceType, insCallback, commCallback, isAuthDevice, identifyInterface);
        Log.p(TAG, Log.Level.INFO, "A1InSet_KN550BT——Constructor", userName, mac, deviceType);
        this.identifyInterface = identifyInterface;
    }


    /**
     * Parses 10-byte records from dataBuffer (raw is passed the same buffer) and sends them as one
     * "historicaldata_bp" array. Any trailing bytes short of a full record are ignored.
     */
    private void parseHistoricalData(byte[] raw) {
        String sTime;
        int systolic;
        int diastolic;
        int pulse;
        boolean hasAHR;
        boolean hasBPC;

        JSONArray jArray = new JSONArray();

        int countData = raw.length / 10;

        for (int i = 0; i < countData; i++) {
            // The high bits of the year and month bytes carry flags, so only the low 7 bits are
            // date values. For example, a year byte of 0x8A gives year 10 with the arrhythmia flag
            // set.
            int year = dataBuffer[i * 10 + 0] & 0x7F;
            int month = dataBuffer[i * 10 + 1] & 0x7F;
            int day = dataBuffer[i * 10 + 2] & 0xFF;
            int hour = dataBuffer[i * 10 + 3] & 0xFF;
            int min = dataBuffer[i * 10 + 4] & 0xFF;

            sTime = "20" + year + "-"
                    + String.format(Locale.US, "%02d", month) + "-"
                    + String.format(Locale.US, "%02d", day) + " "
                    + String.format(Locale.US, "%02d", hour) + ":"
                    + String.format(Locale.US, "%02d", min) + ":" + "00";

            // Systolic is the sum of byte 5 and byte 6, and byte 6 alone is diastolic.
            systolic = (dataBuffer[(i * 10 + 5 + 0)] & 0xFF) + (dataBuffer[i * 10 + 5 + 1] & 0xFF);
            diastolic = (dataBuffer[i * 10 + 5 + 1] & 0xFF);
            pulse = (dataBuffer[i * 10 + 5 + 2] & 0xFF);

            hasAHR = false;
            hasBPC = false;
            if ((dataBuffer[i * 10 + 0] & 0xFF & 0x80) != 0) {
                hasAHR = true;
            }
            if ((dataBuffer[i * 10 + 1] & 0xFF & 0x80) != 0) {
                hasBPC = true;
            }
            // The record ID is the MD5 of an ID built from the MAC, the sum of systolic and pulse,
            // and the timestamp. The same reading therefore yields the same dataID each time it is
            // uploaded.
            String Md5String = MD5.md5String(ByteBufferUtil.getBPDataID(deviceMac, "" + (systolic + pulse),
                    ByteBufferUtil.String2TS(sTime)));
            StatisticalManager.getInstance().statisticalPoint(2, sTime, deviceType, deviceMac);
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("time", sTime);
                jobj.put("sys", systolic);
                jobj.put("dia", diastolic);
                jobj.put("heartRate", pulse);
                jobj.put("arrhythmia", hasAHR);
                jobj.put("hsd", hasBPC);
                jobj.put("dataID", Md5String);
            } catch (JSONException jserr) {
                jserr.printStackTrace();
            }
            jArray.put(jobj);
        }
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("data", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(deviceMac, deviceType, "historicaldata_bp", jsonInfo.toString());
    }

    /**
     * Parses 11-byte records: six full date-time bytes, then pressure bytes, pulse, scheme ID and
     * a flag byte. Trailing bytes short of a record are ignored.
     */
    private void parseHistoricalDataWithScheme(byte[] raw) {
        String sTime;
        int systolic;
        int diastolic;
        int pulse;
        int scheme_id;
        boolean hasAHR;
        boolean afterEating_bp;
        boolean timeCalibration;
        JSONArray jArray = new JSONArray();
        int countData = raw.length / 11;
        int offset = 0;
        for (int i = 0; i < countData; i++) {
            int year = dataBuffer[i * 11 + 0] & 0xFF;
            int month = dataBuffer[i * 11 + 1] & 0xFF;
            int day = dataBuffer[i * 11 + 2] & 0xFF;
            int hour = dataBuffer[i * 11 + 3] & 0xFF;
            int min = dataBuffer[i * 11 + 4] & 0xFF;
            int second = dataBuffer[i * 11 + 5] & 0xFF;

            sTime = "20" + year + "-"
                    + String.format(Locale.US, "%02d", month) + "-"
                    + String.format(Locale.US, "%02d", day) + " "
                    + String.format(Locale.US, "%02d", hour) + ":"
                    + String.format(Locale.US, "%02d", min) + ":"
                    + String.format(Locale.US, "%02d", second);
            // The measurement fields start right after the six date-time bytes.
            offset = 6;

            systolic = (dataBuffer[i * 11 + offset + 0] & 0xFF) + (dataBuffer[i * 11 + offset + 1] & 0xFF);
            diastolic = (dataBuffer[i * 11 + offset + 1] & 0xFF);
            pulse = (dataBuffer[i * 11 + offset + 2] & 0xFF);
            scheme_id = (dataBuffer[i * 11 + offset + 3] & 0xFF);

            hasAHR = false;
            afterEating_bp = false;
            timeCalibration = false;
            // mask for kn550bt
            if ((dataBuffer[i * 11 + offset + 4] & 0x80) != 0) {
                hasAHR = true;
            }

            // Flag bit 0x10 is reported under the key "body_movement".
            if ((dataBuffer[i * 11 + offset + 4] & 0x10) != 0) {
                afterEating_bp = true;
            }

            String Md5String = MD5.md5String(ByteBufferUtil.getBPDataID(deviceMac, "" + (systolic + pulse),
                    ByteBufferUtil.String2TS(sTime)));

            StatisticalManager.getInstance().statisticalPoint(2, sTime, deviceType, deviceMac);

            JSONObject jobj = new JSONObject();
            try {
                jobj.put("time", sTime);
                jobj.put("sys", systolic);
                jobj.put("dia", diastolic);
                jobj.put("heartRate", pulse);
                jobj.put("scheme_id", scheme_id);
                jobj.put("arrhythmia", hasAHR);
                jobj.put("body_movement", afterEating_bp);
                jobj.put("dataID", Md5String);
                // The firmware version is read again for every record. "time_calibration" is added
                // only when compareFirmwareVersion returns 1, that is, for versions above 2.0.0,
                // and it comes from bit 0x01 of the flag byte.
                String newFirmwareVersion = iHealthDevicesManager.getInstance().getDevice(deviceMac).getAccessoryFirmwareVersion();
                int resultCode = compareFirmwareVersion(newFirmwareVersion, 200);
                if (resultCode == 1) {
                    if ((dataBuffer[i * 11 + offset + 4] & 0x01) != 0) {
                        timeCalibration = true;
                    }
                    jobj.put("time_calibration", timeCalibration);
                }
            } catch (JSONException jserr) {
                jserr.printStackTrace();
            }
            jArray.put(jobj);
        }
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("data", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(deviceMac, deviceType, "historicaldata_bp", jsonInfo.toString());
    }

    /**
     * 异常断测数据
     */
    private void handleErrorData(final byte[] raw) {
        // The first byte is the error code, and its description is looked up through
        // getErrorDescription.
        int error = raw[0] & 0xFF;

        JSONObject json = new JSONObject();
        try {
            json.put("type", deviceType);
            json.put("error", error);
            json.put("description", getErrorDescription(error));

            insCallback.onNotify(deviceMac, deviceType, "error_bp", json.toString());
        } catch (JSONException jsone) {
            Log.p(TAG, Log.Level.WARN, "Exception", jsone.getMessage());
        }
    }

    /**
     * 展示设置指令
     */
    private void handleShowConfig(byte[] raw) {
        // Bit 0x01 of the first byte is the backlight setting and bit 0x02 is the clock display.
        boolean is_backLight_on_bp = false;
        boolean is_clock_on_bp = false;
        int backLight_on_off = raw[0] & 0x01;
        int clock_on_off = raw[0] & 0x02;
        if (backLight_on_off != 0) {
            is_backLight_on_bp = true;
        }
        if (clock_on_off != 0) {
            is_clock_on_bp = true;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("is_backLight_on_bp", is_backLight_on_bp);
            info.put("is_clock_on_bp", is_clock_on_bp);
            insCallback.onNotify(deviceMac, deviceType, "action_show_config", info.toString());
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    /**
     * 获取时间
     */
    private void handleGetTime(byte[] raw) {
        // Six bytes hold year, month, day, hour, minute and second. The year is zero-padded to two
        // digits and prefixed with "20", so a year byte of 9 is written as "2009".
        int year = raw[0] & 0xFF;
        int month = raw[1] & 0xFF;
        int day = raw[2] & 0xFF;
        int hour = raw[3] & 0xFF;
        int minute = raw[4] & 0xFF;
        int second = raw[5] & 0xFF;
        JSONObject info = new JSONObject();
        try {
            info.put("date", "20"
                    + String.format(Locale.US, "%02d", year) + "-"
                    + String.format(Locale.US, "%02d", month) + "-"
                    + String.format(Locale.US, "%02d", day) + " "
                    + String.format(Locale.US, "%02d", hour) + ":"
                    + String.format(Locale.US, "%02d", minute) + ":"
                    + String.format(Locale.US, "%02d", second));
            insCallback.onNotify(deviceMac, deviceType, "action_get_time", info.toString());
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    /**
     * Returns -1, 0 or 1 as the version is below, equal to or above the given number. The first
     * three dot-separated parts are weighted 100, 10 and 1, so "2.0.1" is 201 and compares above
     * 200. A string with no digit.digit.digit pattern counts as older (-1).
     */
    private int compareFirmwareVersion(String localFirmwareVersion, int SERVER_FIRMWARE_VERSION) {
        Pattern p;
        boolean isMatch;
        String regex = "\\d\\.\\d\\.\\d";
        p = Pattern.compile(regex);
        isMatch = p.matcher(localFirmwareVersion).find();
        if (isMatch) {
            String strArr[] = localFirmwareVersion.split("\\.");
            int firmwareVersion = Integer.parseInt(strArr[0]) * 100 + Integer.parseInt(strArr[1]) * 10 + Integer.parseInt(strArr[2]);
            if (firmwareVersion < SERVER_FIRMWARE_VERSION) {
                return -1;
            } else if (firmwareVersion == SERVER_FIRMWARE_VERSION) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 新获取断测数据
     */
    private void requestOfflineData() {
        Log.p(TAG, Log.Level.INFO, "getOfflineData_new");
        // Request frame: prefix 0xA1, command 0x4A, the inherited commandMode, then two zero
        // bytes.
        byte[] buffer = new byte[]{
                (byte) 0xA1, (byte) 0x4A, (byte) commandMode,
                (byte) 0, (byte) 0
        };
        // Starts a 4000 ms timeout keyed on 0x4A, passing 0x4A and 0x38, which are the codes
        // haveNewData handles as history data and error. The next matching frame stops it through
        // stopTimeoutFor.
        identifyInterface.startTimeout(0x4A, 4000L, 0x4A, 0x38);
        baseComm.sendData(deviceMac, buffer);
    }

    /**
     * 电池电量
     */
    private void handleBattery(final byte[] raw) {
        int battery = raw[0] & 0xFF;
        // A reading of 0 or above 100 is reported as 100; for example, 0 and 150 both become 100.
        if (battery <= 0 || battery > 100) {
            battery = 100;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("battery", battery);

            insCallback.onNotify(deviceMac, deviceType, "battery_bp", json.toString());
        } catch (JSONException jsone) {
            Log.p(TAG, Log.Level.WARN, "Exception", jsone.getMessage());
        }
    }

    /**
     * 功能拓展
     */
    private void handleFunctionInfo(byte[] raw) {
        // A null payload sends no event at all.
        if (raw != null) {
            boolean upAirMeasureFlg, armMeasureFlg, haveAngleSensor, haveOffline, haveHSD, haveAngleSet, mutableUpload, selfUpdate;

            // Capability bits in byte 1 use 0x01, 0x02, 0x04, 0x10 and 0x40; byte 6 holds angle
            // setting, multiple upload and self update in bits 0x01, 0x02 and 0x04. Bytes 0 and 2
            // to 5 are not read.
            upAirMeasureFlg = (raw[1] & 0x01) != 0x00;
            armMeasureFlg = (raw[1] & 0x02) != 0x00;
            haveAngleSensor = (raw[1] & 0x04) != 0x00;
            haveOffline = (raw[1] & 0x10) != 0x00;
            haveHSD = (raw[1] & 0x40) != 0x00;
            haveAngleSet = (raw[6] & 0x01) != 0x00;
            mutableUpload = (raw[6] & 0x02) != 0x00;
            selfUpdate = (raw[6] & 0x04) != 0x00;

            JSONObject json = new JSONObject();
            try {
                json.put("upAirMeasureFlg", upAirMeasureFlg);
                json.put("armMeasureFlg", armMeasureFlg);
                json.put("haveAngleSensor", haveAngleSensor);
                json.put("haveOffline", haveOffline);
                json.put("haveHSD", haveHSD);
                json.put("haveAngleSet", haveAngleSet);
                json.put("mutableUpload", mutableUpload);
                json.put("selfUpdate", selfUpdate);
                insCallback.onNotify(deviceMac, deviceType, "function_info_bp", json.toString());
            } catch (JSONException jsone) {
                Log.p(TAG, Log.Level.WARN, "Exception", jsone.getMessage());
            }
        }
    }


    /**
     * 拓展功能
     */
    private void handleFunctionInfoExt(byte[] raw) {
        // Extended layout that needs at least 9 bytes; it reads bytes 0 to 4 and 6 to 8, and emits
        // under the same "function_info_bp" action as the basic parser.
        if (raw != null) {
            int function_operating_state;
            boolean upAirMeasureFlg, armMeasureFlg, haveAngleSensor, haveRepeatedlyMeasure, haveOffline, haveHSD, function_have_show_unit_setting, function_have_backLight_setting, function_have_clockShow_setting, haveAngleSet, mutableUpload, selfUpdate;
            int function_memory_group, function_max_memory_capacity, function_show_unit;
            function_operating_state = raw[0] & 0xFF;
            upAirMeasureFlg = (raw[1] & 0x01) != 0x00;
            armMeasureFlg = (raw[1] & 0x02) != 0x00;
            haveAngleSensor = (raw[1] & 0x04) != 0x00;
            haveRepeatedlyMeasure = (raw[1] & 0x80) != 0x00;
            haveOffline = (raw[1] & 0x10) != 0x00;
            haveHSD = (raw[1] & 0x40) != 0x00;

            function_memory_group = raw[2] & 0xFF;

            // Capacity is byte 3 as the low byte plus byte 7 times 256; for example, bytes 0x2C
            // and 0x01 give 44 + 256 = 300.
            function_max_memory_capacity = (raw[3] & 0xFF) + raw[7] * 256;

            function_have_show_unit_setting = (raw[4] & 0x10) != 0x00;
            // The unit is reported as 1 when bit 0x20 is set and 0 otherwise.
            function_show_unit = (raw[4] & 0x20) != 0x00 ? 1 : 0;

            haveAngleSet = (raw[6] & 0x01) != 0x00;
            mutableUpload = (raw[6] & 0x02) != 0x00;
            selfUpdate = (raw[6] & 0x04) != 0x00;
            function_have_backLight_setting = (raw[8] & 0x01) != 0x00;
            function_have_clockShow_setting = (raw[8] & 0x02) != 0x00;

            JSONObject json = new JSONObject();
            try {
                json.put("function_operating_state", function_operating_state);
                json.put("upAirMeasureFlg", upAirMeasureFlg);
                json.put("armMeasureFlg", armMeasureFlg);
                json.put("haveAngleSensor", haveAngleSensor);
                json.put("function_have_repeatedly_measure", haveRepeatedlyMeasure);
                json.put("haveOffline", haveOffline);
                json.put("haveHSD", haveHSD);

                json.put("function_memory_group", function_memory_group);
                json.put("function_max_memory_capacity", function_max_memory_capacity);

                json.put("function_have_show_unit_setting", function_have_show_unit_setting);
                json.put("function_show_unit", function_show_unit);

                json.put("haveAngleSet", haveAngleSet);
                json.put("mutableUpload", mutableUpload);
                json.put("selfUpdate", selfUpdate);

                json.put("function_have_backLight_setting", function_have_backLight_setting);
                json.put("function_have_clockShow_setting", function_have_clockShow_setting);

                insCallback.onNotify(deviceMac, deviceType, "function_info_bp", json.toString());
            } catch (JSONException jsone) {
                Log.p(TAG, Log.Level.WARN, "Exception", jsone.getMessage());
            }

        }
    }

    /**
     * 获取离线数据条数
     */
    private void handleOfflineNum(final byte[] raw) {
        // The record count is byte 1, and the inherited offlineDataRequested flag decides what
        // happens next. With a request pending, a count of 0 ends the transfer with an empty "{}"
        // history event, and a nonzero count starts fetching. With no request pending, only the
        // count is reported.
        int offlineNum = raw[1] & 0xFF;
        JSONObject json = new JSONObject();
        if (offlineNum == 0 && offlineDataRequested) {
            insCallback.onNotify(deviceMac, deviceType, "historicaldata_bp", json.toString());
        } else if (offlineNum != 0 && offlineDataRequested) {
            // The BPAV21 protocol fetches with command 0x4A; any other protocol uses the inherited
            // getOfflineData.
            if ("com.brivaza.BPAV21".equals(protocolString)) {
                requestOfflineData();
            } else {
                getOfflineData();
            }
        } else if (!offlineDataRequested) {
            try {
                json.put("offlinenum", offlineNum);
                insCallback.onNotify(deviceMac, deviceType, "offlinenum", json.toString());
            } catch (JSONException jsone) {
                Log.p(TAG, Log.Level.WARN, "Exception", jsone.getMessage());
            }
        }
    }

    /**
     * 获取断测数据
     */
    private void handleHistoricalData(final byte[] raw) {
        // Appends this frame's payload, starting at index 2, to dataBuffer. Byte 1 equal to 0
        // marks the last frame; any other value triggers a request for the next frame.
        boolean sign = false;
        dataBuffer = ByteBufferUtil.BufferMerger(dataBuffer,
                ByteBufferUtil.bytesCutt(2, raw.length - 1, raw));

        if (raw[1] == 0) {
            sign = true;
        }

        if (sign) {
            if (dataBuffer != null) {
                if ("com.brivaza.BPAV21".equals(protocolString)) {
                    parseHistoricalDataWithScheme(dataBuffer);
                } else {
                    parseHistoricalData(dataBuffer);
                }
                dataBuffer = null;
            }

            // Only firmware below 2.0.1 (compare result -1) calls finishOfflineData after the last
            // frame; newer firmware skips that call here.
            String newFirmwareVersion = iHealthDevicesManager.getInstance().getDevice(deviceMac).getAccessoryFirmwareVersion();
            int resultCode = compareFirmwareVersion(newFirmwareVersion, 201);
            if (resultCode == -1) {
                finishOfflineData();
            }

        } else {
            if ("com.brivaza.BPAV21".equals(protocolString)) {
                requestOfflineData();
            } else {
                getOfflineData();
            }
        }
    }

    @Override
    public void haveNewData(int command, int length, byte[] data) {
        Log.p(TAG, Log.Level.DEBUG, "haveNewData", String.format("0x%02X", command), length, ByteBufferUtil.Bytes2HexString(data));
        // The timeout for this command is stopped before dispatch, so any frame with that code
        // ends its wait, whether or not a handler below uses it.
        identifyInterface.stopTimeoutFor(command);
        switch (command) {
            case 0x20:
                handleBattery(data);
                break;
            case 0x21:
                // BPAV21 devices send the longer function-info layout, so they are parsed by
                // handleFunctionInfoExt.
                if ("com.brivaza.BPAV21".equals(protocolString)) {
                    handleFunctionInfoExt(data);
                } else {
                    handleFunctionInfo(data);
                }
            break;

            case 0x38:
                handleErrorData(data);
                break;

            // Commands 0x46 and 0x4A both carry history frames and share one handler; the layout
            // depends on protocolString, not on the command code.
            case 0x46:
                handleHistoricalData(data);
                break;

            case 0x47:
                // The end-of-history notice carries no payload, so null is passed as the message.
                insCallback.onNotify(deviceMac, deviceType, "get_historical_over_bp", null);
                break;

            case 0x4A:
                handleHistoricalData(data);
                break;

            case 0x40:
                handleOfflineNum(data);
                break;

            case 0x60:
                handleShowConfig(data);
                break;

            case 0x61:
                insCallback.onNotify(deviceMac, deviceType, "action_set_status_display_success", null);
                break;

            case 0x62:
                handleGetTime(data);
                break;

            default:
                super.haveNewData(command, length, data);
                break;
        }
    }
}
