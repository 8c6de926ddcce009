/*
 * Adds angle reporting on top of A1InsSet_Bp5. haveNewData stops the timeout for the arriving code
 * and handles 0x3A by sending angle_bp. It clears mIsAngle on 0x36, 0x3A and 0x38, and always
 * passes the packet on to the superclass afterwards.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应设备型号：BP7
 * 
 */
public class A1InsSet_Bp7 extends A1InsSet_Bp5 {

    private String logTag = "";
    /**
     * reportBattery does its work only while this is false.
     */
    private boolean mIsAngle = false;
    private IdentifyInterface identifyInterface;

    public A1InsSet_Bp7(Context context, BaseComm baseComm, String userName, String mac, String deviceType,
            InsCallback insCallback, BaseCommCallback commCallback, boolean useNewProtocol, IdentifyInterface identify) {
        super(context, baseComm, userName, mac, deviceType, insCallback, commCallback, useNewProtocol, identify);
        Log.p("", Log.Level.INFO, "", userName, mac, deviceType);
        this.identifyInterface = identify;
    }

    // 检测角度传感器
    private void reportBattery(byte[] returnData) {
        // Byte 0 is sent as value; byte 1 below 90 gives which_arm 0, otherwise 1. For example, 45
        // gives 0 and 120 gives 1.
        if (!mIsAngle) {
            // Re-arms a wait for a further 0x3A or for the measurement codes that may follow.
            identifyInterface.startTimeout(0x3A, 4000L, 0x3A, 0x30, 0x3E, 0x3C, 0x3D, 0x3B, 0x38, 0x37);
            int onoff = 0, value;

            value = returnData[0] & 0x000000FF;
            if ((returnData[1] & 0x000000FF) < 90) {
                onoff = 0;
            } else {
                onoff = 1;
            }

            try {
                JSONObject object = new JSONObject();
                object.put("which_arm", onoff);
                object.put("value", value);
                insCallback.onNotify(deviceMac, deviceType, "angle_bp", object.toString());
            } catch (JSONException e) {
                Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
            }
        }
    }

    @Override
    public void haveNewData(int protocol, int dataType, byte[] returndata) {
        Log.p(logTag, Log.Level.DEBUG, "haveNewData", String.format("", protocol), dataType,
                ByteBufferUtil.Bytes2HexString(returndata));
        identifyInterface.stopTimeoutFor(protocol);
        switch (protocol) {
        case 0x36:
            mIsAngle = false;
            break;
        case 0x3A:
            reportBattery(returndata);
            mIsAngle = false;
            break;
        case 0x38:
            mIsAngle = false;
            break;
        }

        // Every packet, 0x3A included, is passed on to the superclass after the local handling.
        super.haveNewData(protocol, dataType, returndata);
    }
}
