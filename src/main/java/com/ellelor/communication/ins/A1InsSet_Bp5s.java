/*
 * Turns the blood pressure monitor's incoming protocol packets into JSON notifications, and builds
 * the command frames sent to it. haveNewData first stops the pending timeout for the arriving
 * protocol code. It then hands the bytes to a parser, which reads fixed byte offsets, builds a
 * JSONObject and passes it to insCallback.onNotify under an event name; during a measurement it
 * also re-arms a timeout that lists the codes allowed to come next. Commands are byte arrays that
 * start with 0xA1 and a command code; each arms a 4000 ms timeout through identifyInterface and is
 * sent through baseComm. Two fields carry state across calls: offLineDataOpen decides which
 * Bluetooth mode is set once the device answers 0x24, and lastWaveType links waveform packets. The
 * history download runs as a loop: a 0x40 count calls getOfflineData, and each 0x41 packet whose
 * byte 1 is nonzero calls requestTransferData for the next one.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protocol codes not matched in haveNewData fall through to A1InsSetCommon's haveNewData.
 */
public class A1InsSet_Bp5s extends A1InsSetCommon implements GetBaseCommProtocolCallback {

    // 全局变量:离线数据开关
    private boolean offLineDataOpen = true;// 默认为开
    // 上一个波形包的顺序号(用于连包)，0xff 表示尚未收到
    private int lastWaveType = 0xff;
    /**
     * Kept so this class can start and stop its own protocol timeouts; the same object is also
     * passed to the superclass.
     */
    private IdentifyInterface identifyInterface;

    public A1InsSet_Bp5s(Context context, BaseComm comm, String userName, String mac, String deviceType,
            InsCallback insCallback, BaseCommCallback baseCallback, boolean useNewProtocol,
            IdentifyInterface identify) {
        super(context, comm, userName, mac, deviceType, insCallback, baseCallback, useNewProtocol, identify);
        Log.p("", Log.Level.INFO, "", userName, mac, deviceType);
        this.identifyInterface = identify;
    }

