/*
 * Reacts to a Samsung Health data change by asking its reporter to reread today's glucose values.
 */
package com.ellelor.igluco.model.S_Health;

import com.ixtavex.kit.utils.AndonLogUtils;
import com.samsung.android.sdk.healthdata.HealthDataObserver;

class BloodGlucoseChangeObserver extends HealthDataObserver {

    /**
     * Must be assigned before the first change event, because the constructor leaves it null.
     */
    BloodGlucoseRepoter repoter;

    /**
    * Creates the observer without a handler.
    */
    protected BloodGlucoseChangeObserver() {
        super(null);
    }

    @Override
    public void onChange(String dataTypeName) {
        AndonLogUtils.debug("zw", "Observer receives a data changed event");

        repoter.readTodayGlucose();

    }
}
