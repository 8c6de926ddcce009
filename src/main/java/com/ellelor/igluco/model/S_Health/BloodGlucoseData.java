package com.ellelor.igluco.model.S_Health;

/**
 * 负责实例化Glucose数据，从而插入到SHealth
 */
public class BloodGlucoseData
{
    /**
     * Defaults are an empty comment and zero type codes and times, so an unset field reaches the
     * Samsung Health writers as 0.
     */
    private String comment = new String();
    /**
     * Zero means no meal type; BloodGlucoseInsert and BloodGlucoseUpdate write no meal_type when
     * it is 0.
     */
    private int    mealType = 0;
    /**
     * Only 1 is treated specially on insert; any other value, including 0, writes measurement_type
     * -1.
     */
    private int    measurementType = 0;
    private int    sampleSourceType = 0;
    /**
     * Stored in seconds. Insert, update and delete multiply it by 1000 and use it as the record
     * key.
     */
    private long   startTime = 0;
    private float  glucose = 0;
    private long   createTime = 0;
    private long   recordTime = 0;


    /**
     * Get the comment for this Blood Glucose data.
     * @return Blood Glucose comment
     */
    public String getComment() { return this.comment; }

    /**
     * Get the time when this Blood Glucose data is measured. The default value is 0.
     * @return Blood Glucose measurement time
     */
    public long getCreateTime() { return this.createTime; }

    /**
     * Get the meal type of the Blood Glucose data.
     * @return Blood Glucose meal type
     */
    public int getMealType() { return this.mealType; }

    /**
     * Get the Blood Glucose measurement type
     * @return Blood Glucose  type
     *     @see #setMeasurementType(int)
     */
    public int getMeasurementType() { return this.measurementType; }

    /**
     * Get the sample source type of the Blood Glucose data
     * @return Blood Glucose source type
     * @see #setSampleSourceType(int)
     */
    public int getSampleSourceType() { return this.sampleSourceType; }

    /**
     * Get the time when the measured Blood Glucose data was entered. The default
     * value is 0.
     * @return Blood Glucose time when the data was entered
     */
    public long getStartTime() { return this.startTime; }

    /**
     * Get the Blood Glucose value. The default value is 0.
     * @return Blood Glucose value
     */
    public float getGlucose() { return this.glucose; }


    /**
     * Set the comment for the Blood Glucose data.
     * @param comment Comment about the Blood Glucose data
     */
    public void setComment(String comment) {
        this.comment = comment;
    }


    /**
     * Set the meal type of the Blood Glucose data
     * @param mealType Meal type
     */
    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    /**
     * Set the Blood Glucose measurement type
     * @param measurementType Measurement type of Blood Glucose
     */
    public void setMeasurementType(int measurementType) {
        this.measurementType = measurementType;
    }

    /**
     * Set the sample source type of the Blood Glucose data
     * @param sampleSourceType Sample source type
     */
    public void setSampleSourceType(int sampleSourceType) {
        this.sampleSourceType = sampleSourceType;
    }


    /**
     * Set the time when the Blood Glucose data was entered.
     * @param startTime Time when the Blood Glucose data was entered (seconds)
     */
    public void setStartTime(long startTime) {
        // Pass seconds, not milliseconds, because the writers scale by 1000 again. For example,
        // 1700000000 s is written as 1700000000000 ms.
        this.startTime = startTime;
    }

    /**
     * Set the Blood Glucose value
     * @param glucose Blood Glucose value
     */
    public void setGlucose(float glucose) {
        this.glucose = glucose;
    }
}
