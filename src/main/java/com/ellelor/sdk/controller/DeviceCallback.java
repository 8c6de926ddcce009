package com.ellelor.sdk.controller;

/**
 * Where a device controller reports what a device did: an action name with its data.
 */
public interface DeviceCallback {

    void onResult(String deviceId, String action, String data);
}
