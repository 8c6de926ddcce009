/*
 * Drives a blood-pressure monitor over a byte command protocol. The public methods build frames
 * that start with 0xa1 and a command code and pass them to baseComm.sendData. haveNewData receives
 * every reply type, clears its timeout and routes the payload to a parse method, which turns it
 * into JSON for insCallback.onNotify. Offline history is a chained exchange: a count reply (0x40)
 * leads to getOfflineData, and 0x41 packets collect in pendingData until the last one, whose bytes
 * are split into 43-byte records in offlineRecords. When offlineSending is set, requestWaveData
 * walks those records and fetches 0x4B pressure chunks for records flagged as wavelet, then
 * reports all records at once.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.google.gson.Gson;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.control.ABPMControl;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each parser needs a minimum payload length, checked through hasLength, and returns quietly when
 * the check fails. Anything this class does not switch on is handed to A1InsSetCommon.haveNewData.
 */
public class A1InsSet_ABPM extends A1InsSetCommon{


    /**
     * Sequence byte of the previous pulse-wave packet. It is compared with the next packet's
     * sequence and then overwritten at the end of parseOnlinePulseWave.
     */
    private int lastWaveSeq = 0;
    /**
     * Offline payload bytes gathered from 0x41 packets, with each packet's two header bytes
     * dropped. It is reset to null once parseOfflineData has consumed it.
     */
    private byte[] pendingData;
    /**
     * Continuation markers (byte 5) of the 0x4B chunks received for the current record. Its size
     * is compared with the expected chunk count when the final chunk arrives.
     */
    private List<Byte> pressureIndexList = new ArrayList<>();
    /**
     * Pressure bytes gathered for the record at currentIndex. It becomes null again after they are
     * attached to that record with setPressureData.
     */
    private byte[] pressureBuffer;
    private IdentifyInterface identifyInterface;
    /**
     * Records parsed from offline packets that have not been reported yet. It is only replaced
     * with a new array after the historical_data_abpm notification is sent.
     */
    private JSONArray offlineRecords = new JSONArray();
    /**
     * Set by callers. When true, parsed offline records are held back so that pressure data can be
     * fetched for them, and requestWaveData clears it once every record has been visited.
     */
    public boolean offlineSending = false;
    /**
     * Position in offlineRecords whose pressure data is being fetched. requestWaveData sets it,
     * and parsePressureChunk advances it after each completed record.
     */
    private int currentIndex=0;

    public A1InsSet_ABPM(Context context, BaseComm comm, String userName, String mac, String deviceType,
                         InsCallback callback, BaseCommCallback commCallback, boolean useNewProtocol,
                         IdentifyInterface identifyInterface) {
        // All connection details go to the shared base class, which provides baseComm,
        // insCallback, deviceMac, deviceType and the inherited flags used below.
        super(context, comm, userName, mac, deviceType, callback, commCallback, useNewProtocol, identifyInterface);

        Log.p("", Log.Level.INFO, "", userName, mac, deviceType);


        // Keeps its own reference because each request here arms a reply timeout through it, and
        // haveNewData stops that timeout when a reply arrives.
        this.identifyInterface=identifyInterface;
    }




    /**
     * Maps protocol codes to readable names. haveNewData switches on the raw integer values, so
     * this enum is used there only to label the log line.
     */
    private enum Command{
        Unknown(0x00),

        Verification_Feedback(0xfb),
        Verification_Success(0xfd),
        Verification_Failed(0xfe),

        Get_BatteryLevel(0x20),	//获取电池电量
        Get_FunctionInfo(0x21),	//获取功能信息
        Set_DisplayUnit(0x26),
        Set_MeasureTime(0x27),
        Get_MeasureTime(0x28),
        Set_SchemeStatus(0x2e),
        Set_Alarm(0x2F),
        Get_AlarmSetting(0x2A),
        Get_AlarmType(0x2B),
        set_ID(0x2C),
        get_ID(0x2D),


        Get_OffLineDataNum(0x40),	//获取离线数据条数
        Get_OffLineData(0x41),	//获取离线数据
        DeleteAllMemory_Finish(0x44),    //删除设备所有测量值完成
        DeleteAllMemory_Confirm(0x45);

        int code;

        private Command(int code) {this.code = code;}

        /**
         * Linear search over all constants. Any code that is not listed, such as 0x3e or 0x4B,
         * maps to Unknown rather than null.
         */
        static Command fromCode(int code) {
            for (Command cmd : values()) {
                if(cmd.code==code)
                    return cmd;
            }
            return Unknown;
        }

        @Override
        public String toString() {
            return String.format("", name(), code);
        }
    }

