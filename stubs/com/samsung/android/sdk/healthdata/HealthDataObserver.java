/*
 * Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which is not
 * served by Maven Central and needs the Samsung Health app on the phone. It keeps the records in
 * memory and grants a permission only once it has been requested.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

/**
 * Told when records of a data type change.
 */
public abstract class HealthDataObserver {

    public HealthDataObserver(Handler handler) {
    }

    public abstract void onChange(String dataTypeName);
}
