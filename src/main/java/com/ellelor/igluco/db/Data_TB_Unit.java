/*
 * Holds one user's unit settings as the user name plus six pairs of an int unit and a long time
 * stamp. It is filled either field by field through setters or all at once through the
 * thirteen-argument constructor. syncUnit in CommCloudUserV5 serializes and deserializes instances
 * with Gson, which by default maps JSON keys to these exact field names. Renaming a field
 * therefore changes the key it is read from and written to.
 */
package com.ellelor.igluco.db;

/**
 * One row of TB_Unit: a user's units for blood pressure, glucose, height, weight, food weight and
 * length, each with the time stamp of its last change.
 */
public class Data_TB_Unit {
    /**
     * Starts as "", so getUserName returns a non-null string unless a setter stores null.
     */
    private String UserName = "";
    private int BPUnit;
    private long BPUnitTS;
    private int BGUnit;
    private long BGUnitTS;
    private int HeightUnit;
    private long HeightUnitTS;
    private int WeightUnit;
    private long WeightUnitTS;
    private int FoodWeightUnit;
    private long FoodWeightUnitTS;
    private int LengthUnit;
    private long LengthUnitTS;

    /**
     * Leaves UserName as "" and every unit and time stamp at 0. Gson can create an instance
     * through this constructor and then fill it field by field.
     */
    public Data_TB_Unit() {
    }

    /**
     * Each unit comes with the time stamp (TS) of its last change.
     */
    public Data_TB_Unit(String userName, int bPUnit, long bPUnitTS, int bGUnit, long bGUnitTS, int heightUnit,
                        long heightUnitTS, int weightUnit, long weightUnitTS, int foodWeightUnit,
                        long foodWeightUnitTS, int lengthUnit, long lengthUnitTS) {
        // Arguments follow the field order, each unit directly followed by its time stamp. Every
        // unit is an int and every time stamp a long, so a time stamp passed where a unit belongs
        // fails to compile. Two units swapped, for example height and weight, still compile, and
        // each value lands in the other's field.
        this.UserName = userName;
        this.BPUnit = bPUnit;
        this.BPUnitTS = bPUnitTS;
        this.BGUnit = bGUnit;
        this.BGUnitTS = bGUnitTS;
        this.HeightUnit = heightUnit;
        this.HeightUnitTS = heightUnitTS;
        this.WeightUnit = weightUnit;
        this.WeightUnitTS = weightUnitTS;
        this.FoodWeightUnit = foodWeightUnit;
        this.FoodWeightUnitTS = foodWeightUnitTS;
        this.LengthUnit = lengthUnit;
        this.LengthUnitTS = lengthUnitTS;
    }

    public String getUserName() {
        return this.UserName;
    }

    public int getBPUnit() {
        return this.BPUnit;
    }

    public long getBPUnitTS() {
        return this.BPUnitTS;
    }

    public int getBGUnit() {
        return this.BGUnit;
    }

    public long getBGUnitTS() {
        return this.BGUnitTS;
    }

    public int getHeightUnit() {
        return this.HeightUnit;
    }

    public long getHeightUnitTS() {
        return this.HeightUnitTS;
    }

    public int getWeightUnit() {
        return this.WeightUnit;
    }

    public long getWeightUnitTS() {
        return this.WeightUnitTS;
    }

    public int getFoodWeightUnit() {
        return this.FoodWeightUnit;
    }

    public long getFoodWeightUnitTS() {
        return this.FoodWeightUnitTS;
    }

    public int getLengthUnit() {
        return this.LengthUnit;
    }

    public long getLengthUnitTS() {
        return this.LengthUnitTS;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    /**
     * Setting a unit leaves its time stamp as it was. A caller that changes BPUnit must also call
     * setBPUnitTS to keep the pair consistent.
     */
    public void setBPUnit(int bPUnit) {
        this.BPUnit = bPUnit;
    }

    public void setBPUnitTS(long bPUnitTS) {
        this.BPUnitTS = bPUnitTS;
    }

    public void setBGUnit(int bGUnit) {
        this.BGUnit = bGUnit;
    }

    public void setBGUnitTS(long bGUnitTS) {
        this.BGUnitTS = bGUnitTS;
    }

    public void setHeightUnit(int heightUnit) {
        this.HeightUnit = heightUnit;
    }

    public void setHeightUnitTS(long heightUnitTS) {
        this.HeightUnitTS = heightUnitTS;
    }

    public void setWeightUnit(int weightUnit) {
        this.WeightUnit = weightUnit;
    }

    public void setWeightUnitTS(long weightUnitTS) {
        this.WeightUnitTS = weightUnitTS;
    }

    public void setFoodWeightUnit(int foodWeightUnit) {
        this.FoodWeightUnit = foodWeightUnit;
    }

    public void setFoodWeightUnitTS(long foodWeightUnitTS) {
        this.FoodWeightUnitTS = foodWeightUnitTS;
    }

    public void setLengthUnit(int lengthUnit) {
        this.LengthUnit = lengthUnit;
    }

    public void setLengthUnitTS(long lengthUnitTS) {
        this.LengthUnitTS = lengthUnitTS;
    }
}