    // 接收到数据1：整体解析历史数据包
    private void parseHistoryData(byte[] returnData) {
        // Records are 10 bytes each, and any tail shorter than 10 bytes is skipped; for example,
        // 25 bytes give 2 records and the last 5 bytes are ignored. An empty array still sends one
        // historicaldata_bp notification with an empty data array.
        JSONArray historicaldatas = new JSONArray();
        // 每次处理10个字节，一共处理 n = returnData.length/10 次
        int n = returnData.length / 10;
        for (int i = 0; i < n; i++) {

            // 每个数据点的index
            byte index = returnData[10 * i];
            // 每个数据点的type
            byte type = returnData[10 * i + 1];
            // 每个数据点的U32 时间戳
            long timestamp3 = returnData[10 * i + 2] & 0x000000FF;
            // Masking with 0xFF makes each byte 0..255, so the four bytes read as one unsigned
            // big-endian number.
            long timestamp2 = returnData[10 * i + 3] & 0x000000FF;
            long timestamp1 = returnData[10 * i + 4] & 0x000000FF;
            long timestamp0 = returnData[10 * i + 5] & 0x000000FF;
            // 把每个数据点重建成真实时间戳 计算方法 timestamp3*256*256*256+timestamp2*256*256+timestamp1*256+timestamp0
            if(timestamp3<0) {
            	long mask = 0xFFFF_FFFF_8000_0000L;
            	timestamp3 = ~timestamp3 | mask;
            	timestamp3 = timestamp3 + 1;
            }
            if(timestamp2<0) {
            	long mask = 0xFFFF_FFFF_8000_0000L;
            	timestamp2 = ~timestamp2 | mask;
            	timestamp2 = timestamp2 + 1;
            }
            if(timestamp1<0) {
            	long mask = 0xFFFF_FFFF_8000_0000L;
            	timestamp1 = ~timestamp1 | mask;
            	timestamp1 = timestamp1 + 1;
            }
            if(timestamp0<0) {
            	long mask = 0xFFFF_FFFF_8000_0000L;
            	timestamp0 = ~timestamp0 | mask;
            	timestamp0 = timestamp0 + 1;
            }
            // Big-endian join, for example bytes 0x00, 0x01, 0x00, 0x02 give 65536 + 2 = 65538.
            long correctTimeStamp = timestamp3 * 256 * 256 * 256 + timestamp2 * 256 * 256 + timestamp1 * 256
                    + timestamp0;
            // 每个数据点的压力值U8
            int they = returnData[10 * i + 6] & 0x000000FF;
            // 每个数据点的压力值U8
            int dy = returnData[10 * i + 7] & 0x000000FF;

            // 每个数据点的脉率U8
            int heartbeat = returnData[10 * i + 8] & 0x000000FF;

            // 每个数据点的Flag
            byte Flag = returnData[10 * i + 9];

            // 是否有不规则心跳  0：无不规则心跳，1：有不规则心跳
            boolean flag_have_ihb = (Flag & 0x80) != 0;
            // 心跳状态
            int flag_hsd_status = Flag & 0x60;

            // 体动信号 0：无体动 1：有体动
            boolean body_movement = (Flag & 0x10) != 0;

            // Logs one statistical point of type 2 for each record, carrying the record's
            // formatted time.
            StatisticalManager.getInstance().statisticalPoint(2,
                    ByteBufferUtil.TS2String(correctTimeStamp), deviceType, deviceMac);

            JSONObject object = new JSONObject();
            try {
                object.put("time", ByteBufferUtil.TS2String(correctTimeStamp));
                object.put("", they + dy);
                object.put("", dy);
                object.put("heartRate", heartbeat);
                object.put("heartbeat", heartbeat);

                object.put("flag_have_ihb", flag_have_ihb);
                object.put("flag_hsd_status", flag_hsd_status);
                object.put("body_movement", body_movement);
                // The ID hashes the MAC, the sum of the two pressure bytes and the pulse as a
                // decimal string, and the device timestamp; for 80, 70 and 60 the string part is
                // "210". The same record downloaded twice therefore gets the same dataID.
                String tem = ByteBufferUtil.getBPDataID(deviceMac, "" + (they + heartbeat + dy), correctTimeStamp);
                object.put("dataID", MD5.md5String(tem));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            historicaldatas.put(object);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("data", historicaldatas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One notification carries every record of this packet, not one per record.
        insCallback.onNotify(deviceMac, deviceType, "historicaldata_bp", result.toString());
    }

    // 接收到数据2：解析错误数据
    private void parseErrorData(byte[] returnData) {
        // Only the first byte is read, as an unsigned code; getErrorDescription comes from the
        // superclass.
        int errorCode = returnData[0] & 0x000000FF;

        JSONObject object = new JSONObject();
        try {
            object.put("error", errorCode);
            object.put("description", getErrorDescription(errorCode));
            insCallback.onNotify(deviceMac, deviceType, "error_bp", object.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * 解析测量结果
     */
    private void parseOnlineResult(byte[] returnData) {
        // Bytes 0..4 hold the two pressure bytes, the pulse and two flag bytes; here the
        // statistical point has type 1 and no time.
        StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceMac);
        int they = returnData[0] & 0x000000FF;
        int dy = returnData[1] & 0x000000FF;
        int heartbeat = returnData[2] & 0x000000FF;
        int flag_have_ihb = returnData[3] & 0x000000FF;
        int flag_hsd_status = returnData[4] & 0x000000FF;
        try {
            JSONObject object = new JSONObject();
            object.put("", they + dy);
            object.put("", dy);
            object.put("heartRate", heartbeat);
            if (flag_have_ihb == 0) {
                object.put("", false);
            } else {
                object.put("", true);
            }
            if (flag_hsd_status == 0) {
                object.put("", false);
            } else {
                object.put("", true);
            }
            // Unlike history records, the ID uses the phone's current time from getTs, so two
            // equal readings taken at different moments get different IDs.
            String tem = ByteBufferUtil.getBPDataID(deviceMac, "" + (they + heartbeat + dy), ByteBufferUtil.getTs());
            object.put("dataID", MD5.md5String(tem));
            insCallback.onNotify(deviceMac, deviceType, "online_result_bp", object.toString());
        } catch (JSONException e2) {
            Log.p("", Log.Level.WARN, "Exception", e2.getMessage());
        }
    }

    // 接收到数据3：解析波形数据包
    private void parsePulseWave(byte[] returnData, boolean isHeartbeat) {
        // Packet layout: byte 0 is the sequence number, bytes 1 and 2 are raw pressure, and the
        // rest are samples in two equal halves.
        int number = returnData[0] & 0x000000FF;// 当前波形的顺序号

        // Raw 16-bit big-endian pressure is scaled by 300/4096, and the added 150 rounds the
        // integer division; for example, raw 0x0800 = 2048 gives 614400 + 150 = 614550, and 614550
        // / 4096 = 150.
        int pressure = ((returnData[1] & 0x000000FF) * 256 + (returnData[2] & 0x000000FF)) * 300;
        pressure = (pressure + 150) / 4096;

        int returnDataLength = returnData.length;
        // Half of the sample bytes; for an 11-byte packet (11 - 3) >> 1 = 4. An odd leftover byte
        // is not used.
        int waveLength = (returnDataLength - 3) >> 1; // 一个波形数组有多少字节

        String wave = "[";
        // 当前波形序号连续，本包数据可直接拼接
        if ((lastWaveType == 0xff && number == 0) || (number == lastWaveType + 1)) {
            // In the in-sequence case only the first waveLength samples are emitted.
            for (int i = 3; i < waveLength + 3; i++) {
                wave += (returnData[i] & 0x000000FF) + ",";
            }
        } else {// 当前波形序号不连续，需要重新排列本包的两段波形数据
            // Out of sequence, the halves are swapped; for samples a, b, c, d with waveLength 2
            // the output is c, d, a, b.
            int[] wavetem = new int[waveLength * 2];
            for (int i = 3; i < waveLength * 2 + 3; i++) {
                wavetem[i - 3] = returnData[i] & 0x000000FF;
            }
            // 先取后半段，再取前半段
            for (int k = waveLength; k < waveLength * 2; k++) {
                wave += wavetem[k] + ",";
            }
            for (int j = 0; j < waveLength; j++) {
                wave += wavetem[j] + ",";
            }
        }
        // The wave is built as text, with a comma after each sample, for example "[12,34,]", and
        // is put into the JSON as a string value.
        wave = wave + "]";
        // 记录当前序号留以下次使用
        lastWaveType = number;
        JSONObject object = new JSONObject();
        try {
            object.put("pressure", pressure);
            object.put("wave", wave);
            // True when called for protocol 0x3D and false for 0x3C.
            object.put("heartbeat", isHeartbeat);
            insCallback.onNotify(deviceMac, deviceType, "online_pulsewave_bp", object.toString());
        } catch (Exception e2) {
            Log.p("", Log.Level.WARN, "Exception", e2.getMessage());
        }

    }

    // 接收到数据4：解析压力值
    private void parsePressure(byte[] returnData) {
        // Same 300/4096 scaling with rounding as in parsePulseWave, but the raw value is in bytes
        // 0 and 1.
        int pressure = ((returnData[0] & 0x000000FF) * 256 + (returnData[1] & 0x000000FF)) * 300;
        pressure = (pressure + 150) / 4096;

        JSONObject object = new JSONObject();
        try {
            object.put("pressure", pressure);
            insCallback.onNotify(deviceMac, deviceType, "online_pressure_bp", object.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    // 接收到数据5：解析电量
    private void parseBattery(byte[] returnData) {
        int batterycapacity = returnData[0] & 0x000000FF;
        // Readings outside 1..100 are reported as 100; for example, both 0 and 150 become 100.
        if ((batterycapacity <= 0) || (batterycapacity > 100)) {
            batterycapacity = 100;
        }

        // Byte 1 is passed through unchanged as batteryStatus.
        int batteryStatus = returnData[1] & 0x000000FF;
        JSONObject object = new JSONObject();
        try {
            object.put("battery", batterycapacity);
            object.put("batteryStatus", batteryStatus);
            insCallback.onNotify(deviceMac, deviceType, "battery_bp", object.toString());
        } catch (JSONException e) {
            Log.p("", Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    // 接收到数据6：血压计功能参数的事件报告
    private void parseFunctionInfo(byte[] returnData) {

        Log.v("", "returnData:" + ByteBufferUtil.Bytes2HexString(returnData));
        // Reads byte 0 as the state, byte 1 as capability bits, byte 2 as memory groups, byte 4 as
        // setting bits, byte 5 as machine bits, and bytes 7 and 8 as memory capacity. Bytes 3 and
        // 6 are not read, and an array shorter than 9 bytes throws ArrayIndexOutOfBoundsException.
        int function_operating_state = returnData[0] & 0x000000FF;

        // byte2
        int Byte2 = returnData[1];
        // Each flag tests one bit from bit 0 up to bit 7; only the low 8 bits are tested, so sign
        // extension of the byte does not change the results.
        boolean function_have_Revive = (Byte2 & 0x01) != 0;
        boolean function_have_delete = (Byte2 & 0x02) != 0;
        boolean function_have_moving = (Byte2 & 0x04) != 0;
        boolean function_have_power_off = (Byte2 & 0x08) != 0;
        boolean haveOffline = (Byte2 & 0x10) != 0;
        boolean function_user_can_delete_memory = (Byte2 & 0x20) != 0;
        boolean function_have_detect_arm = (Byte2 & 0x40) != 0;
        boolean function_have_body_movement = (Byte2 & 0x80) != 0;

        // 读取mem_cfg结构体
        int function_memory_group = returnData[2] & 0x000000FF;

        // function_setting_info
        int Byte4 = returnData[4];
        boolean function_have_reconnect_setting = (Byte4 & 0x01) != 0;
        boolean function_reconnect_open = (Byte4 & 0x02) != 0;
        boolean function_have_measure_offline = (Byte4 & 0x04) != 0;
        boolean function_measure_offline_open = (Byte4 & 0x08) != 0;
        boolean function_have_show_unit_setting = (Byte4 & 0x10) != 0;
        boolean function_show_unit = (Byte4 & 0x20) != 0;
        boolean function_bluetooth_open_mode = (Byte4 & 0x40) != 0;

        // func_info
        int byte5 = returnData[5];
        boolean function_if_abi_machine = (byte5 & 0x01) != 0;
        boolean function_upper_or_lower_machine = (byte5 & 0x02) != 0;
        boolean function_limb_simultaneous_measureflg = (byte5 & 0x04) != 0;
        boolean function_right_or_left_limb_machine = (byte5 & 0x08) != 0;

        int byte7 = returnData[7];
        int byte8 = returnData[8] & 0x000000FF;
        // High byte times 256 plus low byte; for example, 0x01 and 0x2C give 300.
        int function_max_memory_capacity = byte7 * 256 + byte8;

        JSONObject object = new JSONObject();
        try {
            object.put("function_operating_state", function_operating_state);
            object.put("", function_have_Revive);

            object.put("", function_have_delete);
            object.put("haveAngleSensor", function_have_moving);
            object.put("function_have_power_off", function_have_power_off);

            object.put("haveOffline", haveOffline);
            object.put("function_user_can_delete_memory", function_user_can_delete_memory);
            object.put("", function_have_detect_arm);

            object.put("function_have_body_movement", function_have_body_movement);

            object.put("function_memory_group", function_memory_group);

            object.put("function_have_reconnect_setting", function_have_reconnect_setting);
            object.put("function_reconnect_open", function_reconnect_open);
            object.put("function_have_measure_offline", function_have_measure_offline);
            object.put("function_measure_offline_open", function_measure_offline_open);
            object.put("function_have_show_unit_setting", function_have_show_unit_setting);
            object.put("function_show_unit", function_show_unit);
            object.put("function_bluetooth_open_mode", function_bluetooth_open_mode);

            object.put("function_if_abi_machine", function_if_abi_machine);
            object.put("function_lower_or_upper_machine", function_upper_or_lower_machine);
            object.put("function_limbs_Simultaneous_MeasureFlg", function_limb_simultaneous_measureflg);
            object.put("function_right_or_left_limb_machine", function_right_or_left_limb_machine);
            object.put("function_max_memory_capacity", function_max_memory_capacity);

            insCallback.onNotify(deviceMac, deviceType, "function_info_bp", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 接收到数据7：血压计离线数据个数信息
    private void parseOfflineNum(byte[] returnData) {
        // The count is big-endian in bytes 1 and 2, and byte 0 is not read; for example, 0x00,
        // 0x00, 0x05 gives 5.
        int offlineNum = returnData[1] * 256 + (returnData[2] & 0x000000FF);
        // In the zero-count branch the object stays empty, so historicaldata_bp is sent as {},
        // followed by get_historical_over_bp with null data. The branches depend on the inherited
        // offlineDataRequested flag.
        JSONObject object = new JSONObject();
        // int offlineNum = 0
        if ((offlineNum == 0) && (offlineDataRequested)) {
            // 需要设置给客户端
            insCallback.onNotify(deviceMac, deviceType, "historicaldata_bp", object.toString());
            // 离线数据下载完毕
            insCallback.onNotify(deviceMac, deviceType, "get_historical_over_bp", null);

        }
        // int offlineNum = x
        else if ((offlineNum != 0) && (offlineDataRequested)) {
            // Starts the download; the device's 0x41 reply arrives in parseHistoryPacket.
            getOfflineData();
        }
        // 只上报离线数据个数
        else if (!offlineDataRequested) {
            // When no download was requested, the count is only reported.
            try {
                object.put("offlinenum", offlineNum);
                insCallback.onNotify(deviceMac, deviceType, "offlinenum", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // 接收到数据11：历史数据分包
    private void parseHistoryPacket(byte[] returnData) {
        // Passes the slice from index 2 to the last index on to the record parser.
        byte[] datas = ByteBufferUtil.bytesCutt(2, returnData.length - 1, returnData);
        // A byte 1 of 0x00 ends the chain with no further request; any other value parses the
        // records and asks for the next packet, so packets come one at a time.
        switch (returnData[1] & 0x000000FF) {
        case 0x00:
            parseHistoryData(datas);
            break;
        default:
            parseHistoryData(datas);
            requestTransferData();
            break;
        }
    }

    /**
     * 分包的数据包 需要由客户端通过此指令推动
     */
    public void requestTransferData() {
        Log.p("", Log.Level.INFO, "requestTransferData");
        // Sends an empty payload, then arms a timeout keyed 0x41 that waits for 0x41 (the next
        // history packet) or 0x38 (an error).
        byte[] buff = new byte[] {};
        baseComm.sendData(deviceMac, buff);
        identifyInterface.startTimeout(0x41, 4000L, 0x41, 0x38);
    }

    /**
     * 蓝牙模式设置
     * 
     * @param bluetoothStatus
     *            0 或 1
     */
    public void setBluetoothStatus(int bluetoothStatus) {
        Log.p("", Log.Level.INFO, "setBluetoothStatus");
        // 指令
        byte[] returndata = new byte[5];
        // Frame: 0xA1, command 0x22, mode byte, then two zero bytes. A bluetoothStatus other than
        // 0 or 1 leaves the mode byte at the array default of 0.
        returndata[0] = (byte) 0xA1;
        returndata[1] = (byte) 0x022 & 0xFF;
        if (bluetoothStatus == 0) {
            returndata[2] = (byte) 0x000 & 0xFF;
        } else if (bluetoothStatus == 1) {
            returndata[2] = (byte) 0x001 & 0xFF;
        }
        returndata[3] = (byte) 0x000 & 0xFF;
        returndata[4] = (byte) 0x000 & 0xFF;

        // The device's 0x22 reply is reported by haveNewData as action_set_mode.
        identifyInterface.startTimeout(0x22, 4000L, 0x22, 0x24, 0x38);
        baseComm.sendData(deviceMac, returndata);
    }

    /**
     * 打开或关闭离线数据
     * 
     * @param isAutoSync
     *            true 打开，false 关闭
     */
    public void setOffLineDataOpen(boolean isAutoSync) {
        // Stored before sending, because haveNewData reads it when the 0x24 reply comes back to
        // choose Bluetooth mode 1 or 0. So this call leads on to setBluetoothStatus by itself.
        offLineDataOpen = isAutoSync;
        Log.p("", Log.Level.INFO, "setOffLineDataOpen");
        // 指令
        byte[] returndata = new byte[5];
        returndata[0] = (byte) 0xA1;
        returndata[1] = (byte) 0x024 & 0xFF;
        if (isAutoSync) {
            // 0x55 turns offline data on, and 0x00 turns it off.
            returndata[2] = (byte) 0x055 & 0xFF;
        } else {
            returndata[2] = (byte) 0x000 & 0xFF;
        }
        returndata[3] = (byte) 0x000 & 0xFF;
        returndata[4] = (byte) 0x000 & 0xFF;

        identifyInterface.startTimeout(0x24, 4000L, 0x22, 0x24, 0x38);
        baseComm.sendData(deviceMac, returndata);
    }

    /**
     * 修改显示单位
     * 
     * @param unitDisplay
     *            0 或 1
     */
    public void setUnitDisplay(int unitDisplay) {
        Log.p("", Log.Level.INFO, "setUnitDisplay");

        // 指令
        byte[] returndata = new byte[5];
        returndata[0] = (byte) 0xA1;
        returndata[1] = (byte) 0x026 & 0xFF;
        // 0 sends 0x00 and 1 sends 0x55; any other value leaves byte 2 at its default 0.
        if (unitDisplay == 0) {
            returndata[2] = (byte) 0x000 & 0xFF;
        } else if (unitDisplay == 1) {
            returndata[2] = (byte) 0x055 & 0xFF;
        }
        returndata[3] = (byte) 0x000 & 0xFF;
        returndata[4] = (byte) 0x000 & 0xFF;

        // The 0x26 reply is reported as action_show_unit_display with an empty payload.
        identifyInterface.startTimeout(0x26, 4000L, 0x26, 0x38);
        baseComm.sendData(deviceMac, returndata);
    }

    // 接收到数据
    @Override
    public void haveNewData(int protocol, int dataType, byte[] returndata) {
        Log.p("", Log.Level.DEBUG, "haveNewData", String.format("", protocol), dataType,
                ByteBufferUtil.Bytes2HexString(returndata));
        // Any reply clears its own pending wait first; the cases that expect more packets then arm
        // a fresh timeout.
        identifyInterface.stopTimeoutFor(protocol);
        switch (protocol) {
        // measureEnded comes from the superclass; the result (0x36) and interrupt (0x3B) cases set
        // it, and from then on the zeroing, wave and pressure packets are ignored.
        case 0x30:
            // 去零
            if (!measureEnded) {
                // Each re-armed timeout lists the codes that may follow at this stage of the
                // measurement.
                identifyInterface.startTimeout(0x30, 4000L, 0x30, 0x32, 0x3B, 0x38, 0x37);
                insCallback.onNotify(deviceMac, deviceType, "zoreing_bp", null);
            }
            break;
        case 0x32:
            if (!measureEnded) {
                identifyInterface.startTimeout(0x32, 4000L, 0x32, 0x3E, 0x3B, 0x38, 0x37);
                // 显示去零通过
                insCallback.onNotify(deviceMac, deviceType, "zoreover_bp", "Zero over");
                sendAck((byte) 0x32);
            }
            break;

        case 0x36:
            // Set before parsing, so wave or pressure packets arriving after the result are
            // dropped.
            measureEnded = true;
            parseOnlineResult(returndata);
            sendAck((byte) 0x36);
            break;

        case 0x3B:
            measureEnded = true;
            sendAck((byte) 0x3B);
            insCallback.onNotify(deviceMac, deviceType, "interrupted_bp", "Interrupt Measure");
            break;

        case 0x38:
            // The error case reports and acknowledges without setting measureEnded.
            parseErrorData(returndata);
            sendAck((byte) 0x38);
            break;
        case 0x37:
            insCallback.onNotify(deviceMac, deviceType, "interrupted_bp", "Stop Measure");
            break;
        case 0x3C:// 波形数据包
            if (!measureEnded) {
                identifyInterface.startTimeout(0x3C, 4000L, 0x3C, 0x3D, 0x3E, 0x36, 0x3B, 0x38, 0x37, 0xFF);
                parsePulseWave(returndata, false);
            }
            break;

        case 0x3D:// 波形数据包
            if (!measureEnded) {
                identifyInterface.startTimeout(0x3D, 4000L, 0x3D, 0x3C, 0x3E, 0x36, 0x3B, 0x38, 0x37, 0xFF);
                parsePulseWave(returndata, true);
            }
            break;
        case 0x3E:// 气压值
            if (!measureEnded) {
                identifyInterface.startTimeout(0x3E, 4000L, 0x3E, 0x3C, 0x3D, 0x3B, 0x38, 0x37, 0xFF);
                parsePressure(returndata);
            }
            break;

        case 0x41:
            parseHistoryPacket(returndata);
            break;
        case 0x40:
            parseOfflineNum(returndata);
            break;

        case 0x23:
            insCallback.onNotify(deviceMac, deviceType, "action_power_off", "Power off");
            break;

        case 0x24:
            // The 0x24 reply answers setOffLineDataOpen; with offline data on, mode 1 is
            // requested, otherwise mode 0. The 0x22 reply that follows reports mode c or b to
            // match.
            if (offLineDataOpen) {
                setBluetoothStatus(1);
            } else {
                setBluetoothStatus(0);
            }
            break;
        case 0x22:
            if (offLineDataOpen) {
                insCallback.onNotify(deviceMac, deviceType, "action_set_mode", "set mode to c successful");
            } else {
                insCallback.onNotify(deviceMac, deviceType, "action_set_mode", "set mode to b successful");
            }
            break;

        case 0x44:
            // The 0x44 case is acknowledged to the device; the 0x45 case below reports the same
            // event without an acknowledgement.
            insCallback.onNotify(deviceMac, deviceType, "action_delete_all_memory_success", "Delete history OK");
            sendAck((byte) 0x44);
            break;

        case 0x45:
            insCallback.onNotify(deviceMac, deviceType, "action_delete_all_memory_success", "delete ok");
            break;
        case 0x21:
            parseFunctionInfo(returndata);
            break;
        case 0x26:
            insCallback.onNotify(deviceMac, deviceType, "action_show_unit_display", "");
            break;
        case 0x20:
            parseBattery(returndata);
            break;
        default:
            super.haveNewData(protocol, dataType, returndata);
            break;
        }
    }

    // 查询血压计功能信息，同时下发当前时间与时区
    @Override
    public void getFunctionInfo() {
        Log.p("", Log.Level.INFO, "getFunctionInfo");
        // Builds an 8-byte frame: 0xA1, 0x21, four big-endian bytes of Unix seconds, and two bytes
        // of time zone offset in minutes; for example, seconds 0x12345678 become 12 34 56 78.
        byte[] timeStamp = new byte[4];
        byte[] timezoneOffset = new byte[2];
        byte[] content = new byte[8];
        Long n = System.currentTimeMillis();
        n = n / 1000;
        Log.p("", Log.Level.INFO, "getFunctionInfo", n);
        for (int i = 0; i < timeStamp.length; i++) {
            int offset = (timeStamp.length - 1 - i) * 8;
            timeStamp[i] = (byte) ((n >>> offset) & 0xFF);
        }
        // Raw offset in minutes, without daylight saving; for example, UTC+8 gives 28800000 ms,
        // which is 480 minutes and the bytes 0x01, 0xE0.
        int offset = TimeZone.getDefault().getRawOffset() / 1000 / 60;
        offset = (short) offset;
        // Negative offsets become sign and magnitude, with bit 15 as the sign; for example, -300
        // gives ~(-300) = 299, then 299 | 0x8000 plus 1 = 0x812C, sent as 0x81, 0x2C.
        if (offset < 0) {
            long mask = 0x8000L;
            offset = (int) (~offset | mask);
            offset = offset + 1;
        }
        for (int i = 0; i < timezoneOffset.length; i++) {
            int offset2 = (timezoneOffset.length - 1 - i) * 8;
            timezoneOffset[i] = (byte) ((offset >>> offset2) & 0xFF);
        }
        content[0] = (byte) 0xA1;
        content[1] = (byte) 0x021 & 0xFF;
        content[2] = timeStamp[0];
        content[3] = timeStamp[1];
        content[4] = timeStamp[2];
        content[5] = timeStamp[3];
        content[6] = timezoneOffset[0];
        content[7] = timezoneOffset[1];

        // Waits for the 0x21 reply, which parseFunctionInfo decodes, or for an 0x38 error.
        identifyInterface.startTimeout(0x21, 4000L, 0x21, 0x38);
        baseComm.sendData(deviceMac, content);

    }

    // 历史数据
    @Override
    public void getOfflineData() {
        Log.p("", Log.Level.INFO, "getOfflineData");
        // Sends an empty payload after arming the 0x41 timeout; the reply goes through
        // parseHistoryPacket.
        byte[] datas = {};
        identifyInterface.startTimeout(0x41, 4000L, 0x41, 0x38);
        baseComm.sendData(deviceMac, datas);
    }

    /**
     * 删除记录
     */
    public void deleteMemoryData() {
        Log.p("", Log.Level.INFO, "deleteMemoryData");
        byte[] returndata = new byte[] {};
        baseComm.sendData(deviceMac, returndata);
        // The timeout is keyed 0x43 and waits for 0x45, which haveNewData reports as
        // action_delete_all_memory_success, or for 0x38.
        identifyInterface.startTimeout(0x43, 4000L, 0x45, 0x38);
    }

    /**
     * Ignored here; this class handles only packets that arrive by protocol code.
     */
    @Override
    public void haveNewDataUuid(String protocol, byte[] protocolResult) {
    }
}
