/*
 * Callbacks for each stage of a device connection: started, connected, disconnected, failed,
 * error, services discovered and timeout, each given device type and address.
 */
package com.ellelor.sdk.ble.callback;

/**
 * Description: 设备连接回调
 */
public interface BleConnectCallback {

    void onConnectionStarted(String type, String mac);

    void onConnected(String type, String mac);

    void onDisconnected(String type, String mac);

    void onConnectFailed(String type, String mag);

    void onConnectionError(String type, String mac);

    void onServicesDiscovered(String type, String mag);

    void onConnectTimeout(String type, String mag);

}
