/*
 * Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which is not
 * served by Maven Central and needs the Samsung Health app on the phone. It keeps the records in
 * memory and grants a permission only once it has been requested.
 */
package com.samsung.android.sdk.healthdata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record: its property values and the device it came from.
 */
public class HealthData {
    final Map<String, Object> values = new LinkedHashMap<>();
    private String sourceDevice;

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void setSourceDevice(String deviceUuid) {
        sourceDevice = deviceUuid;
    }
}
