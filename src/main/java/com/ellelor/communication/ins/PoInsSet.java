/*
 * Reads a pulse oximeter over standard Bluetooth GATT characteristics and reports each reading as
 * JSON through InsCallback.onNotify. The get methods ask BleComm.getService for the pulse oximeter
 * service, naming the record access control point (0x2A52) and either the continuous (0x2A5F) or
 * spot-check (0x2A5E) characteristic. The constructor registers this object with a
 * BleCommContinueProtocol, so payloads reach haveNewDataUuid. That method routes by characteristic
 * UUID to parseSpotCheck or parseContinuous and forwards battery levels. It treats a null payload
 * as a completion signal that sets the matching done flag, which stops the matching get method
 * from asking again.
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

/**
 * PO device operation class,interact with applications/servers/devices
 */
public class PoInsSet implements NewDataCallback {

    private Context context;
    private BaseComm comm;
    /**
     * The constructor's bleComm is used by getContinuous, getRecord and getSpotCheck; getBattery
     * instead casts comm.
     */
    private BleComm bleComm;
    private String deviceAddress;
    private String deviceType;
    private InsCallback callback;

    /**
     * Each done flag is set to true when a null payload arrives on its characteristic, and nothing
     * in this class resets it, so once set the matching get method skips getService for the rest
     * of this object's life.
     */
    private boolean continuousDone = false;
    private boolean spotCheckDone = false;
    private boolean recordDone = false;

    private BleCommContinueProtocol protocol;

    /**
     * PO operation class
     * @param context application context
     * @param comm communicate with comm
     * @param callback with insmanager
     * @param deviceType device type
     */

    public PoInsSet(Context context, BaseComm comm, BleComm bleComm, String deviceModel, String deviceAddress,
                    String deviceType, InsCallback callback, BaseCommCallback baseCommCallback) {
        Log.p("PoInsSet", Log.Level.INFO, "PoInsSet_Constructor", deviceModel, deviceAddress, deviceType);

        this.context = context;
        this.comm = comm;
        this.bleComm = bleComm;
        this.deviceAddress = deviceAddress;
        // deviceType labels every notification this class sends.
        this.deviceType = deviceType;
        this.callback = callback;
        // Registering this as callback is what routes characteristic payloads into
        // haveNewDataUuid.
        protocol = new BleCommContinueProtocol(comm, deviceAddress, this);
    }


