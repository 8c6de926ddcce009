package com.ellelor.communication.base.comm;

import com.ellelor.communication.base.protocol.BaseCommProtocol;

/**
 * A transport (BLE, Bluetooth, USB, Wi-Fi) that carries bytes to a device and hands what arrives
 * to the protocol registered for that device.
 */
public interface BaseComm {

    void sendData(String mac, byte[] data);

    /**
     * Sends data addressed by a secondary key, e.g. a characteristic or a Wi-Fi device id.
     */
    void onSendData(String mac, String key, byte[] data);

    void disconnect();

    void disconnect(String mac);

    void setProtocol(String mac, BaseCommProtocol protocol);

    void setServiceProtocol(String mac, BaseCommProtocol protocol);

    void setDefaultProtocol(BaseCommProtocol protocol);
}
