/*
 * Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which is not
 * served by Maven Central and needs the Samsung Health app on the phone. It keeps the records in
 * memory and grants a permission only once it has been requested.
 */
package com.samsung.android.sdk.healthdata;

/**
 * Names the phone itself as the source of the records it writes.
 */
public class HealthDeviceManager {
    private static final HealthDevice LOCAL_DEVICE = new HealthDevice("local-device");

    public HealthDeviceManager(HealthDataStore store) {
    }

    public HealthDevice getLocalDevice() {
        return LOCAL_DEVICE;
    }
}
