/*
 * Mirrors the insulin entry holder field for field, with each name suffixed _history, as a
 * separate record type. Its defaults differ: four strings start null, and Random_history and
 * record_history start at 0 instead of 2. An unset field therefore does not read the same in both
 * types, so values moved between them need every field set explicitly.
 */
package com.ellelor.igluco.db;

public class Data_TB_InsulinResult_history {
    private int ChangeType_history;
    private long LastChangeTime_history;
    /**
     * Has no initialiser, unlike Data_TB_InsulinResult's PhoneDataID, so it reads null until set;
     * Name_history, Note_history and iHealthID_history behave the same way.
     */
    private String PhoneDataID_history;
    private long PhoneCreateTime_history;
    private double Lat_history;
    private double Lon_history;
    private float TimeZone_history;
    private String Name_history;
    /**
     * Float like its counterpart, so amounts keep float precision when copied in or out.
     */
    private float Number_history;
    private long MeasureTime_history;
    private String Note_history;
    private int MTimeType_history;
    private int InjectionSpeed_history;
    private int Medicine_history;
    private String iHealthID_history;
    /**
     * Meal, sport and pill text start as "", and the constructor does not take them, so only their
     * setters change them.
     */
    private String Meal_history = "";
    private String SportTime_history = "";
    private String Pill_history = "";
    /**
     * Defaults to 0 here, while the matching Random field in Data_TB_InsulinResult defaults to 2;
     * record_history differs in the same way.
     */
    private int Random_history;
    /**
     * Unlike Random_history and record_history, this keeps the default of 2 that the non-history
     * type uses.
     */
    private int mealPhoto_history = 2;
    private String mealPhotoPaths_history = "";
    private int record_history;
    private String recordPath_history = "";
    private String recordTime_history = "";

    public int getChangeType_history() {
        return this.ChangeType_history;
    }

    public int getInjectionSpeed_history() {
        return this.InjectionSpeed_history;
    }

    public long getLastChangeTime_history() {
        return this.LastChangeTime_history;
    }

    public double getLat_history() {
        return this.Lat_history;
    }

    public double getLon_history() {
        return this.Lon_history;
    }

    public int getMTimeType_history() {
        return this.MTimeType_history;
    }

    public String getMealPhotoPaths_history() {
        return this.mealPhotoPaths_history;
    }

    public int getMealPhoto_history() {
        return this.mealPhoto_history;
    }

    public String getMeal_history() {
        return this.Meal_history;
    }

    public long getMeasureTime_history() {
        return this.MeasureTime_history;
    }

    public int getMedicine_history() {
        return this.Medicine_history;
    }

    /**
     * Returns null for a default-built record, whereas Data_TB_InsulinResult's getName returns ""
     * in the same case.
     */
    public String getName_history() {
        return this.Name_history;
    }

    public String getNote_history() {
        return this.Note_history;
    }

    public float getNumber_history() {
        return this.Number_history;
    }

    public long getPhoneCreateTime_history() {
        return this.PhoneCreateTime_history;
    }

    public String getPhoneDataID_history() {
        return this.PhoneDataID_history;
    }

    public String getPill_history() {
        return this.Pill_history;
    }

    public int getRandom_history() {
        return this.Random_history;
    }

    public String getRecordPath_history() {
        return this.recordPath_history;
    }

    public String getRecordTime_history() {
        return this.recordTime_history;
    }

    public int getRecord_history() {
        return this.record_history;
    }

    public String getSportTime_history() {
        return this.SportTime_history;
    }

    public float getTimeZone_history() {
        return this.TimeZone_history;
    }

    public String getiHealthID_history() {
        return this.iHealthID_history;
    }

    public void setChangeType_history(int changeType_history) {
        this.ChangeType_history = changeType_history;
    }

    public void setInjectionSpeed_history(int injectionSpeed_history) {
        this.InjectionSpeed_history = injectionSpeed_history;
    }

