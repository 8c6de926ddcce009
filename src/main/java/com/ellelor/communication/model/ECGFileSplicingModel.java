/*
 * Holds one ECG recording's data and mark files, its start and end as time strings, and the same
 * start and end split into single bytes, all through plain getters and setters with no checks or
 * conversions. Nothing ties the strings to the byte fields: setting startTime leaves startYearHigh
 * and the other start bytes unchanged, so a caller that changes one form must also set the other
 * if both are to agree.
 */
package com.ellelor.communication.model;

import java.io.File;

/**
 * One ECG recording to splice: its data and mark files, the start and end times as
 * "yyyyMMddHHmmss" and the start and end stamps as the mark file holds them (year high and low
 * byte, month, day, hour, minute, second).
 */
public class ECGFileSplicingModel {

    /**
     * Stays null until setDataFile is called; the setter does not check that the file exists.
     */
    private File dataFile;
    private File markFile;
    /**
     * ByteBufferUtil.getSampleNumber reads the hour, minute and second from positions 8 to 13 of
     * this string, so "20240101123000" gives 12, 30 and 0, and a shorter string makes that call
     * throw.
     */
    private String startTime;
    private String endTime;
    /**
     * Year as two bytes, high first: 2024 is 0x07E8, so this holds 0x07 and startYearLow holds
     * 0xE8 (-24 as a Java byte); rebuild it with ((high & 0xFF) << 8) | (low & 0xFF).
     */
    private byte startYearHigh;
    private byte startYearLow;
    /**
     * For a valid calendar time, month through second are at most 59, so as signed bytes they read
     * back unchanged, unlike the year bytes.
     */
    private byte startMonth;
    private byte startDay;
    private byte startHour;
    private byte startMinute;
    private byte startSecond;
    /**
     * Same layout as the start bytes; nothing here checks that the end comes after the start.
     */
    private byte endYearHigh;
    private byte endYearLow;
    private byte endMonth;
    private byte endDay;
    private byte endHour;
    private byte endMinute;
    private byte endSecond;

    public File getDataFile() {
        return dataFile;
    }

    public void setDataFile(File dataFile) {
        this.dataFile = dataFile;
    }

    public File getMarkFile() {
        return markFile;
    }

    public void setMarkFile(File markFile) {
        this.markFile = markFile;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public byte getStartYearHigh() {
        return startYearHigh;
    }

    public void setStartYearHigh(byte startYearHigh) {
        this.startYearHigh = startYearHigh;
    }

    public byte getStartYearLow() {
        return startYearLow;
    }

    public void setStartYearLow(byte startYearLow) {
        this.startYearLow = startYearLow;
    }

    public byte getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(byte startMonth) {
        this.startMonth = startMonth;
    }

    public byte getStartDay() {
        return startDay;
    }

    public void setStartDay(byte startDay) {
        this.startDay = startDay;
    }

    public byte getStartHour() {
        return startHour;
    }

    public void setStartHour(byte startHour) {
        this.startHour = startHour;
    }

    public byte getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(byte startMinute) {
        this.startMinute = startMinute;
    }

    public byte getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(byte startSecond) {
        this.startSecond = startSecond;
    }

    public byte getEndYearHigh() {
        return endYearHigh;
    }

    public void setEndYearHigh(byte endYearHigh) {
        this.endYearHigh = endYearHigh;
    }

    public byte getEndYearLow() {
        return endYearLow;
    }

    public void setEndYearLow(byte endYearLow) {
        this.endYearLow = endYearLow;
    }

    public byte getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(byte endMonth) {
        this.endMonth = endMonth;
    }

    public byte getEndDay() {
        return endDay;
    }

    public void setEndDay(byte endDay) {
        this.endDay = endDay;
    }

    public byte getEndHour() {
        return endHour;
    }

    public void setEndHour(byte endHour) {
        this.endHour = endHour;
    }

    public byte getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(byte endMinute) {
        this.endMinute = endMinute;
    }

    public byte getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(byte endSecond) {
        this.endSecond = endSecond;
    }
}