    /**
     * 获取功能信息
     */
    @Override
    public void getFunctionInfo() {
        Log.p("", Log.Level.INFO, "getFunctionInfo");
        // Frame layout is 0xa1, 0x21, four bytes of UTC seconds and two bytes of the local UTC
        // offset in minutes, all big-endian.
        byte[] byteCmd1 = new byte[8];
        long utcTime = System.currentTimeMillis() / 1000;
        Log.p("", Log.Level.INFO, "getFunctionInfo",utcTime);
        byte[] bLongTime = new byte[4];
        // Writes the low 32 bits of the seconds value most significant byte first. For example,
        // 0x5F5E1000 gives 5F 5E 10 00.
        for (int i = 0; i < bLongTime.length; i++) {
            int offset = (bLongTime.length - 1 - i) * 8;
            bLongTime[i] = (byte) ((utcTime >> offset) & 0xff);
        }
        byteCmd1[0] = (byte) 0xa1;
        byteCmd1[1] = (byte) Command.Get_FunctionInfo.code;
        byteCmd1[2] = bLongTime[0];
        byteCmd1[3] = bLongTime[1];
        byteCmd1[4] = bLongTime[2];
        byteCmd1[5] = bLongTime[3];

        // The raw offset excludes daylight saving time. Milliseconds are converted to minutes, so
        // UTC+8 gives 480 (0x01E0).
        int timeZone = (short) (TimeZone.getDefault().getRawOffset() / 1000 / 60);
        // Negative offsets are encoded as a magnitude with bit 15 set. For -300 (UTC-5), ~(-300)
        // is 299, OR 0x8000 gives 0x812B, and adding 1 gives 0x812C, which is 0x8000 plus 300.
        if (timeZone < 0) {
            timeZone = (~(timeZone)) | 0x8000;
            timeZone += 1;
        }
        byte[] btemp = new byte[2];
        for(int i = 0; i < btemp.length; i++){
            int j = (2 - 1 - i) * 8;
            btemp[i] = (byte)((timeZone >> j) & 0xff);
        }
        byteCmd1[6] = btemp[0];
        byteCmd1[7] = btemp[1];
        // Arms a 4000 timeout keyed on 0x21, passing 0x21 and 0x38 as the reply codes. haveNewData
        // calls stopTimeoutFor with every reply type it receives.
        identifyInterface.startTimeout(Command.Get_FunctionInfo.code, 4000, Command.Get_FunctionInfo.code, 0x38);
        baseComm.sendData(deviceMac, byteCmd1);
    }

    /**
     * 获取离线数据
     */
    @Override
    public void getOfflineData() {
        // Called again by parseMultiPacket after each non-final 0x41 packet, and by
        // parseHistoricalNum when the device reports stored records while offlineDataRequested is
        // set.
        Log.p("", Log.Level.INFO, "getOfflineData");
        byte[] cmd = new byte[0];
        baseComm.sendData(deviceMac, cmd);
    }

    /**
     * 开始测量
     */
    @Override
    public void startMeasure() {
        Log.p("", Log.Level.INFO, "startMeasure");
        byte[] cmd = new byte[0];

        // Keyed on 0x31 and listing the measurement-phase replies: zeroing (0x30, 0x32), the 0x3a
        // to 0x3e progress and wave packets, the result (0x36), the interruption (0x37) and the
        // error (0x38).
        identifyInterface.startTimeout(0x31, 4000,
                0x30, 0x32, 0x3a, 0x3b, 0x3c, 0x3d, 0x3e,
                0x36, 0x37, 0x38);
        baseComm.sendData(deviceMac, cmd);
    }

    public void sendRequest() {
        Log.p("", Log.Level.INFO, "");
        byte[] cmd = new byte[0];
        baseComm.sendData(deviceMac, cmd);
    }

    public void getMeasureTime() {
        Log.p("", Log.Level.INFO, "getMeasureTime");
        byte[] cmd = new byte[0];
        baseComm.sendData(deviceMac, cmd);
    }

    /**
     * 删除所有记录
     */
    public void deleteAllMemory() {
        Log.p("", Log.Level.INFO, "deleteAllMemory");
        byte[] cmd = new byte[0];
        baseComm.sendData(deviceMac, cmd);
    }
    /**
     * 设置单位
     *
     * @param unit
     */
    public void setDisplayUnit(int unit) {
        Log.p("", Log.Level.INFO, "setDisplayUnit", unit);
        // Five-byte frame: the header, one unit byte and two zero bytes.
        byte[] cmd = new byte[5];
        cmd[0] = (byte) 0xa1;
        cmd[1] = (byte) Command.Set_DisplayUnit.code;
        // A unit of 1 sends 0x55. Any other value leaves byte 2 at its default of zero, so it
        // encodes the same as 0.
        if (unit == 1) {
            cmd[2] = (byte) 0x55;
        } else if (unit == 0) {
            cmd[2] = (byte) 0x00;
        }
        cmd[3] = (byte) 0x00;
        cmd[4] = (byte) 0x00;
        baseComm.sendData(deviceMac, cmd);
    }

    /**
     * 设置ID
     *
     * @param id
     */
    public void setIDString(String id) {
        Log.p("", Log.Level.INFO, "setIDString");
        // Uses the platform default charset, so the byte count can differ from the character
        // count. A null id throws before anything is sent.
        byte[] btemp = id.getBytes();
        byte[] cmd = new byte[btemp.length+3];
        cmd[0] = (byte) 0xa1;
        cmd[1] = (byte) Command.set_ID.code;
        // The length is stored in a single byte, so ids longer than 255 bytes have a length that
        // wraps, while the whole array is still copied after it.
        cmd[2] = (byte) btemp.length;
        System.arraycopy(btemp, 0, cmd, 3, btemp.length);
        baseComm.sendData(deviceMac, cmd);
    }

