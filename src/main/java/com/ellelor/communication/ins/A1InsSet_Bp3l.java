/*
 * Turns BP3L response messages into JSON notifications, choosing the handler by message ID. The
 * handled messages are battery, zeroing, live pressure and waveform packets, the final result,
 * errors, interruption and stop; any other ID goes to the superclass. Every message first stops
 * its own timeout through identifyInterface, and zeroing and live-waveform messages then arm the
 * next one. The inherited measureEnded flag is set by a result, error or stop, and after that
 * later zeroing and waveform messages are ignored. lastSequence carries waveform numbering from
 * one packet to the next.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理BP3L的测量数据
 */
public class A1InsSet_Bp3l extends A1InsSetCommon{

    /**
     * Kept for the timeout calls in haveNewData.
     */
    private IdentifyInterface identifyInterface;


    private String logTag = "";

    /**
     *  构造方法
     * @param context 上下文
     * @param mCommManager communication
     * @param userName  user name
     * @param mac   the device MAC
     * @param deviceType  the device type
     * @param callbacks  指令回调
     * @param commCallback  通道管理器的回调
     * @param useNewProtocol  true for the command-control protocol
     * @param identifyInterface  identifyInterface
     */
    public A1InsSet_Bp3l(Context context ,BaseComm mCommManager, String userName,
                                                String mac, String deviceType, InsCallback callbacks, BaseCommCallback commCallback,
                                                boolean useNewProtocol, IdentifyInterface identifyInterface) {

        super(context, mCommManager, userName, mac, deviceType, callbacks, commCallback, useNewProtocol, identifyInterface);
        Log.p("", Log.Level.INFO, "", userName, mac, deviceType);
        this.identifyInterface = identifyInterface;
    };

    // 上次波形的标志
    private int lastSequence = 0x00;

    /**
     * 处理 包含压力的波形信息
     */
    private void handlePulseWave(byte[] data, boolean heartbeat) {
        // The first byte is a packet sequence number. It is compared with lastSequence, which
        // starts at 0x00 and persists across calls, to decide how many waveform points this packet
        // carries.
        int sequence = data[0] & 0xFF;
        // Bytes 1-2 form a big-endian value that is multiplied by 300, increased by 150 and
        // divided by 4096 as integers. For example, 0x08,0x00 gives (2048*300+150)/4096 = 150, and
        // 0x0F,0xFF gives 299.
        int pressure = (((data[1] & 0xFF) * 256 + (data[2] & 0xFF)) * 300 + 150) / 4096;

        String wave;

        // 序号连续时只有5个波形点, 否则上报10个波形点
        if ((sequence == 0x00 && lastSequence != 0xFF)
                || (sequence == lastSequence + 1)) {
            // The five points come from bytes 3-7, so the packet needs at least 8 bytes here.
            int[] tempWaveData = new int[5];
            for (int i = 3; i < 8; i++) {
                tempWaveData[i - 3] = data[i] & 0xFF;
            }
            wave = "[" + String.valueOf(tempWaveData[0] & 0xFF) + "," + String.valueOf(tempWaveData[1] & 0xFF) + ","
                    + String.valueOf(tempWaveData[2] & 0xFF) + "," + String.valueOf(tempWaveData[3] & 0xFF) + ","
                    + String.valueOf(tempWaveData[4] & 0xFF) + "]";
        } else {
            // The ten points come from bytes 3-12, so the packet needs at least 13 bytes, and the
            // string lists bytes 8-12 before bytes 3-7.
            int[] waveData = new int[10];
            for (int i = 3; i < 13; i++) {
                waveData[i - 3] = data[i] & 0xFF;
            }
            wave = "[" + String.valueOf(waveData[5] & 0xFF) + "," + String.valueOf(waveData[6] & 0xFF) + ","
                    + String.valueOf(waveData[7] & 0xFF) + "," + String.valueOf(waveData[8] & 0xFF) + ","
                    + String.valueOf(waveData[9] & 0xFF) + "," + String.valueOf(waveData[0] & 0xFF) + ","
                    + String.valueOf(waveData[1] & 0xFF) + "," + String.valueOf(waveData[2] & 0xFF) + ","
                    + String.valueOf(waveData[3] & 0xFF) + "," + String.valueOf(waveData[4] & 0xFF) + "]";
        }

        JSONObject object = new JSONObject();
        try {
            object.put("pressure", pressure);
            object.put("wave", wave);
            object.put("heartbeat", heartbeat);
            insCallback.onNotify(deviceMac, deviceType,	"online_pulsewave_bp", object.toString());
        } catch (Exception e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }

        // lastSequence is updated even when building or sending the JSON failed, so the next
        // packet is always compared against this one.
        lastSequence = sequence;
    }

