/*
 * Reads today's blood glucose values from Samsung Health: a filter keeps records whose start time
 * is at or after local midnight, only the glucose property is requested, and results go
 * asynchronously to the read listener. BloodGlucoseChangeObserver calls readTodayGlucose on every
 * data change.
 */
package com.ellelor.igluco.model.S_Health;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.Calendar;

public class BloodGlucoseRepoter {
    private HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> readListener = new BloodGlucoseReadListener();

    private HealthDataStore store;

    public BloodGlucoseRepoter(HealthDataStore store) {
        this.store = store;
    }

    /**
     * Local midnight of the current day in the default time zone, in milliseconds to match the
     * stored start_time; a call at 14:35:20.123 yields 00:00:00.000 of the same day.
     */
    private long todayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

     /**
     * Read the today's BG
     */
    final void readTodayGlucose() {
        // Prepare a filter to request the number of BG for today
        HealthDataResolver resolver = new HealthDataResolver(store, null);
        HealthDataResolver.Filter filter = HealthDataResolver.Filter
                .and(HealthDataResolver.Filter.greaterThanEquals("start_time", todayStartMillis()));
        // Prepare a read request
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder().setDataType("com.samsung.health.blood_glucose")
                .setProperties(new String[]{"glucose"}).setFilter(filter).build();
        // A failure to send the read is logged only in debug builds and is otherwise ignored.
        try {
            // Execute the request
            resolver.read(request)
                    .setResultListener(readListener);

        } catch (Exception e) {
            if(MyApplication.isDebug) {
                AndonLogUtils.info("zw", e.getClass().getName() + " - " + e.getMessage());
                AndonLogUtils.info("zw", "Getting BG VALUE fails.");
            }
        }
    }
}
