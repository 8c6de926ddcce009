/*
 * Holds one row of the HEALTH_BLOOD_PRESSED_ITEM table as a plain greenDAO entity: a generated
 * key, a dId value, an optional timestamp and separate year, month and day numbers.
 * HealthBloodPressedItemDao reads and writes it through the constructor and setters.
 */
package com.vallelia.ble.data.manage.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One blood pressure reading of a day.
 */
@Entity
public class HealthBloodPressedItem {

    /**
     * Stays null until the DAO inserts the row and writes the generated row id back.
     */
    @Id(autoincrement = true)
    private Long id;
    private long dId;
    private java.util.Date date;
    /**
     * Kept apart from date; nothing here derives year, month or day from it or checks that they
     * agree.
     */
    private int year;
    private int month;
    private int day;

    public HealthBloodPressedItem(Long id, long dId, java.util.Date date, int year, int month, int day) {
        this.id = id;
        this.dId = dId;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public HealthBloodPressedItem() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
