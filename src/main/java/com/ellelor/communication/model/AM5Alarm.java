package com.ellelor.communication.model;

/**
 * An alarm of the AM5 tracker as the SDK's callers hand it to InsSet_AM5.setAlarms.
 */
public class AM5Alarm {
    private int alarmId;
    private int alarmHour;
    private int alarmMinute;
    private int alarmType;
    private boolean on_off;
    private boolean[] weekRepeat;

    public int getAlarmId() {
        return alarmId;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public boolean getOn_off() {
        return on_off;
    }

    public boolean[] getWeekRepeat() {
        return weekRepeat;
    }
}