    public void setLastChangeTime_history(long lastChangeTime_history) {
        this.LastChangeTime_history = lastChangeTime_history;
    }

    public void setLat_history(double lat_history) {
        this.Lat_history = lat_history;
    }

    public void setLon_history(double lon_history) {
        this.Lon_history = lon_history;
    }

    public void setMTimeType_history(int mTimeType_history) {
        this.MTimeType_history = mTimeType_history;
    }

    public void setMealPhotoPaths_history(String mealPhotoPaths_history) {
        this.mealPhotoPaths_history = mealPhotoPaths_history;
    }

    public void setMealPhoto_history(int mealPhoto_history) {
        this.mealPhoto_history = mealPhoto_history;
    }

    public void setMeal_history(String meal_history) {
        this.Meal_history = meal_history;
    }

    public void setMeasureTime_history(long measureTime_history) {
        this.MeasureTime_history = measureTime_history;
    }

    public void setMedicine_history(int medicine_history) {
        this.Medicine_history = medicine_history;
    }

    public void setName_history(String name_history) {
        this.Name_history = name_history;
    }

    public void setNote_history(String note_history) {
        this.Note_history = note_history;
    }

    public void setNumber_history(float number_history) {
        this.Number_history = number_history;
    }

    public void setPhoneCreateTime_history(long phoneCreateTime_history) {
        this.PhoneCreateTime_history = phoneCreateTime_history;
    }

    public void setPhoneDataID_history(String phoneDataID_history) {
        this.PhoneDataID_history = phoneDataID_history;
    }

    public void setPill_history(String pill_history) {
        this.Pill_history = pill_history;
    }

    public void setRandom_history(int random_history) {
        this.Random_history = random_history;
    }

    public void setRecordPath_history(String recordPath_history) {
        this.recordPath_history = recordPath_history;
    }

    public void setRecordTime_history(String recordTime_history) {
        this.recordTime_history = recordTime_history;
    }

    public void setRecord_history(int record_history) {
        this.record_history = record_history;
    }

    public void setSportTime_history(String sportTime_history) {
        this.SportTime_history = sportTime_history;
    }

    public void setTimeZone_history(float timeZone_history) {
        this.TimeZone_history = timeZone_history;
    }

    public void setiHealthID_history(String iHealthID_history) {
        this.iHealthID_history = iHealthID_history;
    }

    /**
     * Takes fifteen values in the same order as the first fifteen parameters of
     * Data_TB_InsulinResult's constructor. It leaves meal, sport, pill and all photo and record
     * fields at their defaults, so those need their setters afterwards.
     */
    public Data_TB_InsulinResult_history(int changType, long lastChangeTime_history, String phoneDataID_history, long phoneCreateTime_history, double lat_history, double lon_history, float timeZone_history, String name_history, float number_history, long measureTime_history, String note_history, int mTimeType_history, int injectionSpeed_history, int medicine_history, String iHealthID_history) {
        this.ChangeType_history = changType;
        this.LastChangeTime_history = lastChangeTime_history;
        this.PhoneDataID_history = phoneDataID_history;
        this.PhoneCreateTime_history = phoneCreateTime_history;
        this.Lat_history = lat_history;
        this.Lon_history = lon_history;
        this.TimeZone_history = timeZone_history;
        this.Name_history = name_history;
        this.Number_history = number_history;
        this.MeasureTime_history = measureTime_history;
        this.Note_history = note_history;
        this.MTimeType_history = mTimeType_history;
        this.InjectionSpeed_history = injectionSpeed_history;
        this.Medicine_history = medicine_history;
        this.iHealthID_history = iHealthID_history;
    }

    /**
     * Leaves the four uninitialised strings null, the other strings "", mealPhoto_history at 2 and
     * the remaining numbers at 0.
     */
    public Data_TB_InsulinResult_history() {
    }
}