    /**
     * Spot-check measurement data analysis
     */
    private JSONObject parseSpotCheck(byte[] value) {
        // Payloads under five bytes return null, and haveNewDataUuid then sends nothing.
        if (value.length < 5) {
            return null;
        }

        // A new reader per payload means no read position is shared between notifications.
        ContinuaDataAnalysis analysis = new ContinuaDataAnalysis(value, value.length);
        JSONObject jsonObject = new JSONObject();
        try{
            //cpo_control_point_octet_1
            byte cpoControlPointOct1 = analysis.read8ByteValue();
            // Flag bits from the first byte: bit 0 timestamp present, bit 1 measurement status
            // present, bit 2 device and sensor status present, bit 3 pulse amplitude index
            // present, bit 4 clock set. Example: 0x09 sets the timestamp and PA index flags and
            // clears the rest. Each flag is also copied into the JSON.
            byte cpoTimeStampFlag = (byte) (cpoControlPointOct1 & 0x01); //control_point_flag
            jsonObject.put("cpo_timestamp_flag", cpoTimeStampFlag);
            byte cpoMeasurementStatusFlag = (byte) ((cpoControlPointOct1 >> 1) & 0x01); //control_point_flag
            jsonObject.put("cpo_measurement_status_flag", cpoMeasurementStatusFlag);
            byte cpoDSStatusFlag = (byte) ((cpoControlPointOct1 >> 2) & 0x01); //control_point_flag
            jsonObject.put("cpo_ds_status_flag", cpoDSStatusFlag);
            byte cpoPAIndexFlag = (byte) ((cpoControlPointOct1 >> 3) & 0x01); //control_point_flag
            jsonObject.put("cpo_pa_index_flag", cpoPAIndexFlag);
            // The clock set bit is only reported; unlike the other four bits, it controls no field
            // read.
            byte cpoClockSetFlag = (byte) ((cpoControlPointOct1 >> 4) & 0x01); //control_point_flag
            jsonObject.put("cpo_clock_set_flag", cpoClockSetFlag);

            // SpO2 and pulse rate always follow the flag byte in this order; the optional fields
            // come after them.
            float SpoValue = analysis.readSFloatValue();
            jsonObject.put("cpo_spo2_data", SpoValue);

            float PrValue = analysis.readSFloatValue();
            jsonObject.put("cpo_pr_data", PrValue);

            // Optional fields must be read in wire order: timestamp, measurement status, device
            // and sensor status, PA index. Each read advances the reader, so reading one that is
            // absent, or skipping one that is present, shifts every later field.
            if (cpoTimeStampFlag == 0x01){
                // The device timestamp is kept as the string the reader returns.
                String timeStr= analysis.readDateValue();
                jsonObject.put("cpo_timestamp_data", timeStr);
            }
            if (cpoMeasurementStatusFlag == 0x01){
                // The status is a signed short, but shifting right and masking with 0x01 still
                // isolates one bit, including bit 15 where the sign extends. Bits 15 down to 5 are
                // reported; bits 4 to 0 are not. Example: 0x8020 gives invalid_detected 1 and
                // measurement_ongoing 1, all others 0.
                short cpoMeasurementStatusData = analysis.read16ByteValue();
                byte cpoInvalidDetectedData = (byte) ( (cpoMeasurementStatusData >>15) & 0x01);
                jsonObject.put("cpo_invalid_detected_data", cpoInvalidDetectedData);
                byte cpoQuestionableDetectedData = (byte) ( (cpoMeasurementStatusData >>14) & 0x01);
                jsonObject.put("cpo_questionable_detected_data", cpoQuestionableDetectedData);
                byte cpoMeasurementUnavailableData = (byte) ( (cpoMeasurementStatusData >>13) & 0x01);
                jsonObject.put("cpo_measurement_unavailable_data", cpoMeasurementUnavailableData);
                byte cpoCalibrationOngoingData = (byte) ( (cpoMeasurementStatusData >>12) & 0x01);
                jsonObject.put("cpo_calibration_ongoing_data", cpoCalibrationOngoingData);
                byte cpoTestingData = (byte) ( (cpoMeasurementStatusData >>11) & 0x01);
                jsonObject.put("cpo_testing_data", cpoTestingData);
                byte cpoDemonstrationData = (byte) ( (cpoMeasurementStatusData >>10) & 0x01);
                jsonObject.put("cpo_demonstration_data", cpoDemonstrationData);
                byte cpoMeasurementStorageData = (byte) ( (cpoMeasurementStatusData >>9) & 0x01);
                jsonObject.put("cpo_measurement_storage_data", cpoMeasurementStorageData);
                byte cpoFullyQualifiedData = (byte) ( (cpoMeasurementStatusData >>8) & 0x01);
                jsonObject.put("cpo_fully_qualified_data", cpoFullyQualifiedData);
                byte cpoValidatedData = (byte) ( (cpoMeasurementStatusData >>7) & 0x01);
                jsonObject.put("cpo_validated_data", cpoValidatedData);
                byte cpoEarlyEstimatedData = (byte) ( (cpoMeasurementStatusData >>6) & 0x01);
                jsonObject.put("cpo_early_estimated_data", cpoEarlyEstimatedData);
                byte cpoMeasurementOngoingData = (byte) ( (cpoMeasurementStatusData >>5) & 0x01);
                jsonObject.put("cpo_measurement_ongoing_data", cpoMeasurementOngoingData);
            }
            if (cpoDSStatusFlag==0x01){
                // Only bits 15 down to 0 of the 24-bit value are mapped; bits 16 to 23 are read
                // past but not reported. Example: 0x000011 sets poor_signal (bit 4) and
                // extended_display_update_ongoing (bit 0).
                int cpoDStatusData = analysis.read24ByteValue();
                byte cpoSensorDisconnectedData = (byte) ( (cpoDStatusData >>15) & 0x01);
                jsonObject.put("cpo_sensor_disconnected_data", cpoSensorDisconnectedData);
                byte cpoSensorMalFunctioningData = (byte) ( (cpoDStatusData >>14) & 0x01);
                jsonObject.put("cpo_sensor_malfunctioning_data", cpoSensorMalFunctioningData);
                byte cposensorDisplacedData = (byte) ( (cpoDStatusData >>13) & 0x01);
                jsonObject.put("cpo_sensor_displaced_data", cposensorDisplacedData);
                byte cpoUnknownSensorConnectedData = (byte) ( (cpoDStatusData >>12) & 0x01);
                jsonObject.put("cpo_unknown_sensor_connected_data", cpoUnknownSensorConnectedData);
                byte cpoSensorUnconnectedToUserData = (byte) ( (cpoDStatusData >>11) & 0x01);
                jsonObject.put("cpo_sensor_unconnected_to_user_data", cpoSensorUnconnectedToUserData);
                byte cpoSensorInterfaceDetectedData = (byte) ( (cpoDStatusData >>10) & 0x01);
                jsonObject.put("cpo_sensor_interface_detected_data", cpoSensorInterfaceDetectedData);
                byte cpoSignalAnalysisOngoingData = (byte) ( (cpoDStatusData >>9) & 0x01);
                jsonObject.put("cpo_signal_analysis_ongoing_data", cpoSignalAnalysisOngoingData);
                byte cpoQuestionablePulseDetectedData = (byte) ( (cpoDStatusData >>8) & 0x01);
                jsonObject.put("cpo_questionable_pulse_detected_data", cpoQuestionablePulseDetectedData);
                byte cpoNonpulsatileSignalDetectedData = (byte) ( (cpoDStatusData >>7) & 0x01);
                jsonObject.put("cpo_nonpulsatile_signal_detected_data", cpoNonpulsatileSignalDetectedData);
                byte cpoErraticSignalDetectedData = (byte) ( (cpoDStatusData >>6) & 0x01);
                jsonObject.put("cpo_erratic_signal_detected_data", cpoErraticSignalDetectedData);
                byte cpoLowPerfusionDetectedData = (byte) ( (cpoDStatusData >>5) & 0x01);
                jsonObject.put("cpo_low_perfusion_detected_data", cpoLowPerfusionDetectedData);
                byte cpoPoorSignalDetectedData = (byte) ( (cpoDStatusData >>4) & 0x01);
                jsonObject.put("cpo_poor_signal_detected_data", cpoPoorSignalDetectedData);
                byte cpoInadequateSignalDetectedData = (byte) ( (cpoDStatusData >>3) & 0x01);
                jsonObject.put("cpo_inadequate_signal_detected_data", cpoInadequateSignalDetectedData);
                byte cpoSignalProcessingIrregularityData = (byte) ( (cpoDStatusData >>2) & 0x01);
                jsonObject.put("cpo_signal_processing_irregularity_data", cpoSignalProcessingIrregularityData);
                byte cpoEquipmentMalfunctionData = (byte) ( (cpoDStatusData >>1) & 0x01);
                jsonObject.put("cpo_equipment_malfunction_data", cpoEquipmentMalfunctionData);
                byte cpoExtendedDisplayUpdateOngoingData = (byte) ( (cpoDStatusData >>0) & 0x01);
                jsonObject.put("cpo_extended_display_update_ongoing_data", cpoExtendedDisplayUpdateOngoingData);
            }
            // Read only after any timestamp and status fields, as the last optional field.
            if (cpoPAIndexFlag==0x01){
                float cpoPAIndexData = analysis.readSFloatValue();
                jsonObject.put("cpo_pulse_amplitude_index_data", cpoPAIndexData);
            }
        } catch (JSONException e) {
            // On a JSONException the object built so far is returned; errors from the reader
            // itself propagate to haveNewDataUuid.
            Log.p("PoInsSet", Log.Level.WARN, "Exception", e.getMessage());
        }
        // Returns the object even when no optional field was present; the five flags and two
        // values are included unless a JSONException stopped the build early.
        return jsonObject;
    }

