/*
 * Holds one insulin entry with its sync bookkeeping: a change type and last change time, a
 * phone-side id and creation time, location and time zone, a name and numeric amount, measure
 * time, note, three integer codes, the account id, meal, sport and pill text, and photo and record
 * fields. Values go in through the eighteen-argument constructor or the setters and come out
 * through matching getters. Nothing is checked or converted on the way.
 */
package com.ellelor.igluco.db;

public class Data_TB_InsulinResult {
    private int ChangeType;
    private long LastChangeTime;
    /**
     * Every string field starts as empty text rather than null, so a default-built entry returns
     * "" from each string getter until a setter stores something else, null included.
     */
    private String PhoneDataID = new String();
    private long PhoneCreateTime;
    private double Lat;
    private double Lon;
    private float TimeZone;
    private String Name = new String();
    /**
     * Stored as float, so amounts carry float precision; for example, 0.1 is kept as the nearest
     * float and shows as 0.10000000149011612 once widened to double.
     */
    private float Number;
    private long MeasureTime;
    private String Note = new String();
    private int MTimeType;
    private int InjectionSpeed;
    private int Medicine;
    private String iHealthID = new String();
    private String Meal = "";
    private String SportTime = "";
    private String Pill = "";
    /**
     * Random, mealPhoto and record default to 2 rather than 0, and the constructor never sets
     * them, so a constructed entry reports 2 for each until its setter is called.
     */
    private int Random = 2;
    private int mealPhoto = 2;
    private String mealPhotoPaths = "";
    private int record = 2;
    private String recordPath = "";
    private String recordTime = "";

    public int getChangeType() {
        return this.ChangeType;
    }

    public int getInjectionSpeed() {
        return this.InjectionSpeed;
    }

    public long getLastChangeTime() {
        return this.LastChangeTime;
    }

    public double getLat() {
        return this.Lat;
    }

    public double getLon() {
        return this.Lon;
    }

    public int getMTimeType() {
        return this.MTimeType;
    }

    public String getMeal() {
        return this.Meal;
    }

    public int getMealPhoto() {
        return this.mealPhoto;
    }

    public String getMealPhotoPaths() {
        return this.mealPhotoPaths;
    }

    public long getMeasureTime() {
        return this.MeasureTime;
    }

    public int getMedicine() {
        return this.Medicine;
    }

    public String getName() {
        return this.Name;
    }

    public String getNote() {
        return this.Note;
    }

    public float getNumber() {
        return this.Number;
    }

    public long getPhoneCreateTime() {
        return this.PhoneCreateTime;
    }

    public String getPhoneDataID() {
        return this.PhoneDataID;
    }

    public String getPill() {
        return this.Pill;
    }

    public int getRandom() {
        return this.Random;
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

    public String getSportTime() {
        return this.SportTime;
    }

    public float getTimeZone() {
        return this.TimeZone;
    }

    public String getiHealthID() {
        return this.iHealthID;
    }

    public void setChangeType(int changeType) {
        this.ChangeType = changeType;
    }

    public void setInjectionSpeed(int injectionSpeed) {
        this.InjectionSpeed = injectionSpeed;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.LastChangeTime = lastChangeTime;
    }

    public void setLat(double lat) {
        this.Lat = lat;
    }

    public void setLon(double lon) {
        this.Lon = lon;
    }

    public void setMTimeType(int mTimeType) {
        this.MTimeType = mTimeType;
    }

    public void setMeal(String meal) {
        this.Meal = meal;
    }

    public void setMealPhoto(int mealPhoto) {
        this.mealPhoto = mealPhoto;
    }

    public void setMealPhotoPaths(String mealPhotoPaths) {
        this.mealPhotoPaths = mealPhotoPaths;
    }

    public void setMeasureTime(long measureTime) {
        this.MeasureTime = measureTime;
    }

    public void setMedicine(int medicine) {
        this.Medicine = medicine;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setNote(String note) {
        this.Note = note;
    }

    public void setNumber(float number) {
        this.Number = number;
    }

    public void setPhoneCreateTime(long phoneCreateTime) {
        this.PhoneCreateTime = phoneCreateTime;
    }

    public void setPhoneDataID(String phoneDataID) {
        this.PhoneDataID = phoneDataID;
    }

    public void setPill(String pill) {
        this.Pill = pill;
    }

    public void setRandom(int random) {
        this.Random = random;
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

    public void setSportTime(String sportTime) {
        this.SportTime = sportTime;
    }

    public void setTimeZone(float timeZone) {
        this.TimeZone = timeZone;
    }

    public void setiHealthID(String iHealthID) {
        this.iHealthID = iHealthID;
    }

    /**
     * Copies all eighteen arguments one to one and leaves mealPhotoPaths, recordPath and
     * recordTime at "" and Random, mealPhoto and record at 2. A null argument replaces the
     * empty-string default for its field.
     */
    public Data_TB_InsulinResult(int changType, long lastChangeTime, String phoneDataID, long phoneCreateTime, double lat, double lon, float timeZone, String name, float number, long measureTime, String note, int mTimeType, int injectionSpeed, int medicine, String iHealthID, String meal, String sportTime, String pill) {
        this.ChangeType = changType;
        this.LastChangeTime = lastChangeTime;
        this.PhoneDataID = phoneDataID;
        this.PhoneCreateTime = phoneCreateTime;
        this.Lat = lat;
        this.Lon = lon;
        this.TimeZone = timeZone;
        this.Name = name;
        this.Number = number;
        this.MeasureTime = measureTime;
        this.Note = note;
        this.MTimeType = mTimeType;
        this.InjectionSpeed = injectionSpeed;
        this.Medicine = medicine;
        this.iHealthID = iHealthID;
        this.Meal = meal;
        this.SportTime = sportTime;
        this.Pill = pill;
    }

    /**
     * Leaves every field at its declared default: strings "", the three flag fields 2, other
     * numbers 0.
     */
    public Data_TB_InsulinResult() {
    }
}
