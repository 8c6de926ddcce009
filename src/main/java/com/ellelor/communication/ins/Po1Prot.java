/*
 * Drives a pulse oximeter over a command channel: a CommandDeviceControl built with the 0xAC
 * prefix byte sends packets, and device replies come back to haveNewData, which dispatches on the
 * command byte. Identification runs through the IdentifyIns2 base: startIdentify sends the R1
 * packet, a 0xfb reply is deciphered and answered, and 0xfd reports the connection to the
 * BaseCommCallback. Battery, buzzer, error and blood-oxygen replies become JSON notifications to
 * InsCallback. Timeouts are armed before sends and cleared for each incoming command.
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

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PO1 pulse oximeter device operation class, interact with applications/servers/devices
 */

public class Po1Prot extends IdentifyIns2 implements NewDataCallback,GetBaseCommProtocolCallback {

    /**
     * The tag text comes from Pt3sbtInsSet, so log lines from this class appear under that name.
     */
    private static final String TAG = Pt3sbtInsSet.class.getSimpleName();

    //global variable
    private Context context;
    private BaseComm comm;
    private String deviceAddress = "";
    private String deviceType = "";
    private String deviceModel = "";

    // communication agreement
    private BaseCommProtocol protocol;

    //interface
    private BaseCommCallback commCallback;
    private InsCallback insCallback;

    /**
     * PO1 operation class
     * @param deviceModel device model
     * @param context application context
     * @param comm communication channel
     * @param deviceAddress Mac address
     * @param specificCommand only logged
     * @param deviceType device type
     * @param commCallback communicate with comm
     * @param callback with insmanager
     */

    public Po1Prot(String deviceModel,Context context, BaseComm comm, String deviceAddress, String specificCommand, String deviceType
            , BaseCommCallback commCallback, InsCallback callback) {
        Log.p(TAG, Log.Level.INFO, "Pt3sbtInsSet", deviceModel,deviceAddress, specificCommand, deviceType);
        this.deviceModel = deviceModel;
        this.deviceAddress = deviceAddress;
        this.deviceType = deviceType;

        this.comm = comm;
        this.commCallback = commCallback;
        this.insCallback = callback;
        this.context = context;

        // Registering this as callback makes device replies arrive in haveNewData.
        protocol = new CommandDeviceControl(context, comm,  deviceAddress, (byte) 0xAC, this);

        // init must run after protocol is created, because it is handed the protocol the base
        // class uses for identification.
        init(insCallback, deviceAddress, deviceType, comm, protocol,context);
    }

    /**
     * round to the given number of decimal places
     */
    private float roundToDecimals(float currentNumber , int newScale) {

        String floatNumber = "%." +newScale+"f";
        // Locale.ENGLISH forces a dot as the decimal separator, which Float.parseFloat needs; in a
        // comma locale the parse would fail. Example: 5.66 with scale 1 formats to "5.7" and
        // parses to 5.7f.
        String fnew = String.format(Locale.ENGLISH,floatNumber,currentNumber);

        return Float.parseFloat(fnew);
    }

