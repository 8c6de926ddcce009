package com.ellelor.igluco.db;

/**
 * One row of TB_BottleInfo: a strip bottle (BottleId column), its code, open date, time zone,
 * strips left and the time stamp of the last change.
 */
public class Data_TB_BottleInfo {
    private String BottleId = "";
    private String StripCode = "";
    private long OpenDate;
    private float TimeZone;
    private long TS;
    private int StripLeft;

    public String getBottledId() {
        return this.BottleId;
    }

    public String getStripCode() {
        return this.StripCode;
    }

    public long getOpenDate() {
        return this.OpenDate;
    }

    public float getTimeZone() {
        return this.TimeZone;
    }

    public long getTS() {
        return this.TS;
    }

    public int getStripLeft() {
        return this.StripLeft;
    }

    public void setBottledId(String bottleId) {
        this.BottleId = bottleId;
    }

    public void setStripCode(String stripCode) {
        this.StripCode = stripCode;
    }

    public void setOpenDate(long openDate) {
        this.OpenDate = openDate;
    }

    public void setTimeZone(float timeZone) {
        this.TimeZone = timeZone;
    }

    public void setTS(long tS) {
        this.TS = tS;
    }

    public void setStripLeft(int stripLeft) {
        this.StripLeft = stripLeft;
    }
}
