/*
 * Process-wide singleton holding two thread-safe maps: devices by model once linked, and by mac
 * once they take commands.
 */
package com.ellelor.sdk.controller;

import com.ellelor.communication.utils.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the devices of the BLE manager by model once connected, and by mac once ready for
 * commands.
 */
public class DeviceController {

    private static final DeviceController INSTANCE = new DeviceController();
    private final Map<String, CommonDevice> connected = new ConcurrentHashMap<>();
    private final Map<String, CommonDevice> ready = new ConcurrentHashMap<>();

    public static DeviceController getInstance() {
        return INSTANCE;
    }

    public void onDeviceConnected(String deviceModel, CommonDevice device) {
        Log.i("DeviceController", "connected: " + deviceModel);
        // A later device of the same model replaces the earlier entry.
        connected.put(deviceModel, device);
    }

    public void onDeviceReady(String mac, String deviceModel, CommonDevice device) {
        Log.i("DeviceController", "ready: " + deviceModel + " " + mac);
        ready.put(mac, device);
    }
}