    /**
     * Continuous measurement data analysis
     */
    private JSONObject parseContinuous(byte[] value) {
        // Same minimum length as the spot-check parser, with null on shorter input.
        if (value.length < 5) {
            return null;
        }

        ContinuaDataAnalysis analysis = new ContinuaDataAnalysis(value, value.length);
        JSONObject jsonObject = new JSONObject();
        try{
            //cpo_control_point_octet_1
            byte cpoControlPointOct1 = analysis.read8ByteValue();
            // The bit layout differs from the spot-check flags: bit 0 fast SpO2/PR pair present,
            // bit 1 slow pair present, bit 2 measurement status, bit 3 device and sensor status,
            // bit 4 PA index. There is no timestamp bit here. Example: 0x03 means three SpO2/PR
            // pairs, six values, come before any status field.
            byte cpoSpo2PrFastFlag = (byte) (cpoControlPointOct1 & 0x01); //control_point_flag
            jsonObject.put("cpo_spo2_pr_fast_flag", cpoSpo2PrFastFlag);
            byte cpoSpo2PrSlowFlag = (byte) ((cpoControlPointOct1 >> 1) & 0x01); //control_point_flag
            jsonObject.put("cpo_spo2_pr_slow_flag", cpoSpo2PrSlowFlag);
            byte cpoMeasurementStatusFlag = (byte) ((cpoControlPointOct1 >> 2) & 0x01); //control_point_flag
            jsonObject.put("cpo_measurement_status_flag", cpoMeasurementStatusFlag);
            byte cpoDSStatusFlag = (byte) ((cpoControlPointOct1 >> 3) & 0x01); //control_point_flag
            jsonObject.put("cpo_ds_status_flag", cpoDSStatusFlag);
            byte cpoPAIndexFlag = (byte) ((cpoControlPointOct1 >> 4) & 0x01); //control_point_flag
            jsonObject.put("cpo_pa_index_flag", cpoPAIndexFlag);

            // This is the mandatory pair, read before the fast and slow pairs.
            float SpoValue = analysis.readSFloatValue();
            jsonObject.put("cpo_spo2_data", SpoValue);

            float PrValue = analysis.readSFloatValue();
            jsonObject.put("cpo_pr_data", PrValue);

            // The fast pair must be read before the slow pair, each as SpO2 then pulse rate, to
            // match the field order.
            if (cpoSpo2PrFastFlag == 0x01){
                float Spofast = analysis.readSFloatValue();
                jsonObject.put("cpo_spo2_fast_data", Spofast);

                float prfast = analysis.readSFloatValue();
                jsonObject.put("cpo_pr_fast_data", prfast);
            }
            // The slow pair is present independently of the fast pair; with both flags set, four
            // extra values are read.
            if (cpoSpo2PrSlowFlag == 0x01){
                float Sposlow = analysis.readSFloatValue();
                jsonObject.put("cpo_spo2_slow_data", Sposlow);

                float prslow = analysis.readSFloatValue();
                jsonObject.put("cpo_pr_slow_data", prslow);
            }
            // Status words decode exactly as in parseSpotCheck: bits 15 to 5 of the 16-bit word
            // and bits 15 to 0 of the 24-bit one.
            if (cpoMeasurementStatusFlag == 0x01){
                short cpoMeasurementStatusData = analysis.read16ByteValue();
                byte cpoInvalidDetectedData = (byte) ( (cpoMeasurementStatusData >>15) & 0x01);
                jsonObject.put("cpo_invalid_detected_data", cpoInvalidDetectedData);
                byte cpoQuestionableDetectedData = (byte) ( (cpoMeasurementStatusData >>14) & 0x01);
                jsonObject.put("cpo_questionable_detected_data", cpoQuestionableDetectedData);
                byte cpoMeasurementUnavailableData = (byte) ( (cpoMeasurementStatusData >>13) & 0x01);
                jsonObject.put("cpo_measurement_unavailable_data", cpoMeasurementUnavailableData);
                byte cpoCalibrationOngoingData = (byte) ( (cpoMeasurementStatusData >>12) & 0x01);
                jsonObject.put("cpo_calibration_ongoing_data", cpoCalibrationOngoingData);
                byte cpoTestingData = (byte) ( (cpoMeasurementStatusData >>11) & 0x01);
                jsonObject.put("cpo_testing_data", cpoTestingData);
                byte cpoDemonstrationData = (byte) ( (cpoMeasurementStatusData >>10) & 0x01);
                jsonObject.put("cpo_demonstration_data", cpoDemonstrationData);
                byte cpoMeasurementStorageData = (byte) ( (cpoMeasurementStatusData >>9) & 0x01);
                jsonObject.put("cpo_measurement_storage_data", cpoMeasurementStorageData);
                byte cpoFullyQualifiedData = (byte) ( (cpoMeasurementStatusData >>8) & 0x01);
                jsonObject.put("cpo_fully_qualified_data", cpoFullyQualifiedData);
                byte cpoValidatedData = (byte) ( (cpoMeasurementStatusData >>7) & 0x01);
                jsonObject.put("cpo_validated_data", cpoValidatedData);
                byte cpoEarlyEstimatedData = (byte) ( (cpoMeasurementStatusData >>6) & 0x01);
                jsonObject.put("cpo_early_estimated_data", cpoEarlyEstimatedData);
                byte cpoMeasurementOngoingData = (byte) ( (cpoMeasurementStatusData >>5) & 0x01);
                jsonObject.put("cpo_measurement_ongoing_data", cpoMeasurementOngoingData);
            }
            // Read as a 24-bit value; if the measurement status flag was also set, this comes
            // right after the 16-bit status word.
            if (cpoDSStatusFlag==0x01){
                int cpoDStatusData = analysis.read24ByteValue();
                byte cpoSensorDisconnectedData = (byte) ( (cpoDStatusData >>15) & 0x01);
                jsonObject.put("cpo_sensor_disconnected_data", cpoSensorDisconnectedData);
                byte cpoSensorMalFunctioningData = (byte) ( (cpoDStatusData >>14) & 0x01);
                jsonObject.put("cpo_sensor_malfunctioning_data", cpoSensorMalFunctioningData);
                byte cposensorDisplacedData = (byte) ( (cpoDStatusData >>13) & 0x01);
                jsonObject.put("cpo_sensor_displaced_data", cposensorDisplacedData);
                byte cpoUnknownSensorConnectedData = (byte) ( (cpoDStatusData >>12) & 0x01);
                jsonObject.put("cpo_unknown_sensor_connected_data", cpoUnknownSensorConnectedData);
                byte cpoSensorUnconnectedToUserData = (byte) ( (cpoDStatusData >>11) & 0x01);
                jsonObject.put("cpo_sensor_unconnected_to_user_data", cpoSensorUnconnectedToUserData);
                byte cpoSensorInterfaceDetectedData = (byte) ( (cpoDStatusData >>10) & 0x01);
                jsonObject.put("cpo_sensor_interface_detected_data", cpoSensorInterfaceDetectedData);
                byte cpoSignalAnalysisOngoingData = (byte) ( (cpoDStatusData >>9) & 0x01);
                jsonObject.put("cpo_signal_analysis_ongoing_data", cpoSignalAnalysisOngoingData);
                byte cpoQuestionablePulseDetectedData = (byte) ( (cpoDStatusData >>8) & 0x01);
                jsonObject.put("cpo_questionable_pulse_detected_data", cpoQuestionablePulseDetectedData);
                byte cpoNonpulsatileSignalDetectedData = (byte) ( (cpoDStatusData >>7) & 0x01);
                jsonObject.put("cpo_nonpulsatile_signal_detected_data", cpoNonpulsatileSignalDetectedData);
                byte cpoErraticSignalDetectedData = (byte) ( (cpoDStatusData >>6) & 0x01);
                jsonObject.put("cpo_erratic_signal_detected_data", cpoErraticSignalDetectedData);
                byte cpoLowPerfusionDetectedData = (byte) ( (cpoDStatusData >>5) & 0x01);
                jsonObject.put("cpo_low_perfusion_detected_data", cpoLowPerfusionDetectedData);
                byte cpoPoorSignalDetectedData = (byte) ( (cpoDStatusData >>4) & 0x01);
                jsonObject.put("cpo_poor_signal_detected_data", cpoPoorSignalDetectedData);
                byte cpoInadequateSignalDetectedData = (byte) ( (cpoDStatusData >>3) & 0x01);
                jsonObject.put("cpo_inadequate_signal_detected_data", cpoInadequateSignalDetectedData);
                byte cpoSignalProcessingIrregularityData = (byte) ( (cpoDStatusData >>2) & 0x01);
                jsonObject.put("cpo_signal_processing_irregularity_data", cpoSignalProcessingIrregularityData);
                byte cpoEquipmentMalfunctionData = (byte) ( (cpoDStatusData >>1) & 0x01);
                jsonObject.put("cpo_equipment_malfunction_data", cpoEquipmentMalfunctionData);
                byte cpoExtendedDisplayUpdateOngoingData = (byte) ( (cpoDStatusData >>0) & 0x01);
                jsonObject.put("cpo_extended_display_update_ongoing_data", cpoExtendedDisplayUpdateOngoingData);
            }
            // The PA index is the last optional field, so it is read only after all flagged fields
            // before it.
            if (cpoPAIndexFlag==0x01){
                float cpoPAIndexData = analysis.readSFloatValue();
                jsonObject.put("cpo_pulse_amplitude_index_data", cpoPAIndexData);
            }
        } catch (JSONException e) {
            Log.p("PoInsSet", Log.Level.WARN, "Exception", e.getMessage());
        }
        // The five flag entries plus SpO2 and pulse rate are present in a returned object unless a
        // JSONException cut it short.
        return jsonObject;
    }

