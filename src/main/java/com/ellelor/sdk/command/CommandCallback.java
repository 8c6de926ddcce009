package com.ellelor.sdk.command;

/**
 * Description: 设备回调
 */
public interface CommandCallback {
    /**
     * The result of the callback command
     *
     * @param type      device types
     * @param mac       device mac
     * @param value     The corresponding value of command
     */
    void onResult(String type, String mac, String value);
}
