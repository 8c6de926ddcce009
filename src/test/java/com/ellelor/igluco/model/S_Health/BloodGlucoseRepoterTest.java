/*
 * Checks that a glucose reading saved through the Samsung Health resolver is found when
 * BloodGlucoseRepoter reads today's values. The reading is inserted into a HealthDataStore, the
 * reporter is built on that same store, and the test looks in the "aa" log tag for a line that
 * starts with the sum.
 */
package com.ellelor.igluco.model.S_Health;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseRepoterTest {

    @Test
    public void todaysReadingsReachTheReadListener() {
        HealthDataStore store = new HealthDataStore(RuntimeEnvironment.getApplication(), null);
        HealthData reading = new HealthData();
        reading.putLong("start_time", System.currentTimeMillis());
        reading.putFloat("glucose", 5.5f);
        HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder()
                .setDataType("com.samsung.health.blood_glucose").build();
        request.addHealthData(reading);
        new HealthDataResolver(store, null).insert(request);

        new BloodGlucoseRepoter(store).readTodayGlucose();
        // Runs the tasks queued on the main looper, so whatever the read posted there has been
        // logged before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("aa").stream().anyMatch(log -> log.msg.startsWith(" sum(BG) = ")));
    }
}