    /**
     * 设置测量方案
     */
    public void setLoopMeasureScheme(boolean isON, int time, List<ABPMControl.AutoMeasureTimeSetting> list) {
        // Frame: header, flag byte, interval byte, then four 4-byte time slots (20 bytes in all).
        // A null list throws at this log call.
        Log.p("", Log.Level.INFO, "setLoopMeasureScheme",isON,time,list.toString());
        byte[] cmd = new byte[20];
        cmd[0] = (byte)0xa1;
        cmd[1] = (byte) Command.Set_MeasureTime.code;
        int tem = 0;
        // Only bit 2 of the flag byte is used here. parseCycleMeasure reads the same bit back as
        // measure_is_medicine.
        if(isON){
            tem |= (1 << 2);
        }
        cmd[2] = (byte)tem;
        // Only the low 8 bits of time are kept, so values above 255 wrap.
        cmd[3] = (byte)time;
        ABPMControl.AutoMeasureTimeSetting[] settings = list.toArray(new ABPMControl.AutoMeasureTimeSetting[list.size()]);
        // Exactly four slots are written. Settings beyond the fourth are ignored, and missing ones
        // are filled with 0xFF, which parseCycleMeasure skips when reading the scheme back.
        for(int i = 0; i < 4; i++){
            if(i < settings.length){
                cmd[4 + i * 4 + 0] = (byte) settings[i].getHour();
                cmd[4 + i * 4 + 1] = (byte) settings[i].getMinute();
                cmd[4 + i * 4 + 2] = (byte) settings[i].getMeasureInterval();

                // The reminder and remeasure options become bits 0 to 5 of the slot's fourth byte.
                // For 08:30, interval 15, five-minute sound and ninety-second remeasure, the slot
                // is 08 1E 0F 12 (0x02 | 0x10).
                tem = 0;
                if(settings[i].isAheadFiveVibration()) {
                    tem |= 0x01;
                }
                if(settings[i].isAheadFiveSound()) {
                    tem |= 0x02;
                }
                if(settings[i].isAheadThirtyVibration()) {
                    tem |= 0x04;
                }
                if(settings[i].isAheadThirtySound()) {
                    tem |= 0x08;
                }
                if(settings[i].isNinetySecondRemeasure()) {
                    tem |= 0x10;
                }
                if(settings[i].isTenMinuteRemeasure()) {
                    tem |= 0x20;
                }
                cmd[4 + i * 4 + 3] = (byte)tem;
            }
            else{
                cmd[4 + i * 4 + 0] = (byte)0xFF;
                cmd[4 + i * 4 + 1] = (byte)0xFF;
                cmd[4 + i * 4 + 2] = (byte)0xFF;
                cmd[4 + i * 4 + 3] = (byte)0xFF;
            }
        }
        baseComm.sendData(deviceMac, cmd);
    }