    /**
     * report an event to the cloud
     */
    private  void reportError(int code, String proptype, String type){
        // Any failure while reporting is caught and printed, so the caller's handling continues.
        try {
            /******埋点上传数据，不影响功能****/
            Report.getInstance().addReport(deviceAddress, deviceType, code+"", proptype, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getBattery() {
        // The reply arrives as command 0xe2 in haveNewData.
        byte[] data = { (byte) 0xAC, (byte) 0xe2};
        protocol.sendData(deviceAddress, data);
    }

    /**
     * start the identification by sending the R1 packet
     */
    public void startIdentify() {
        Log.p(TAG, Log.Level.INFO, "identify");
        // The timeout is armed before the send, so a fast reply finds it already set when
        // stopTimeoutFor runs.
        startTimeout(250, 4000, 251, 253,254);

        byte[] data = buildR1Packet((byte) 0xAC);
        protocol.sendData(deviceAddress, data);
    }

    public void setBuzzer(int buzzer) {
        // The int is cast to a byte, keeping only its low 8 bits, so 256 becomes 0; the device's
        // 0xe1 reply is reported as success without checking its payload.
        byte[] data = {(byte) 0xAC, (byte) 0xe1, (byte) buzzer};
        protocol.sendData(deviceAddress, data);
    }


    /******************************** data callback from device **************************************/
    @Override
    public void haveNewData(int command, int subCommand, byte[] data) {
        String gen = String.format("0x%02X", command);
        Log.p(TAG, Log.Level.DEBUG, "haveNewData", gen, subCommand, ByteBufferUtil.Bytes2HexString(data));
        int cmd = command & 0x000000ff;

        if (Integer.toHexString(cmd).length() != 2) {

        }
        // Runs for every incoming command before the switch, including ones the switch ignores.
        stopTimeoutFor(command);

        switch (command) {
            // Identification challenge: the payload is deciphered with the device type and prefix
            // byte, a new timeout is armed, and the answer is sent back to the device.
            case 0xfb:
                // decryption
                byte[] step3 = decipher(data,deviceType,(byte) 0xAC);
                /* add timeout */
                startTimeout(252, 4000, 253,254);
                // send the answer to the device
                protocol.sendData(null, step3);
                break;
            // identification completed
            case 0xfd:
                /**
                 * Callback interface to application, SDK recognition completed
                 */
                commCallback.onConnectionStateChange(deviceAddress, deviceType, 1, 0, null);
                break;

            // initiative disconnect
            case 0xfe:
                // Disconnects the link and reports code 1011 to the cloud report.
                comm.disconnect();
                reportError(1011,"FE","certification");
                break;

            // get battery
            case 0xe2:
                JSONObject jsonObjectBattery = new JSONObject();
                // Masking with 0xff reads the byte as unsigned, so 0xC8 gives 200 rather than -56.
                int battery = 0x00ff & data[0];
                try {
                    jsonObjectBattery.put("battery", battery);
                    insCallback.onNotify(deviceAddress, deviceType, "action_get_battery",
                            jsonObjectBattery.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // set buzzer
            case 0xe1:
                JSONObject jsonObjectBuzzer = new JSONObject();
                try {
                    jsonObjectBuzzer.put("status", "success");
                    insCallback.onNotify(deviceAddress, deviceType, "action_set_buzzer",jsonObjectBuzzer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Device error: data[0] is reported unsigned as error_id under action_error_po1.
            case 0xee:
                JSONObject jObject = new JSONObject();
                int error_id = data[0] & 0xff;
                try {
                    jObject.put("error_id", error_id);
                    insCallback.onNotify(deviceAddress, deviceType, "action_error_po1", jObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // get blood oxygen
            case 0xe0:
                JSONObject jsonObject = new JSONObject();
                int bloodOxygen = 0x000000ff & data[0];
                // Readings with SpO2 127, pulse 255 or zero pulse strength are dropped by
                // returning without a notification; an SpO2 of 100 is reported as 99.
                if (bloodOxygen == 127) {
                    return;
                }
                if (bloodOxygen == 100) {
                    bloodOxygen = 99;
                }

                int pulse = 0x000000ff & data[1];
                if (pulse == 255) {
                    return;
                }

                // Strength carries one implied decimal, so byte 57 gives 5.7. PI uses integer
                // division and drops the decimal, so byte 37 gives 3.
                float pulseStrength = (0x000000ff & data[2]) / (float) 10;
                if (pulseStrength == 0) {
                    return;
                }
                int pi = (0x000000ff & data[3])/10;

                JSONArray array = new JSONArray();
                // The five wave samples are data[4] to data[8], so the packet must hold at least
                // nine bytes.
                for (int i = 0; i < 5; i++) {

                    int wave = (0x000000ff & data[i + 4]);
                    array.put(wave);
                }

                try {
                    jsonObject.put("po1_blood_oxygen", bloodOxygen);
                    jsonObject.put("po1_pulse", pulse);
                    jsonObject.put("po1_pulse_force", roundToDecimals(pulseStrength,1));
                    jsonObject.put("po1_pi", pi);
                    jsonObject.put("po1_wave",array);
                    insCallback.onNotify(deviceAddress, deviceType, "action_bo_measurement", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * This class receives no UUID-keyed data; all replies come through haveNewData.
     */
    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {

    }
}
