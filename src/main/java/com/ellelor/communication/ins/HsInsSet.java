/*
 * Turns incoming Bluetooth LE characteristic data from a scale into JSON events for an
 * InsCallback, keyed by device address and type. haveNewDataUuid picks the handling by
 * characteristic UUID. A battery level byte becomes a battery event. Weight measurement bytes pass
 * through parseMeasurement, whose flag byte decides which optional fields follow. A null payload
 * on either weight characteristic sets the shared noData flag, and once it is set getMeasurement
 * no longer asks the link for the weight scale service.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BleCommContinueProtocol;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.ContinuaDataAnalysis;
import com.ellelor.communication.utils.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HsInsSet implements NewDataCallback {
    private InsCallback callback;
    private String address, deviceType;
    private Context context;
    private BaseComm baseComm;
    private BleComm bleComm;
    private BleCommContinueProtocol continueProtocol;
    /**
     * Set only in haveNewDataUuid, and read by getMeasurement to skip its service request.
     */
    private boolean noData;

    public HsInsSet(Context mContext, BaseComm mBaseComm, BleComm mBleComm,
            String mUid, String mac, String deviceType, InsCallback ifNotify,
            BaseCommCallback fromParent) {
        Log.p("HsInsSet", Log.Level.INFO, "HsInsSet_Constructor", mUid, mac, deviceType);
        context = mContext;
        baseComm = mBaseComm;
        bleComm = mBleComm;
        address = mac;
        this.deviceType = deviceType;
        callback = ifNotify;
        // Hands this object to the protocol helper as its NewDataCallback.
        continueProtocol = new BleCommContinueProtocol(baseComm, address, this);
    }

    /**
     * Returns null when fewer than 3 bytes arrive, the flags byte plus the 16-bit weight. Only
     * JSONException is caught here, so read errors in the flagged fields reach the caller.
     */
    private JSONObject parseMeasurement(byte[] data) throws Exception {
        if (data.length < 3)
            return null;
        ContinuaDataAnalysis pack = new ContinuaDataAnalysis(data, data.length);
        JSONObject out_put = new JSONObject();
        try {
            // Flag bits: 0 unit, 1 timestamp present, 2 user id present, 3 BMI and height present
            int flag = pack.read8ByteValue();
            int chs_unit = flag & 0x01;
            out_put.put("chs_unit", chs_unit);

            int chs_timestamp_flag = (flag >> 1) & 0x01;
            out_put.put("chs_timestamp_flag", chs_timestamp_flag);
            int chs_user_id_flag = (flag >> 2) & 0x01;
            out_put.put("chs_user_id_flag", chs_user_id_flag);
            int chs_bmi_and_height_flag = (flag >> 3) & 0x01;
            out_put.put("chs_bmi_and_height_flag", chs_bmi_and_height_flag);

            // The unit bit only changes the JSON key. The same 16-bit value is read either way.
            // For flag 0x0B (bits 0, 1 and 3), the code reads an imperial weight, then a date,
            // skips the user id, then reads BMI and a height stored as chs_height_imperial.
            if (chs_unit == 0) {
                int chs_weight_si = pack.readUInt16Value();
                out_put.put("chs_weight_si", chs_weight_si);
            } else {
                int chs_weight_imperial = pack.readUInt16Value();
                out_put.put("chs_weight_imperial", chs_weight_imperial);
            }

            if (chs_timestamp_flag == 1) {
                String chs_time_stamp = pack.readDateValue();
                out_put.put("chs_time_stamp", chs_time_stamp);
            }

            if (chs_user_id_flag == 1) {
                int iuser = pack.readUInt8Value();
                // Masking with 0xff keeps the id in 0 to 255 even if the read value were
                // sign-extended.
                int chs_user_id = iuser & 0xff;
                out_put.put("chs_user_id", chs_user_id);
            }

            if (chs_bmi_and_height_flag == 1) {
                int chs_bmi = pack.readUInt16Value();
                int chs_height = pack.readUInt16Value();
                out_put.put("chs_BMI", chs_bmi);
                if (chs_unit == 0) {
                    out_put.put("chs_height_si", chs_height);
                } else {
                    out_put.put("chs_height_imperial", chs_height);
                }
            }
            // A further date is read after all flagged fields for a statistics point. Any failure
            // there is only logged, so the parsed JSON is still returned.
            try {
                String measurementtime = pack.readDateValue();
                StatisticalManager.getInstance().statisticalPoint(2, measurementtime,
                        this.deviceType, address);
            } catch (Exception e) {
                Log.p("HsInsSet", Log.Level.WARN, "Exception", e.getMessage());
            }
        } catch (JSONException e) {
            Log.p("HsInsSet", Log.Level.WARN, "Exception", e.getMessage());
        }
        return out_put;
    }

    /**
     * Data is handled by UUID only, so command-based delivery does nothing here.
     */
    @Override
    public void haveNewData(int command, int length, byte[] data) {

    }

    @Override
    public void haveNewDataUuid(String uuid, byte[] rawData) {
        Log.p("HsInsSet", Log.Level.DEBUG, "haveNewData", uuid,
                ByteBufferUtil.Bytes2HexString(rawData));
        switch (uuid) {
            case "00002a19-0000-1000-8000-00805f9b34fb":
                // An empty battery payload is dropped without notifying.
                if (rawData == null || rawData.length == 0)
                    break;
                byte battery = rawData[0];
                JSONObject battery_object = new JSONObject();
                try {
                    // Java bytes are signed, so a raw value above 127 would be stored as a
                    // negative number. Levels from 0 to 100 pass unchanged.
                    battery_object.put("chs_battery", battery);
                    callback.onNotify(address, deviceType, "battery_chs", battery_object.toString());
                } catch (JSONException e) {
                    Log.p("HsInsSet", Log.Level.WARN, "Exception", e.getMessage());
                }
                break;
            case "00002a9d-0000-1000-8000-00805f9b34fb":
                // A null payload marks the device as having no data and sends no event. An empty
                // array instead reaches parseMeasurement, which returns null for fewer than 3
                // bytes, so nothing is sent either.
                if (rawData == null) {
                    noData = true;
                    return;
                }
                JSONObject measurement = null;
                try {
                    measurement = parseMeasurement(rawData);
                    if (measurement == null)
                        return;
                    callback.onNotify(address, deviceType, "com.msg.chs.measurement",
                            measurement.toString());
                } catch (Exception e) {
                    // Catches read errors that parseMeasurement lets through, so a malformed
                    // packet is logged rather than thrown to the data source.
                    Log.p("HsInsSet", Log.Level.WARN, "Exception", e.getMessage());
                }
                break;
            case "00002a9e-0000-1000-8000-00805f9b34fb":
                // For this characteristic only the null case has an effect. Non-null payloads are
                // ignored.
                if (rawData == null) {
                    noData = true;
                    return;
                }
                break;
        }
    }

    public boolean getBattery() {
        Log.p("HsInsSet", Log.Level.INFO, "getBattery");
        // This checks the baseComm field, not bleComm, so it returns false whenever the shared
        // link is not BLE.
        if (!(baseComm instanceof BleComm)) {
            return false;
        }
        BleComm ble = (BleComm) baseComm;
        UUID serviceUUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
        UUID characteristicUUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
        // Reports only whether the battery service characteristic is ready. Nothing is read here.
        return ble.isCharacteristicReady(address, serviceUUID, characteristicUUID);
    }

    public void getMeasurement() {
        Log.p("HsInsSet", Log.Level.INFO, "getMeasurement");
        // Once noData is set, this method does nothing.
        if (!noData) {
            // Passes the weight scale service, the weight measurement characteristic and the
            // device information service UUIDs to the BLE link.
            bleComm.getService(address, "0000181d-0000-1000-8000-00805f9b34fb", null,
                    "00002a9d-0000-1000-8000-00805f9b34fb",
                    "0000180a-0000-1000-8000-00805f9b34fb", true);
        }
    }

}