    @Override
    public void haveNewData(int type, int dataLength, byte[] data) {
        // Every incoming type stops its pending timeout first, including types that are only
        // passed on to the base class.
        identifyInterface.stopTimeoutFor(type);
        Command cmd = Command.fromCode(type);
        Log.p("", Log.Level.DEBUG, "haveNewData", cmd, dataLength, ByteBufferUtil.Bytes2HexString(data));
        JSONObject resultObj = new JSONObject();
        switch (type) {

            case 0x20:
                parseBattery(data);
                break;
            case 0x21:
                if(data != null){
                    parseFunctionInfo(data);
                }
                else{
                    Log.w("", "getFunctionInfo error, returnData from device is null.");
                }
                break;
            case 0x26:
                insCallback.onNotify(deviceMac, deviceType, "action_set_unit_success_abpm", null);
                break;
            case 0x27:
                insCallback.onNotify(deviceMac, deviceType, "action_set_cycle_measure_success_abpm", null);
                break;
            case 0x28:
                if(data != null){
                    parseCycleMeasure(data);
                }
                else{
                    Log.w("", "get the setting of autoCircleMeasure error, returnData from device is null.");
                }
                break;
            case 0x2c:
                insCallback.onNotify(deviceMac, deviceType, "action_set_id_success_abpm", null);
                break;
            case 0x2d:
                if(data != null){
                    parseInformationId(data);
                }
                break;
            case 0x2e:
                insCallback.onNotify(deviceMac, deviceType, "action_change_current_scheme_status_success_abpm", null);
                break;
            case 0x30:   // 调零中
                insCallback.onNotify(deviceMac, deviceType, "action_zeroing_abpm",null);
                break;
            case 0x31:
                break;
            // Zeroing-complete, result (0x36) and error (0x38) replies are acknowledged with their
            // own type before they are parsed.
            case 0x32:
                sendAck((byte) type);
                insCallback.onNotify(deviceMac, deviceType, "action_zero_over_abpm", null); // 调零完成
                break;
            case 0x36:  //测量结果
                sendAck((byte) type);
                parseOnlineResult(data);
                break;
            case 0x37:
                insCallback.onNotify(deviceMac, deviceType, "action_interrupted_abpm", null);
                break;
            case 0x38:  //测量错误
                sendAck((byte) type);
                parseError(data);
                break;
            case 0x40:
                parseHistoricalNum(data);
                break;
            case 0x41:
                parseMultiPacket(data);
                break;
            // Sets the inherited measureEnded flag before notifying, so the base class can tell
            // that the measurement cycle has finished.
            case 0x3b:
                measureEnded = true;
                insCallback.onNotify(deviceMac, deviceType, "stop", null);
                break;
            case 0x45:
                insCallback.onNotify(deviceMac, deviceType, "action_delete_all_memory_success_abpm", null);
                break;
            case 0x3c:  //在线脉搏波
                parseOnlinePulseWave(data, false);
                break;
            case 0x3d:
                parseOnlinePulseWave(data, true);
                break;
            case 0x3e:  //在线压力
                if (!hasLength(data, 2)) {
                    break;
                }
                // A 12-bit style scaling of the 16-bit reading onto 0 to 300 with integer
                // division. A raw value of 2048 gives (614400 + 150) / 4096 = 150, and 4095 gives
                // 299.
                int press = (((data[0] & 0xff) * 256 + (data[1] & 0xff)) * 300 + 150) / 4096;
                try {
                    resultObj.put("blood_pressure_abpm", press);
                    insCallback.onNotify(deviceMac, deviceType, "action_online_pressure_abpm", resultObj.toString());
                } catch (JSONException e) {
                    Log.p("", Log.Level.WARN, "Exception", e.getMessage());
                }
                break;
            // Pressure chunk replying to requestPressureData during the offline wave walk.
            case 0x4B:
                parsePressureChunk(data);

                break;
            default:
                super.haveNewData(type, dataLength, data);
                break;
        }
    }

    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {
    }

    /**
     * Returns false for null as well as for short payloads, after logging one warning, so callers
     * need no separate null check.
     */
    private boolean hasLength(byte[] data, int length) {
        if (data == null || data.length < length) {
            Log.w("", "returnData from device is shorter than expected.");
            return false;
        }
        return true;
    }

    /**
     * Chunk layout: byte 4 holds the expected chunk count, and byte 5 holds the continuation
     * marker, where 0 means the final chunk. Bytes 2 and 3 echo the record index, and the samples
     * start at byte 6.
     */
    private void parsePressureChunk(byte[] data) {
        if (!hasLength(data, 6)) {
            return;
        }

        // The slice from index 6 to the last index, as returned by bytesCutt, is merged onto any
        // bytes already buffered for this record.
        byte[] bp_tem= ByteBufferUtil.bytesCutt(6,data.length-1,data);
        pressureBuffer = ByteBufferUtil.BufferMerger(pressureBuffer, bp_tem);
        // On the final chunk, the record is complete only if the number of non-final chunks seen
        // equals byte 4. For example, with byte 4 set to 3, the chunks marked 1, 2 and 3 must all
        // have arrived before the one marked 0.
        if(data[5]==0x00){
            // When complete, the bytes are stored on the current record, the walk moves on through
            // requestWaveData, and the chunk state is cleared for the next record.
            if(pressureIndexList.size()==data[4]){
                if (pressureBuffer!=null){
                    setPressureData(currentIndex,pressureBuffer);
                    currentIndex++;
                    requestWaveData(currentIndex);
                    pressureBuffer=null;
                    pressureIndexList=new ArrayList<>();
                }
            }else {
                // On a count mismatch, the marker list is reset and the same record index is
                // requested again with type 0x01.
                pressureIndexList = new ArrayList<>();
                int pressVoice = (data[2] & 0xff) * 256 + (data[3] & 0xff);
                requestPressureData(pressVoice,(byte)0x01);

            }
        }else {
            // A non-final chunk records its marker and asks for the next chunk of the same index
            // with type 0x02.
            pressureIndexList.add(data[5]);
            int pressVoice = (data[2] & 0xff) * 256 + (data[3] & 0xff);
            requestPressureData(pressVoice,(byte)0x02);
        }


    }

    /**
     * Packet layout: byte 1 is zero on the last packet, and the record bytes start at index 2.
     * Non-final packets trigger another getOfflineData request.
     */
    private void parseMultiPacket(byte[] data) {
        if (!hasLength(data, 2)) {
            return;
        }

        // Keeps the bytes from index 2 on and appends them to pendingData, so the records from all
        // packets form one continuous buffer.
        byte[] byteso= ByteBufferUtil.bytesCutt(2,data.length-1,data);
        pendingData = ByteBufferUtil.BufferMerger(pendingData, byteso);
        if(data[1] == (byte)0){
            if(pendingData != null){
                parseOfflineData(pendingData);
                pendingData = null;
            }
        }
        else getOfflineData();

    }