    @Override
    public void haveNewDataUuid(String characteristicUuid, byte[] value) {

           // Logs the raw payload before dispatch, for every characteristic including ignored
           // ones.
           Log.p("PoInsSet", Log.Level.DEBUG, "haveNewData", characteristicUuid, ByteBufferUtil.Bytes2HexString(value));

           // Routing compares full 128-bit UUID strings, and a String switch is case-sensitive, so
           // a UUID in upper case would fall to default and be ignored.
           switch (characteristicUuid) {
               case "00002a5e-0000-1000-8000-00805f9b34fb":

                   // A null payload marks spot-check as done and sends nothing.
                   if (value == null) {
                       spotCheckDone = true;
                       return;
                   }
                   // Exceptions thrown by the parser are logged and the notification is skipped.
                   try {
                       JSONObject jsonObject = parseSpotCheck(value);
                       // A null result means the payload was under five bytes.
                       if (jsonObject == null) {
                           return;
                       }
                       // Spot-check readings go out under spot_check_cpo; continuous ones go out
                       // under continuous_cpo.
                       callback.onNotify(deviceAddress, deviceType, "spot_check_cpo",
                               jsonObject.toString());
                   } catch (Exception e) {
                       Log.p("PoInsSet", Log.Level.WARN, "Exception", e.getMessage());
                   }
                   break;
               // Continuous measurement branch, with the same null and short-payload handling as
               // spot-check.
               case "00002a5f-0000-1000-8000-00805f9b34fb":

                   if (value == null) {
                       continuousDone = true;
                       return;
                   }
                   // Only continuous data is counted in statistics, and it is counted before
                   // parsing, so a payload that then fails to parse still counts.
                   StatisticalManager.getInstance().statisticalPoint(1, null, deviceType, deviceAddress);
                   try {
                       JSONObject jsonObject = parseContinuous(value);
                       if (jsonObject == null) {
                           return;
                       }
                       callback.onNotify(deviceAddress, deviceType, "continuous_cpo",
                               jsonObject.toString());
                   } catch (Exception e) {
                       Log.p("PoInsSet", Log.Level.WARN, "Exception", e.getMessage());
                   }
                   break;

               case "00002a52-0000-1000-8000-00805f9b34fb":

                   // On this characteristic only the null payload matters, setting recordDone;
                   // non-null payloads are ignored.
                   if (value == null) {
                       recordDone = true;
                       return;
                   }
                   break;

               case "00002a19-0000-1000-8000-00805f9b34fb": {
                   // The first byte is taken as a signed value, so levels 0 to 100 pass unchanged;
                   // only the first byte of the payload is used.
                   int battery = value[0];
                   JSONObject jsonObject = new JSONObject();
                   try {
                       jsonObject.put("battery", battery);
                       callback.onNotify(deviceAddress, deviceType, "battery_po", jsonObject.toString());
                   } catch (JSONException e) {
                       Log.p("PoInsSet", Log.Level.WARN, "Exception", e.getMessage());
                   }
               }
                   break;

               default:
                   break;
           }
    }

