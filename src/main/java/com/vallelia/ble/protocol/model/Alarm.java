/*
 * Holds one alarm's id, time, type, switch and week-day repeat flags; each setter stores its
 * argument as given, with no range check.
 */
package com.vallelia.ble.protocol.model;

/**
 * An alarm of the watch.
 */
public class Alarm {
    private int alarmId;
    private int alarmHour;
    private int alarmMinute;
    private int alarmType;
    private boolean on_off;
    /**
     * The setter keeps the caller's array itself, not a copy, so later edits to that array change
     * this alarm's repeat days.
     */
    private boolean[] weekRepeat;

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setOn_off(boolean on_off) {
        this.on_off = on_off;
    }

    public void setWeekRepeat(boolean[] weekRepeat) {
        this.weekRepeat = weekRepeat;
    }
}