    /**
     * 处理电池电量
     * @param data
     */
    private void handleBattery(byte[]data){
        int battery = data[0]&0xff;
        // A reading of 0 or above 100 is reported as 100; for example, 101 becomes 100, while 57
        // passes through unchanged.
        if(battery<=0||battery>100){
            battery=100;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("battery", battery);
            insCallback.onNotify(deviceMac, deviceType,	"battery_bp", object.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     * 处理仅有压力的波形信息
     */
    private void handlePressure(byte[] data){
        int pressure = (((data[0] & 0xFF) * 256 + (data[1] & 0xFF)) * 300 + 150) / 4096;

        JSONObject object = new JSONObject();
        try {
            object.put("pressure",pressure);
            insCallback.onNotify(deviceMac, deviceType,	"online_pressure_bp", object.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     * 处理结果
     */
    private void handleResult(byte[] data){
        // A statistics point is recorded for each result message before any byte is read.
        StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceMac);
        int highPressure = data[0]&0xff;
        int lowPressure = data[1]&0xff;
        int heartRate = data[2]&0xff;
        int noArrhythmia = data[3]&0xff;
        int pulseDiff =data[4]&0xff;
        try {
            JSONObject object = new JSONObject();
            object.put("", highPressure+lowPressure);
            object.put("", lowPressure);

            object.put("heartRate", heartRate);

            // Any nonzero flag byte becomes true and only 0 becomes false; the same rule applies
            // to the next byte.
            if(noArrhythmia==0)
                object.put("", false);
            else
                object.put("", true);

            if(pulseDiff==0)
                object.put("", false);
            else
                object.put("", true);
            // The three readings are added as integers before being turned into text, so 120, 70
            // and 80 give "270". That text, the MAC and ByteBufferUtil.getTs() go into
            // getBPDataID, and the outcome is hashed with MD5.
            String dataID = MD5.md5String(ByteBufferUtil.getBPDataID(deviceMac, highPressure+heartRate+lowPressure + "", ByteBufferUtil.getTs()));

            object.put("dataID", dataID);
            insCallback.onNotify(deviceMac, deviceType,	"online_result_bp", object.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     *  处理错误
     * @param data
     */
    private void handleError(byte[] data){
        // Only the first byte is read, and it is reported with its description and the device
        // type.
        int errCode = data[0]&0xff;

        JSONObject object = new JSONObject();
        try {
            object.put("type", deviceType);
            object.put("error", errCode);
            object.put("description", getErrorDescription(errCode));
            insCallback.onNotify(deviceMac, deviceType,	"error_bp", object.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    /**
     * 解析response数据
     */
    @Override
    public void haveNewData(int messageID, int dataType, byte[] bytedata) {
        Log.p(logTag, Log.Level.DEBUG, "haveNewData", String.format("", messageID), dataType, ByteBufferUtil.Bytes2HexString(bytedata));

        // This runs for every message ID, including those passed to the superclass, before any
        // handler.
        identifyInterface.stopTimeoutFor(messageID);


        switch (messageID) {
            case 0x20:// 电池电量
                this.handleBattery(bytedata);
                break;
            case 0x30:// 开始ZERO
                // Once a result, error or stop has set measureEnded, zeroing and waveform messages
                // are dropped with no notification and no new timeout.
                if(!measureEnded){
                    // The first startTimeout argument is this message's own ID in decimal (48 =
                    // 0x30); the same holds for the 0x32, 0x3C, 0x3D and 0x3E cases below.
                    identifyInterface.startTimeout(48, 4000L, 48, 50, 59, 56, 55);
                    insCallback.onNotify(deviceMac, deviceType,  "zoreing_bp", new JSONObject().toString());
                }
                break;
            case 0x32:// ZERO结束
                if(!measureEnded){
                    identifyInterface.startTimeout(50, 4000L, 50, 62, 59, 56, 55);
                    this.sendAck((byte) messageID);
                    insCallback.onNotify(deviceMac, deviceType,  "zoreover_bp", new JSONObject().toString());
                }
                break;
            case 0x36:// 测量结果
                // The flag is set before the result is parsed, so waveform packets that arrive
                // afterwards are ignored.
                measureEnded = true;
                this.handleResult(bytedata);
                break;
            case 0x38:// 错误
                measureEnded = true;
                this.handleError(bytedata);
                // An error is acknowledged after notifying; a result message gets no
                // acknowledgment in this method.
                this.sendAck((byte) messageID);
                break;
            case 0x37:// 测量中断
                // Unlike 0x36, 0x38 and 0x3B, an interruption leaves measureEnded unchanged, and
                // its notification carries null instead of JSON.
                insCallback.onNotify(deviceMac, deviceType, "interrupted_bp", null);
                break;
            case 0x3B:// 测量停止
                measureEnded = true;
                insCallback.onNotify(deviceMac, deviceType, "stop", null);
                break;

            case 0x3C:// 波形, 测量压力
                if(!measureEnded){
                    identifyInterface.startTimeout(60, 4000L, 60, 61, 62, 54, 59, 56, 55, 255);
                    // 0x3C and 0x3D share the waveform parser and differ only in the heartbeat
                    // flag they pass.
                    this.handlePulseWave(bytedata, false);
                }
                break;
            case 0x3D:// 波形, 心率
                if(!measureEnded){
                    identifyInterface.startTimeout(61, 4000L, 60, 61, 62, 54, 59, 56, 55, 255);
                    this.handlePulseWave(bytedata, true);
                }
                break;

            case 0x3E:// 仅压力
                if(!measureEnded){
                    identifyInterface.startTimeout(62, 4000L, 62, 60, 61, 59, 56, 55, 255);
                    this.handlePressure(bytedata);
                }
                break;

            default:
                // IDs not listed above fall back to the handling in A1InsSetCommon.
                super.haveNewData(messageID, dataType, bytedata);
                break;
        }
    }

}