    /**
     * Reports only whether the battery characteristic is ready on a BleComm link, and returns
     * false for any other comm type; battery values themselves reach callers as battery_po
     * notifications from haveNewDataUuid.
     */
    public boolean getBattery() {
        Log.p("PoInsSet", Log.Level.INFO, "getBattery");
        if (!(comm instanceof BleComm)) {
            return false;
        }
        // This local shadows the bleComm field; it is the comm object cast, not the constructor's
        // bleComm argument.
        BleComm bleComm = (BleComm) comm;
        UUID uuidService = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
        UUID uuidBattery = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
        // The UUIDs are the standard Battery service and Battery Level characteristic, the same
        // level UUID that haveNewDataUuid handles.
        return bleComm.isCharacteristicReady(deviceAddress, uuidService, uuidBattery);
    }

    /**
     * The three get methods make the same getService request and differ only in the third UUID and
     * the last flag; this one names 0x2A5F and passes false, while the other two pass true.
     */
    public void getContinuous() { //实时数据
        Log.p("PoInsSet", Log.Level.INFO, "getContinuous");
        // Skipped once a null payload has arrived on the continuous characteristic.
        if (continuousDone == false) {
            bleComm.getService(deviceAddress, "00001822-0000-1000-8000-00805f9b34fb", "00002a52-0000-1000-8000-00805f9b34fb",
                    "00002a5f-0000-1000-8000-00805f9b34fb", "0000180a-0000-1000-8000-00805f9b34fb", false);
        }
    }

    public void getRecord() {
        Log.p("PoInsSet", Log.Level.INFO, "getRecord");
        // Here both middle UUIDs are 0x2A52, so the record access control point is named twice.
        if (recordDone == false) {
            bleComm.getService(deviceAddress, "00001822-0000-1000-8000-00805f9b34fb", "00002a52-0000-1000-8000-00805f9b34fb",
                    "00002a52-0000-1000-8000-00805f9b34fb", "0000180a-0000-1000-8000-00805f9b34fb", true);
        }
    }

    public void getSpotCheck() {
        Log.p("PoInsSet", Log.Level.INFO, "getSpotCheck");
        // Skipped once a null payload has arrived on the spot-check characteristic.
        if (spotCheckDone == false) {
            bleComm.getService(deviceAddress, "00001822-0000-1000-8000-00805f9b34fb", "00002a52-0000-1000-8000-00805f9b34fb",
                    "00002a5e-0000-1000-8000-00805f9b34fb", "0000180a-0000-1000-8000-00805f9b34fb", true);
        }
    }


    /**
     * PoInsSet takes no command-based data; every payload arrives through haveNewDataUuid.
     */
    @Override
    public void haveNewData(int command, int length,byte[] data) {
    }

}
