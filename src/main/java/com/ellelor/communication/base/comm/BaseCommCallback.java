package com.ellelor.communication.base.comm;

import java.util.Map;

/**
 * Connection events of a transport or an instruction set. status: 0 connecting, 1 connected,
 * 2 disconnected, 3 connection failed, 4 reconnecting.
 */
public interface BaseCommCallback {

    void onConnectionStateChange(String mac, String deviceType, int status, int errorId, Map<String, Object> manufacturerData);
}
