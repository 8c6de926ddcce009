/*
 * Deletes Samsung Health blood glucose records whose start time matches a given value; the request
 * is sent asynchronously and its outcome goes to a listener.
 */
package com.ellelor.igluco.model.S_Health;

import android.util.Log;

import com.ellelor.igluco.application.MyApplication;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

public class BloodGlucoseDelete {
    private final HealthDataStore store;

    public BloodGlucoseDelete(HealthDataStore store) {
        this.store = store;
    }


    /**
     * Delete a blood glucose record, using the start time as a unique identifier.
     * @param startTime the time the record starts
     */
    public void deleteRecord(long startTime) {
        HealthDataResolver resolver = new HealthDataResolver(store, null);

        try {
            // Callers pass seconds while the store holds milliseconds, as BloodGlucoseInsert
            // writes them, so 1700000000 becomes 1700000000000; every record with exactly that
            // start time is deleted.
            HealthDataResolver.Filter filter = HealthDataResolver.Filter.and(HealthDataResolver.Filter.eq("start_time", startTime*1000));

            HealthDataResolver.DeleteRequest request = new HealthDataResolver.DeleteRequest.Builder()
                    .setDataType("com.samsung.health.blood_glucose")
                    .setFilter(filter)
                    .build();

            // The call returns before the deletion finishes.
            resolver.delete(request).setResultListener(listener);
        } catch (Exception e) {
            // Any failure while building or sending the request is logged here and is not reported
            // to the caller.
            Log.e("BloodGlucoseDelete", "Failed to delete blood glucose record", e);
        }
    }

    /**
     * A listener to check the platform's reaction about delete requests
     */
    private final HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> listener = new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
        @Override
        public void onResult(HealthResultHolder.BaseResult result) {
           int activeUserId = MyApplication.activeUserId;
        }
    };
}
