/*
 * Carries one glucose reading and its context as a mutable bean whose getters and setters map one
 * to one onto the fields. Callers fill it field by field and read it back the same way. No setter
 * validates or converts, and numeric fields without an initializer start at 0.
 */
package com.ellelor.igluco.db;

import java.util.List;

/**
 * One row of TB_BGResult (and of its upload queue TB_BGResult_up), one field per column. Text
 * fields start as "" and Random, mealPhoto and record start at 2 (no such parameter), as in
 * Data_TB_InsulinResult. medicines holds the TB_Medicine rows sharing this PhoneDataID; it is null
 * until a caller sets it.
 */
public class Data_TB_BGResult {
    private int ChangeType;
    private long LastChangeTime;
    private String PhoneDataID = "";
    private long PhoneCreateTime;
    private double Lat;
    private double Lon;
    /**
     * TimeZone is a float, so fractional values such as 5.5 are kept, which the int fields here
     * could not hold.
     */
    private float TimeZone;
    /**
     * As a float, a value such as 123.4 is held as the nearest float, 123.40000152587890625, so
     * exact equality checks on readings can surprise.
     */
    private float BGValue;
    private int Medication;
    private int Insulin;
    private int MTimeType;
    private int MeasureType;
    private long MeasureTime;
    private String Note = "";
    /**
     * The accessors keep this spelling: getMechineType, getMechineDeviceID.
     */
    private String MechineType = "";
    private String MechineDeviceID = "";
    private String BottleId = "";
    private int Sports;
    private int Snacks;
    private int Effective;
    private String iHealthID = "";
    private String Meal = "";
    private String SportTime = "";
    private String Pill = "";
    /**
     * Random, mealPhoto and record share the default 2; their setters accept any int without a
     * range check.
     */
    private int Random = 2;
    private int mealPhoto = 2;
    private String mealPhotoPaths = "";
    private int record = 2;
    private String recordPath = "";
    private String recordTime = "";
    /**
     * Unlike the text fields this has no default, so code that loops over getMedicines must handle
     * null first.
     */
    private List<Data_TB_Medicine> medicines;

    public int getChangeType() {
        return this.ChangeType;
    }

    public long getLastChangeTime() {
        return this.LastChangeTime;
    }

    public String getPhoneDataID() {
        return this.PhoneDataID;
    }

    public long getPhoneCreateTime() {
        return this.PhoneCreateTime;
    }

    public double getLat() {
        return this.Lat;
    }

    public double getLon() {
        return this.Lon;
    }

    public float getTimeZone() {
        return this.TimeZone;
    }

    public float getBGValue() {
        return this.BGValue;
    }

    public int getMedication() {
        return this.Medication;
    }

    public int getInsulin() {
        return this.Insulin;
    }

    public int getMTimeType() {
        return this.MTimeType;
    }

    public int getMeasureType() {
        return this.MeasureType;
    }

    public long getMeasureTime() {
        return this.MeasureTime;
    }

    public String getNote() {
        return this.Note;
    }

    public String getMechineType() {
        return this.MechineType;
    }

    public String getMechineDeviceID() {
        return this.MechineDeviceID;
    }

    public String getBottleId() {
        return this.BottleId;
    }

    public int getSports() {
        return this.Sports;
    }

    public int getSnacks() {
        return this.Snacks;
    }

    public int getEffective() {
        return this.Effective;
    }

    /**
     * The accessor pair getiHealthID and setiHealthID keeps the field's leading lowercase i.
     */
    public String getiHealthID() {
        return this.iHealthID;
    }

    public String getMeal() {
        return this.Meal;
    }

    public String getSportTime() {
        return this.SportTime;
    }

    public String getPill() {
        return this.Pill;
    }

    public int getRandom() {
        return this.Random;
    }

    public int getMealPhoto() {
        return this.mealPhoto;
    }

    public String getMealPhotoPaths() {
        return this.mealPhotoPaths;
    }

    public int getRecord() {
        return this.record;
    }

    public String getRecordPath() {
        return this.recordPath;
    }

    public String getRecordTime() {
        return this.recordTime;
    }

    public List<Data_TB_Medicine> getMedicines() {
        return this.medicines;
    }

    /**
     * Setters assign directly with no change tracking; LastChangeTime changes only through its own
     * setter, so code that edits a row updates it itself.
     */
    public void setChangeType(int changeType) {
        this.ChangeType = changeType;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.LastChangeTime = lastChangeTime;
    }

    public void setPhoneDataID(String phoneDataID) {
        this.PhoneDataID = phoneDataID;
    }

    public void setPhoneCreateTime(long phoneCreateTime) {
        this.PhoneCreateTime = phoneCreateTime;
    }

    public void setLat(double lat) {
        this.Lat = lat;
    }

    public void setLon(double lon) {
        this.Lon = lon;
    }

    public void setTimeZone(float timeZone) {
        this.TimeZone = timeZone;
    }

    public void setBGValue(float bGValue) {
        this.BGValue = bGValue;
    }

    public void setMedication(int medication) {
        this.Medication = medication;
    }

    public void setInsulin(int insulin) {
        this.Insulin = insulin;
    }

    public void setMTimeType(int mTimeType) {
        this.MTimeType = mTimeType;
    }

    public void setMeasureType(int measureType) {
        this.MeasureType = measureType;
    }

    public void setMeasureTime(long measureTime) {
        this.MeasureTime = measureTime;
    }

    /**
     * Passing null here replaces the "" default, so getNote can then return null; every String
     * setter behaves the same way.
     */
    public void setNote(String note) {
        this.Note = note;
    }

    public void setMechineType(String mechineType) {
        this.MechineType = mechineType;
    }

    public void setMechineDeviceID(String mechineDeviceID) {
        this.MechineDeviceID = mechineDeviceID;
    }

    public void setBottleId(String bottleId) {
        this.BottleId = bottleId;
    }

    public void setSports(int sports) {
        this.Sports = sports;
    }

    public void setSnacks(int snacks) {
        this.Snacks = snacks;
    }

    public void setEffective(int effective) {
        this.Effective = effective;
    }

    public void setiHealthID(String iHealthID) {
        this.iHealthID = iHealthID;
    }

    public void setMeal(String meal) {
        this.Meal = meal;
    }

    public void setSportTime(String sportTime) {
        this.SportTime = sportTime;
    }

    public void setPill(String pill) {
        this.Pill = pill;
    }

    public void setRandom(int random) {
        this.Random = random;
    }

    public void setMealPhoto(int mealPhoto) {
        this.mealPhoto = mealPhoto;
    }

    public void setMealPhotoPaths(String mealPhotoPaths) {
        this.mealPhotoPaths = mealPhotoPaths;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * The list itself is stored, not copied, so later changes the caller makes to it show through
     * this row.
     */
    public void setMedicines(List<Data_TB_Medicine> medicines) {
        this.medicines = medicines;
    }
}
