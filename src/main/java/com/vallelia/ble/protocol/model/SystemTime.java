package com.vallelia.ble.protocol.model;

/**
 * The watch's clock; week counts from 0.
 */
public class SystemTime {
    public int year;
    public int monuth;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int week;
}
