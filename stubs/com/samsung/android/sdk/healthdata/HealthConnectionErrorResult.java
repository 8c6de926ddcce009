/*
 * Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which is not
 * served by Maven Central and needs the Samsung Health app on the phone. It keeps the records in
 * memory and grants a permission only once it has been requested.
 */
package com.samsung.android.sdk.healthdata;

/**
 * Why a connection to the health platform failed. The stand-in always connects, so nothing here
 * can be resolved by the user.
 */
public class HealthConnectionErrorResult {
    private final int errorCode;

    public HealthConnectionErrorResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }
}
