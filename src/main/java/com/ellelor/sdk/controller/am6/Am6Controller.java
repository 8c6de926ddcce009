package com.ellelor.sdk.controller.am6;

import com.ellelor.sdk.ble.BleManager;
import com.ellelor.sdk.controller.DeviceCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The controller of the AM6 devices: keeps, by mac, the callback a device's results go to, and
 * ends a device's link.
 */
public class Am6Controller {

    private static final Am6Controller INSTANCE = new Am6Controller();
    private final Map<String, DeviceCallback> callbacks = new ConcurrentHashMap<>();

    public static Am6Controller getInstance() {
        return INSTANCE;
    }

    /**
     * A later callback for the same mac replaces the earlier one.
     */
    public void registerCallback(String mac, DeviceCallback callback) {
        callbacks.put(mac, callback);
    }

    /**
     * Forgets the device's callback and disconnects it.
     */
    public void stop(String mac) {
        callbacks.remove(mac);
        BleManager.getInstance().disconnect(mac);
    }
}
