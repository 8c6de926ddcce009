package com.vallelia.ble.protocol.model;

/**
 * A new message shown on the watch; type tells the app it came from.
 */
public class NewMessageInfo {
    public int type;
    public String name;
    public String number;
    public String content;
}
