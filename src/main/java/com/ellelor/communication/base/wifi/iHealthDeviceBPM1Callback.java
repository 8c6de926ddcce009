/*
 * Callback with one method that receives an IP string, a model string and a command string
 * together.
 */
package com.ellelor.communication.base.wifi;

public interface iHealthDeviceBPM1Callback {
    void onResult(String wifiIp, String bpmModel, String cmd);
}
