/*
 * Holds one medicine row as plain fields with a getter and setter each. No accessor checks or
 * converts a value, so a getter returns exactly what the last setter stored.
 */
package com.ellelor.igluco.db;

/**
 * One row of TB_Medicine: CreateTime is the PhoneCreatTime column, MedicineID the med_id column,
 * Type the type column. MedicineID starts null, and callers give it a fresh id when they find it
 * null. DateType is no column: in the medicine lists 1 marks a group header, 2 a medicine.
 */
public class Data_TB_Medicine {
    /**
     * Numeric fields have no initializer and start at 0. A row that is never filled reads 0 for
     * ChangeType, the two times, medicineValue, IsRecentlyUsed, type and DateType.
     */
    private int ChangeType;
    private long LastChangeTime;
    private long CreateTime;
    /**
     * The four text fields start as "", so their getters return a non-null string unless a setter
     * stores null.
     */
    private String PhoneDataID = "";
    private String iHealthID = "";
    private String NickName = "";
    private String Name = "";
    private float medicineValue;
    private int IsRecentlyUsed;
    private int type;
    /**
     * Unlike the text fields above, this one has no initializer. getMedicineID therefore returns
     * null until setMedicineID runs, and that null is what callers test for.
     */
    private String MedicineID;
    private int DateType;

    public int getChangeType() {
        return this.ChangeType;
    }

    public long getLastChangeTime() {
        return this.LastChangeTime;
    }

    public long getCreateTime() {
        return this.CreateTime;
    }

    public String getPhoneDataID() {
        return this.PhoneDataID;
    }

    public String getiHealthID() {
        return this.iHealthID;
    }

    public String getNickName() {
        return this.NickName;
    }

    public String getName() {
        return this.Name;
    }

    public float getMedicineValue() {
        return this.medicineValue;
    }

    public int getIsRecentlyUsed() {
        return this.IsRecentlyUsed;
    }

    public int getType() {
        return this.type;
    }

    public String getMedicineID() {
        return this.MedicineID;
    }

    public int getDateType() {
        return this.DateType;
    }

    public void setChangeType(int changeType) {
        this.ChangeType = changeType;
    }

    public void setLastChangeTime(long lastChangeTime) {
        this.LastChangeTime = lastChangeTime;
    }

    public void setCreateTime(long createTime) {
        this.CreateTime = createTime;
    }

    public void setPhoneDataID(String phoneDataID) {
        this.PhoneDataID = phoneDataID;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what makes the
     * assignment reach the field. Without it the parameter would be assigned to itself and the
     * field would keep "".
     */
    public void setiHealthID(String iHealthID) {
        this.iHealthID = iHealthID;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setMedicineValue(float medicineValue) {
        this.medicineValue = medicineValue;
    }

    public void setIsRecentlyUsed(int isRecentlyUsed) {
        this.IsRecentlyUsed = isRecentlyUsed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMedicineID(String medicineID) {
        this.MedicineID = medicineID;
    }

    public void setDateType(int dateType) {
        this.DateType = dateType;
    }
}
