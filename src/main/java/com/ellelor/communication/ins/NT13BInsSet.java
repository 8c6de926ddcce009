/*
 * Turns notifications from a BLE thermometer's temperature measurement characteristic into JSON
 * and passes them to InsCallback.onNotify. The constructor registers this object as the
 * NewDataCallback of a BleCommContinueProtocol, so characteristic payloads arrive in
 * haveNewDataUuid. That method reports a null payload as measurement enabled and sends each
 * non-null one through parseMeasurement. Measurement timestamps come from the phone clock, not the
 * device.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BleCommContinueProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ContinuaDataAnalysis;
import com.ellelor.communication.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NT13B thermometer device operation class
 */
public class NT13BInsSet implements NewDataCallback {

    private static final String TAG = NT13BInsSet.class.getSimpleName();

    private Context context;
    private BaseComm comm;
    private BleComm bleComm;
    private String deviceAddress;
    private String deviceType;
    private InsCallback callback;
    private boolean measurementEnabled = false;

    private BleCommContinueProtocol protocol;

    public NT13BInsSet(Context context, BaseComm comm, BleComm bleComm, String deviceModel,
                       String deviceAddress, String deviceType,
                       InsCallback callback, BaseCommCallback baseCommCallback) {
        this.context = context;
        this.comm = comm;
        this.bleComm = bleComm;
        this.deviceAddress = deviceAddress;
        this.deviceType = deviceType;
        this.callback = callback;
        // Passing this as callback routes incoming characteristic data to haveNewDataUuid.
        protocol = new BleCommContinueProtocol(comm, deviceAddress, this);
    }

    private String currentTimestamp() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
        // Locale.US keeps the digits ASCII while the zone stays the phone's default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date());
    }

    private JSONObject parseMeasurement(byte[] data, int length) {
        // Payloads shorter than five bytes yield null, which haveNewDataUuid treats as nothing to
        // report.
        if (length < 5) {
            Log.e(TAG, "Invalidate data");
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            ContinuaDataAnalysis analysis = new ContinuaDataAnalysis(data, length);

            // Reads must follow the wire order: flag byte, value, optional date, optional type;
            // each read advances the cursor, so skipping one would shift every later field.
            // Example: flag 0x06 gives unit_flag 0, ts_flag 1 and thermometer_type_flag 1.
            byte flag = analysis.read8ByteValue();

            // record temperature unit
            byte unitFlag = (byte) (flag & 0x01);
            jsonObject.put("unit_flag", unitFlag);

            // record temperature value
            float sugarValue = analysis.readFloatValue();
            jsonObject.put("result", sugarValue);

            // record time stamp (the device time is skipped, the phone time is used)
            byte timestampFlag = (byte) ((flag >> 1) & 0x01);
            jsonObject.put("ts_flag", timestampFlag);
            if (timestampFlag == 1) {
                // The device date is read only to step past its bytes, so the type byte that
                // follows is read from the right offset.
                analysis.readDateValue();
                jsonObject.put("ts", currentTimestamp());
            }

            // record the thermometer type
            byte typeFlag =  (byte) ((flag >> 2) & 0x01);
            jsonObject.put("thermometer_type_flag", typeFlag);
            if (typeFlag == 1) {
                int type = analysis.readUInt8Value();
                jsonObject.put("thermometer_type", type);
            }
        } catch (JSONException e) {
            // A JSONException leaves the partly filled object to be returned; other exceptions
            // from the reader propagate to haveNewDataUuid.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void haveNewDataUuid(String characteristicUuid, byte[] data) {
        if (characteristicUuid.equals("00002a1c-0000-1000-8000-00805f9b34fb")) {
            // A null payload is taken as the enable confirmation and reported with an empty JSON
            // object, without parsing.
            if (data == null) {
                measurementEnabled = true;
                callback.onNotify(deviceAddress, deviceType, "action_enable_measurement_success", new JSONObject().toString());
                return;
            }

            JSONObject object = null;
            // Counted before parsing, so payloads that fail to parse are still recorded.
            StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceAddress);
            try {
                object = parseMeasurement(data, data.length);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (object != null) {
                callback.onNotify(deviceAddress, this.deviceType, "action_measurement_result", object.toString());
            }
        }
    }

    /**
     * Command-based data is not used; all input arrives by characteristic UUID.
     */
    @Override
    public void haveNewData(int command, int length, byte[] data) {

    }
}
