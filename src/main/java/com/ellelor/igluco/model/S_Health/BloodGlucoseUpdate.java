/*
 * Updates Samsung Health blood glucose records matched by start time, using values from a
 * BloodGlucoseData object. The update payload holds only the local device as source, the comment
 * and, where mapped, the meal type, so the glucose value, times and measurement type of the
 * matched record are not sent. The request runs asynchronously and its status is logged in debug
 * builds.
 */
package com.ellelor.igluco.model.S_Health;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

/**
 * 从iHealth----》SHealth----》更新
 */
public class BloodGlucoseUpdate {
    private final HealthDataStore store;
    private Context context;

    public BloodGlucoseUpdate(Context context, HealthDataStore store) {
        this.context = context;
        this.store = store;
    }


    /**
     * Update a blood glucose record, using the startTime  as the unique identifier
     * @param startTime
     * @param bloodGlucoseData
     */
    public void updateRecord(long startTime, BloodGlucoseData bloodGlucoseData){
        HealthDataResolver resolver = new HealthDataResolver(store, null);

        try {
            HealthData healthData = new HealthData();
            HealthDeviceManager healthDeviceManager = new HealthDeviceManager(store);
            healthData.setSourceDevice(healthDeviceManager.getLocalDevice().getUuid());

            // The comment is always sent, so an empty comment is written as empty.
            healthData.putString("comment", bloodGlucoseData.getComment());

            // Same mapping as BloodGlucoseInsert: 1 to 10 become platform codes, with 2, 4 and 6
            // all giving 80002; 0 or a value above 10 leaves meal_type out of the payload.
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

            // startTime is in seconds and is scaled to the milliseconds stored by
            // BloodGlucoseInsert, so 1700000000 matches 1700000000000; every record with that
            // exact start time is updated.
            HealthDataResolver.Filter filter = HealthDataResolver.Filter.and(HealthDataResolver.Filter.eq("start_time", startTime*1000));

            HealthDataResolver.UpdateRequest request = new HealthDataResolver.UpdateRequest.Builder()
                    .setDataType("com.samsung.health.blood_glucose")
                    .setFilter(filter)
                    .setHealthData(healthData)
                    .build();

            // Returns before the update finishes; the status reaches listener.
            resolver.update(request).setResultListener(listener);

        } catch (Exception e) {
            // Errors from the device lookup or from building and sending the request are logged
            // and are not passed to the caller.
            AndonLogUtils.warn("zw", "更新 BG 失败-->" + e);
        }
    }

    /**
     * Only logs the result, and only in debug builds.
     */
    private final HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> listener = new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
        @Override
        public void onResult(HealthResultHolder.BaseResult result) {
            if(MyApplication.isDebug) {
                AndonLogUtils.warn("zw", "更新 BG 状态-->" + result.getStatus());
                AndonLogUtils.warn("zw", "更新 BG 状态-->" + result.getStatus());
            }
        }
    };
}
