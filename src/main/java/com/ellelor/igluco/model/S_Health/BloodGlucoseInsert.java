/*
 * Converts a BloodGlucoseData object into a Samsung Health blood glucose record and inserts it
 * asynchronously. Start time goes from seconds to milliseconds, the app's measurement, sample
 * source and meal type numbers are mapped to fixed platform codes, and the time zone offset and
 * the local device are attached before the request is sent; the result is only logged.
 */
package com.ellelor.igluco.model.S_Health;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

/**
 * Health Data Insertion for Blood Glucose from iHealth
 */
public class BloodGlucoseInsert {
    private final HealthDataStore store;

    public BloodGlucoseInsert(HealthDataStore store) {
        this.store = store;
    }

    public void insertRecord(BloodGlucoseData bloodGlucoseData) {

        HealthDataResolver resolver = new HealthDataResolver(store, null);

        HealthData healthData = new HealthData();
        // Written as stored, without the seconds-to-milliseconds scaling applied to start_time.
        healthData.putLong("create_time", bloodGlucoseData.getCreateTime());
        // Seconds to milliseconds, so 1700000000 becomes 1700000000000; delete, update and the
        // today filter all compare against this scaled value.
        healthData.putLong("start_time", bloodGlucoseData.getStartTime()*1000);
        healthData.putFloat("glucose", bloodGlucoseData.getGlucose());
        // Only measurement type 1 maps to 90002; every other value, including the default 0,
        // writes -1.
        if (bloodGlucoseData.getMeasurementType() != 1)
        {
            healthData.putInt("measurement_type", -1);
        }
        else
        {
            healthData.putInt("measurement_type", 90002);

        }
        healthData.putString("comment", bloodGlucoseData.getComment());

        // Any non-zero source type writes 90002, while 0 leaves the field absent.
        if(bloodGlucoseData.getSampleSourceType() != 0)
            healthData.putInt("sample_source_type", 90002);

        // Meal types 1 to 10 map to platform codes, several sharing one code (2, 4 and 6 all give
        // 80002); 0 or any value above 10 leaves meal_type unset.
        if( bloodGlucoseData.getMealType() != 0 ) {
            switch (bloodGlucoseData.getMealType()) {
                case 1:
                    healthData.putInt("meal_type", 80003);
                    break;

                case 2:
                    healthData.putInt("meal_type", 80002);
                    break;

                case 3:
                    healthData.putInt("meal_type", 80011);
                    break;

                case 4:
                    healthData.putInt("meal_type", 80002);
                    break;

                case 5:
                    healthData.putInt("meal_type", 80011);
                    break;

                case 6:
                    healthData.putInt("meal_type", 80002);
                    break;

                case 7:
                    healthData.putInt("meal_type", 80013);
                    break;

                case 8:
                    healthData.putInt("meal_type", 80010);
                    break;

                case 9:
                    healthData.putInt("meal_type", 80001);
                    break;

                case 10:
                    healthData.putInt("meal_type", 80001);
                    break;
            }
        }

        // The offset is computed from the current time zone and the unscaled start time in
        // seconds.
        healthData.putLong("time_offset", Method.getTimeOffset(Method.getCurrentTimeZone(), bloodGlucoseData.getStartTime()));

        HealthDeviceManager healthDeviceManager = new HealthDeviceManager(store);
        healthData.setSourceDevice(healthDeviceManager.getLocalDevice().getUuid());

        HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder()
                .setDataType("com.samsung.health.blood_glucose")
                .build();

        // Errors from the device lookup, adding the data or sending the insert are logged and end
        // the method before the debug message.
        try {
            HealthDeviceManager manager = new HealthDeviceManager(store);
            healthData.setSourceDevice(manager.getLocalDevice().getUuid());
            request.addHealthData(healthData);
            // Returns at once; the outcome arrives later in listener.
            resolver.insert(request).setResultListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
            AndonLogUtils.warn("aa", "Bg Insert failed --->" + e);
            return;
        }

        // Logged once the request is sent, not when the record is stored.
        if(MyApplication.isDebug) {
            AndonLogUtils.info("aa", " has intert BG Data");
        }

    }

    private final HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> listener = new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
        @Override
        public void onResult(HealthResultHolder.BaseResult result) {
            if(MyApplication.isDebug) {
                AndonLogUtils.warn("aa", "Bg Insert result --->" + result.getStatus());
            }
        }

    };
}
