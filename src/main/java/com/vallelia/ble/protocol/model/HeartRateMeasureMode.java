package com.vallelia.ble.protocol.model;

/**
 * How the watch measures heart rate, and in which time range.
 */
public class HeartRateMeasureMode {
    public int mode;
    public int hasTimeRange;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
}
