/*
 * Carries the sedentary reminder's settings in private fields written only through setters. Each
 * setter stores its argument unchanged, so no hour, minute or interval is range-checked here.
 */
package com.vallelia.ble.protocol.model;

/**
 * The sedentary reminder: its time range, interval in minutes, switch and week days.
 */
public class LongSit {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int interval;
    private boolean onOff;
    private boolean[] weeks;

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    /**
     * Stores the caller's array itself, not a copy; editing that array afterwards changes this
     * reminder's days.
     */
    public void setWeeks(boolean[] weeks) {
        this.weeks = weeks;
    }
}
