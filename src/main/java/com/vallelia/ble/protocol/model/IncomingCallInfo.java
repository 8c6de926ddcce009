package com.vallelia.ble.protocol.model;

/**
 * An incoming call shown on the watch.
 */
public class IncomingCallInfo {
    public String name;
    public String phoneNumber;
}