    /**
     * Error text comes from the inherited getErrorDescription for the unsigned code in byte 0.
     */
    private void parseError(byte[] data) {
        if (!hasLength(data, 1)) {
            return;
        }
        int errorCode = data[0] & 0xff;

        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("type", deviceType);
            resultObj.put("error", errorCode);
            resultObj.put("description", getErrorDescription(errorCode));
            insCallback.onNotify(deviceMac, deviceType, "error_bp", resultObj.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     * Result layout: systolic, diastolic, pulse, then two flag bytes where any nonzero value
     * counts as true.
     */
    private void parseOnlineResult(byte[] data) {
        if (!hasLength(data, 5)) {
            return;
        }
        // Counted as an online measurement (point type 1). parseOfflineData uses type 2.
        StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceMac);
        int systolic = data[0] & 0xff;
        int diastolic = data[1] & 0xff;
        int pulse = data[2] & 0xff;
        int IHB = data[3] & 0xff;
        int MOV = data[4] & 0xff;
        int press = systolic + diastolic;
        long tID = ByteBufferUtil.getTs();
        long ts = System.currentTimeMillis() / 1000;
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("", press);
            resultObj.put("", diastolic);
            resultObj.put("heartRate", pulse);
            if (IHB == 0) {
                resultObj.put("", false);
            } else {
                resultObj.put("", true);
            }
            if (MOV == 0) {
                resultObj.put("", false);
            } else {
                resultObj.put("", true);
            }
            // The id is an MD5 of the device MAC, the decimal sum of systolic, pulse and diastolic
            // (120, 70 and 80 give "270"), and the timestamp from getTs.
            resultObj.put("dataID", MD5.md5String(ByteBufferUtil.getBPDataID(deviceMac, "" + (systolic + pulse + diastolic), tID)));
            insCallback.onNotify(deviceMac, deviceType, "action_online_result_abpm", resultObj.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     * Needs 9 bytes. Bytes 3 and 5 are not read, byte 1 is a feature bitmap, and bytes 4 and 6
     * carry further feature bits.
     */
    private void parseFunctionInfo(byte[] data) {
        if (!hasLength(data, 9)) {
            return;
        }
        // Byte 1, bit by bit from 0x01 to 0x80: upper-arm, arm, angle sensor, power-off, offline,
        // delete allowed, HSD and auto-cycle.
        int state = data[0] & 0xff;
        boolean isUpairMeasure = ((data[1] & 0x01) != 0);
        boolean isArmMeasure = ((data[1] & 0x02) != 0);
        boolean haveAngleSensor = ((data[1] & 0x04) != 0);
        boolean havePoweroff = ((data[1] & 0x08) != 0);
        boolean haveOffline = ((data[1] & 0x10) != 0);
        boolean allowDeleteOfflineData = ((data[1] & 0x20) != 0);
        boolean haveHSD = ((data[1] & 0x40) != 0);
        boolean isAutoCycleMeasure = ((data[1] & 0x80) != 0);
        int memoryGroup = data[2] & 0xff;
        // Bit 0x10 of byte 4 says whether the unit setting exists, and bit 0x20 gives the current
        // unit as 1 or 0, the same 1/0 values that setDisplayUnit accepts.
        boolean haveShowUnitSetting = ((data[4] & 0x10) != 0);
        int showUnit = ((data[4] & 0x20) != 0) ? 1 : 0;

        boolean isMultiUpload = ((data[6] & 0x02) != 0);
        boolean isAutoupdate = ((data[6] & 0x04) != 0);
        boolean hasActivityDetection = ((data[6] & 0x08) != 0);
        boolean hasAlarmSetting = ((data[6] & 0x10) != 0);
        boolean hasPressureTransmission = ((data[6] & 0x20) != 0);
        // Big-endian 16-bit capacity. For example, bytes 01 F4 give 500.
        int maxCapacity = (data[7] & 0xff) * 256 + (data[8] & 0xff);


        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("function_operating_state", state);
            resultObj.put("function_is_upair_measure", isUpairMeasure);
            resultObj.put("function_is_arm_measure", isArmMeasure);
            resultObj.put("function_have_angle_sensor", haveAngleSensor);
            resultObj.put("function_have_poweroff", havePoweroff);
            resultObj.put("function_have_offline", haveOffline);
            resultObj.put("function_allow_delete_offlinedata", allowDeleteOfflineData);
            resultObj.put("function_have_hsd", haveHSD);
            resultObj.put("function_is_autocycle_measure", isAutoCycleMeasure);
            resultObj.put("function_memory_group", memoryGroup);
            resultObj.put("function_max_memory_capacity", maxCapacity);
            resultObj.put("function_have_show_unit_setting", haveShowUnitSetting);
            resultObj.put("function_show_unit", showUnit);
            resultObj.put("function_is_multi_upload", isMultiUpload);
            resultObj.put("function_is_auto_update", isAutoupdate);
            resultObj.put("function_have_activity_detection", hasActivityDetection);
            resultObj.put("function_have_alarm_setting", hasAlarmSetting);
            resultObj.put("function_have_pressure_transmission", hasPressureTransmission);
            insCallback.onNotify(deviceMac, deviceType, "action_function_information_abpm", resultObj.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     * parse get offline data
     *
     * @param data
     */
    private void parseOfflineData(byte[] data) {
        // Fixed 43-byte records: index (2), time (4), second time field (2), systolic, diastolic,
        // pulse, flag byte, status byte, then 15 two-byte activity intervals. Trailing bytes that
        // do not fill a record are ignored.
        int recordSize = 43;
        int dataSize = data.length;
        int recordCount = dataSize / recordSize;

        for (int count = 0; count < recordCount; count++) {
            int offset = count * recordSize;
            // Big-endian record index. requestPressureData later sends it back to the device.
            int dataIndex = ((data[offset + 0] & 0xff) << 8) + (data[offset + 1] & 0xff);
            long measurementTime = ((data[offset + 2] & 0xff) << 24) + ((data[offset + 3] & 0xff) << 16)
                    + ((data[offset + 4] & 0xff) << 8) + (data[offset + 5] & 0xff);
            long measurementTime2 = ((data[offset + 6] & 0xff) << 8) + (data[offset + 7] & 0xff);
            int systolic = data[offset + 8] & 0xff;
            int diastolic = data[offset + 9] & 0xff;
            int press = systolic + diastolic;
            int pulse = data[offset + 10] & 0xff;
            // Byte 11 packs every flag. For example, 0x8B gives IHB true, activity limit 0, MOV
            // false, auto true, remeasure mode 1 and wavelet true.
            boolean IHB = ((data[offset + 11] & 0x80) != 0);
            boolean MOV = ((data[offset + 11] & 0x10) != 0);
            boolean autoMeasure = ((data[offset + 11] & 0x08) >> 3) != 0;
            int activityStrengthUpperLimit = (data[offset + 11] & 0x60) >> 5;
            int remeasureMode = (data[offset + 11] & 0x06) >> 1;
            boolean wavelet = ((data[offset + 11] & 0x01) != 0);
            // Byte 12: bit 7 marks a failed measurement, and the low 7 bits are its error code.
            boolean isFailed= ((data[offset + 12] & 0xff&0x80) != 0);
            int errorCode = ((data[offset + 12] & 0xff&0x7f));

            JSONArray activeStrengthList = new JSONArray();
            // Intervals occupy bytes 13 to 42. In each pair, the high nibble of the first byte is
            // the level, bit 3 of it is the sleeping flag, and the second byte is the angle.
            for (int i = 0; i < 15; i++) {
                JSONObject intervalObj = new JSONObject();
                try {
                    intervalObj.put("level",
                            (data[offset + 2 * i + 13] & 0xf0) >> 4);
                    intervalObj.put("sleeping",
                            (data[offset + 2 * i + 13] & 0x08) >> 3);
                    intervalObj.put("angle",
                            data[offset + 2 * i + 1 + 13] & 0xff);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activeStrengthList.put(intervalObj);
            }
            // Same MD5 scheme as online results, but keyed on the record's own measurement time,
            // so the same stored record yields the same id on every download.
            String dataid = MD5.md5String(ByteBufferUtil.getBPDataID(deviceMac, "" + (systolic + pulse + diastolic), measurementTime));
            // Counted as an offline measurement (point type 2), with the time passed through
            // TS2String.
            StatisticalManager.getInstance().statisticalPoint(2, ByteBufferUtil.TS2String(measurementTime), deviceType, deviceMac);
            JSONObject recordObj = new JSONObject();
            try {
                recordObj.put("data_index", dataIndex);
                recordObj.put("measurement_time", measurementTime2);
                recordObj.put("measurement_time", measurementTime);
                recordObj.put("", press);
                recordObj.put("", diastolic);
                recordObj.put("heartRate", pulse);
                recordObj.put("", IHB);
                recordObj.put("", activityStrengthUpperLimit);
                recordObj.put("measure_Body_Movement", MOV);
                recordObj.put("auto_measure", autoMeasure);
                recordObj.put("remeasure_mode", remeasureMode);
                recordObj.put("wavelet", wavelet);
                recordObj.put("is_failed", isFailed);
                recordObj.put("error_code", errorCode);
                recordObj.put("activity_strength_list", activeStrengthList);
                recordObj.put("dataID", dataid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Records from successive downloads keep accumulating here until a notification sends
            // them out and the array is replaced.
            offlineRecords.put(recordObj);
        }

        // With offlineSending set, reporting is deferred until requestWaveData has visited every
        // record. Otherwise the whole accumulated array is sent now and cleared.
        if (offlineSending) {
            requestWaveData(0);
        } else {
            JSONObject resultObj = new JSONObject();
            try {

                resultObj.put("data", offlineRecords);
                insCallback.onNotify(deviceMac, deviceType, "historical_data_abpm", resultObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            offlineRecords = new JSONArray();
        }
    }
    /**
     * Asks for pressure data of one stored record. Type 0x01 starts or restarts a record, and 0x02
     * asks for the next chunk.
     */
    private void requestPressureData(final int index, byte type) {
        Log.p("", Log.Level.INFO, "getPressureData");
        // Frame: 0xa1, 0x4b, the inherited commandMode, the index as two bytes, then the type.
        // Index 300 is sent as 01 2C.
        byte[] cmd = new byte[] {(byte)0xa1, (byte)0x4b, (byte)commandMode, (byte)(index / 256), (byte)(index % 256), type};
        baseComm.sendData(deviceMac, cmd);
    }

    /**
     * Attaches the bytes as a hex string to record i. An index outside offlineRecords raises
     * JSONException, which is only printed.
     */
    private void setPressureData(int i,byte[] data) {
        try {
            offlineRecords.getJSONObject(i).put("pressure_data", ByteBufferUtil.Bytes2HexString(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs 8 bytes: sequence, two pressure bytes scaled as in the 0x3e case, and five wave
     * samples.
     */
    private void parseOnlinePulseWave(byte[] data, boolean isBP) {
        if (!hasLength(data, 8)) {
            return;
        }
        int wave_seq = data[0] & 0xff;
        int techPres = (((data[1] & 0xff) * 256 + (data[2] & 0xff)) * 300 + 150) / 4096;
        String waveStr = "" ;
        String p1 = "" ;
        String p2 = "" ;
        String p3 = "" ;

        String p5 = "" ;
        String p6 = "" ;
        // Expects either the successor of the last sequence or a restart at 0 when the last was
        // not 0xff. Both branches produce the same string, so bytes 10 20 30 40 50 become
        // [10,20,30,40,50].
        if(wave_seq == 0x00 && lastWaveSeq != 0xff || wave_seq == lastWaveSeq + 1){
            int[] pressuresx = new int[5];
            for (int i = 3; i < 8; i++) {
                int pressx = data[i] & 0xff;
                pressuresx[i - 3] = pressx;
            }
            p1 = String.valueOf(pressuresx[0] & 0xff);
            p2 = String.valueOf(pressuresx[1] & 0xff);
            p3 = String.valueOf(pressuresx[2] & 0xff);
            p5 = String.valueOf(pressuresx[3] & 0xff);
            p6 = String.valueOf(pressuresx[4] & 0xff);
            waveStr = "[" + p1 + "," + p2 + "," + p3 + "," + p5 + "," + p6 + "]";
        }else{
            int[] pressures = new int[5];
            for (int i = 3; i < 8; i++) {
                int press = data[i] & 0xff;
                pressures[i - 3] = press;
            }
            p1 = "" + (pressures[0] & 0xff);
            p2 = "" + (pressures[1] & 0xff);
            p3 = "" + (pressures[2] & 0xff);
            p5 = "" + (pressures[3] & 0xff);
            p6 = "" + (pressures[4] & 0xff);
            waveStr = "[" + p1 + "," + p2 + "," +  p3 + "," + p5 + "," + p6 + "]";
        }
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("blood_pressure_abpm", techPres);
            resultObj.put("wave" ,waveStr);
            resultObj.put("heartbeat" ,isBP);
            insCallback.onNotify(deviceMac, deviceType, "online_pulse_wave_abpm", resultObj.toString());
        } catch (Exception e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
        // Stored only after the notification attempt, so the next packet is compared against this
        // one even if the JSON step failed.
        lastWaveSeq = wave_seq ;
    }

    /**
     * Needs 5 bytes: level, voltage (2 bytes) and remaining count (2 bytes), the last two
     * big-endian.
     */
    private void parseBattery(byte[] data) {
        if (!hasLength(data, 5)) {
            return;
        }
        int battery = data[0] & 0xff;
        // Levels of 0 or above 100 are reported as 100.
        if (battery <= 0 || battery > 100)
            battery = 100;

        int voltage = (data[1] & 0xff) * 256 + (data[2] & 0xff);
        int remainTime = (data[3] & 0xff) * 256 + (data[4] & 0xff);
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("battery", battery);
            resultObj.put("voltage", voltage);
            resultObj.put("remaining_times", remainTime);
            insCallback.onNotify(deviceMac, deviceType, "action_battery_abpm", resultObj.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     * Byte 0 is not read. The stored-record count is big-endian in bytes 1 and 2.
     */
    private void parseHistoricalNum(byte[] data) {
        if (!hasLength(data, 3)) {
            return;
        }
        int historicalNum = (data[1] & 0xff) * 256 + (data[2] & 0xff);
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("historical_num", historicalNum);
            insCallback.onNotify(deviceMac, deviceType, "action_historical_num_abpm", resultObj.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
        // Only continues the download when the inherited offlineDataRequested flag is set. A zero
        // count then ends it at once with an empty historical_data_abpm object, and no 0x41
        // request is sent.
        if (offlineDataRequested) {
            if (historicalNum == 0) {
                insCallback.onNotify(deviceMac, deviceType, "historical_data_abpm", (new JSONObject()).toString());
            } else {
                getOfflineData();
            }
        }
    }

    /**
     * Byte 0 is the length the device reports, and every remaining byte is decoded as UTF-8
     * without being trimmed to that length.
     */
    private void parseInformationId(byte[] data) {
        if (!hasLength(data, 1)) {
            return;
        }
        // Kept as a signed byte, so a reported length above 127 goes into the JSON as a negative
        // number.
        byte infoID_length = data[0];
        byte[] bt_information_id=new byte[data.length-1];
        System.arraycopy(data,1,bt_information_id,0,bt_information_id.length);

        String  information_id=null;
        try {
            information_id=new String(bt_information_id,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject obj=new JSONObject();
        try {
            obj.put("length_ID",infoID_length);
            obj.put("information_id",information_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(deviceMac, deviceType, "", obj.toString());
    }

    /**
     * Needs 8 header bytes, followed by up to four 4-byte slots in the layout setLoopMeasureScheme
     * writes.
     */
    private void parseCycleMeasure(byte[] data) {
        if (!hasLength(data, 8)) {
            return;
        }
        byte status = data[0];

        // The low two bits are the status. Bit 2 is the same flag setLoopMeasureScheme sets from
        // isON.
        int measure_status = status & 3;

        boolean measure_is_medicine = (status & 4) != 0;

        int get_measure_time_interval = data[1] & 255;


        byte[] actual_measure_time=new byte[4];
        byte[] actual_measure_timezone=new byte[2];
        System.arraycopy(data,2,actual_measure_time,0,actual_measure_time.length);
        System.arraycopy(data,6,actual_measure_timezone,0,actual_measure_timezone.length);

        // Big-endian 32-bit time, built with the same byte order as the time getFunctionInfo
        // sends.
        long measure_time = (actual_measure_time[0] & 0xff) * 256 * 256 * 256 + (actual_measure_time[1] & 0xff) * 65536 + (actual_measure_time[2] & 0xff) * 256 + (actual_measure_time[3] & 0xff);
        // Read as unsigned 16 bits with no sign decoding, so a negative offset sent as 0x812C
        // arrives here as 33068.
        long measure_timezone = (actual_measure_timezone[0] & 0xff) * 256 + (actual_measure_timezone[1] & 0xff);

        JSONArray jsonarray = new JSONArray();


        // Slot i starts at byte 8 + 4i. Reading stops at the first slot the payload cannot fully
        // hold.
        for(int i=0;i<4;i++){
            int startPrt=i*4+8;
            if (data.length < startPrt + 4)
                break;
            byte s_hour=data[startPrt];
            // A slot is skipped if its hour, minute or period byte is 0xFF, the filler
            // setLoopMeasureScheme writes for unused slots.
            if ((s_hour & 0xff)==0xFF)
                continue;
            byte s_minute=data[startPrt+1];
            if ((s_minute & 0xff)==0xFF)
                continue;
            byte s_period=data[startPrt+2];
            if ((s_period & 0xff)==0xFF)
                continue;
            byte s_AlarmType=data[startPrt+3];
            ABPMControl.AutoMeasureTimeSetting setting = new ABPMControl.AutoMeasureTimeSetting(s_hour & 0xff, s_minute & 0xff, s_period & 0xff,
                    (s_AlarmType & 1) != 0,
                    (s_AlarmType & 2) != 0, (s_AlarmType & 4) != 0, (s_AlarmType & 8) != 0, (s_AlarmType & 16) != 0, (s_AlarmType & 32) != 0);

            try {
                // The setting is serialized with Gson and reparsed, so the JSON field names follow
                // AutoMeasureTimeSetting's fields.
                jsonarray.put(new JSONObject(new Gson().toJson(setting)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject obj=new JSONObject();
        try {
            obj.put("measure_status",measure_status);
            obj.put("measure_is_medicine",measure_is_medicine);
            obj.put("get_measure_time_interval",get_measure_time_interval);
            obj.put("actual_measure_time",measure_time);
            obj.put("actual_measure_timezone",measure_timezone);
            obj.put("period_setting",jsonarray);
            insCallback.onNotify(deviceMac, deviceType, "action_get_cycle_measure_abpm", obj.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }

    }

    /**
     * Walks offlineRecords from index i. Each wavelet record sends one pressure request and waits
     * for parsePressureChunk to continue the walk, and other records are skipped recursively.
     */
    private void requestWaveData(int i) {
        // Past the end, all records are reported together, and the walk state is reset, including
        // offlineSending.
        if (i>=offlineRecords.length()){
            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("data", offlineRecords);
                insCallback.onNotify(deviceMac, deviceType, "historical_data_abpm", resultObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            offlineRecords=new JSONArray();
            currentIndex=0;
            offlineSending=false;
        }else {

            // Stored so that parsePressureChunk attaches the incoming bytes to this record and
            // resumes from the next one.
            currentIndex=i;
            try {
                JSONObject jsonObject = offlineRecords.getJSONObject(i);
                Boolean b_wavelet = jsonObject.getBoolean("wavelet");
                int data_index=jsonObject.getInt("data_index");
                if (b_wavelet){
                    requestPressureData(data_index,(byte)0x01);
                }else {
                    // Records without a wavelet are skipped by recursing, so a long run of them
                    // adds one stack frame each. A JSONException on a record is printed and ends
                    // the walk there.
                    requestWaveData(i+1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
