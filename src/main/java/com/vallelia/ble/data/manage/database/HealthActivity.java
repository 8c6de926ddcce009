/*
 * Holds one row of HEALTH_ACTIVITY as read and written by HealthActivityDao: a generated key, the
 * dId column, an optional Date, and the calendar fields year through second stored as separate
 * integers.
 */
package com.vallelia.ble.data.manage.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An activity record of the watch, one per device and second.
 */
@Entity
public class HealthActivity {

    /**
     * Null until the entity is inserted; autoincrement lets SQLite assign it, and the DAO then
     * writes the row id back here.
     */
    @Id(autoincrement = true)
    private Long activityId;
    private long dId;
    /**
     * The only nullable value besides the key; stored as epoch milliseconds, and nothing in this
     * class keeps it consistent with the separate year-to-second fields.
     */
    private java.util.Date date;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    /**
     * Used by the DAO when reading a row; the argument order must match the column order the DAO
     * reads.
     */
    public HealthActivity(Long activityId, long dId, java.util.Date date, int year, int month, int day, int hour, int minute, int second) {
        this.activityId = activityId;
        this.dId = dId;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * For building a record before insert; fields keep Java defaults, with the key and date null
     * and the rest zero.
     */
    public HealthActivity() {
    }

    public Long getActivityId() {
        return this.activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public long getDId() {
        return this.dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public java.util.Date getDate() {
        return this.date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return this.hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return this.minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
