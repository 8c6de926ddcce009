package com.vallelia.ble.protocol.model;

/**
 * The do-not-disturb switch and its time range.
 */
public class NotDisturbPara {
    public int onOFf;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
}
