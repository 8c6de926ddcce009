/*
 * Serializable bean for one history-list item: a date string and integer reading, five int flags,
 * a float injection amount, two ID strings, two booleans and an int change type. Each field has a
 * plain getter and setter with no checks. The long constructor fills every field in its parameter
 * order, while the no-argument one leaves Java defaults. Because it implements Serializable,
 * instances can be written as a byte stream, and the fixed serialVersionUID keeps that form
 * readable after compatible field changes.
 */
package com.ellelor.igluco.db;

import java.io.Serializable;

/**
 * 历史数据列表item
 * 
 */

public class BGHistoryDataList implements Serializable {

	/**
	 * Fixed at 1 so serialized instances keep matching this class after compatible changes;
	 * altering it makes bytes written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 测量日期
	 */
	private String BGData_Date;
	/**
	 * 血糖测量值
	 */
	private int BGData_Value;

	/**
	 * These flags are ints, not booleans, and nothing here limits their values, so any number
	 * stored is returned unchanged.
	 */
	private int ismMealTime;

	private int isExcecised;

	private int isMedicineTime;

	private int isFasting;

	private int isRandom;

	private float Injection;

	private boolean isClick;

	private String BGDataID;

	private String InjectionDataID;

	private boolean isBeforeMealTime;

	private int changeType;

	public String getBGDataID() {
		return BGDataID;
	}

	public String getBGData_Date() {
		return BGData_Date;
	}

	public int getBGData_Value() {
		return BGData_Value;
	}

	public int getChangeType() {
		return changeType;
	}

	public float getInjection() {
		return Injection;
	}

	public String getInjectionDataID() {
		return InjectionDataID;
	}

	public int getIsExcecised() {
		return isExcecised;
	}

	public int getIsFasting() {
		return isFasting;
	}

	public int getIsMedicineTime() {
		return isMedicineTime;
	}

	public int getIsRandom() {
		return isRandom;
	}

	public int getIsmMealTime() {
		return ismMealTime;
	}

	/**
	 * Boolean fields use the is prefix, so isBeforeMealTime is read through isBeforeMealTime() and
	 * written through setBeforeMealTime, and isClick likewise through isClick() and setClick.
	 */
	public boolean isBeforeMealTime() {
		return isBeforeMealTime;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setBGDataID(String bGDataID) {
		BGDataID = bGDataID;
	}

	public void setBGData_Date(String bGData_Date) {
		BGData_Date = bGData_Date;
	}

	public void setBGData_Value(int bGData_Value) {
		BGData_Value = bGData_Value;
	}

	public void setBeforeMealTime(boolean isBeforeMealTime) {
		this.isBeforeMealTime = isBeforeMealTime;
	}

	public void setChangeType(int changeType) {
		this.changeType = changeType;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public void setInjection(float injection) {
		Injection = injection;
	}

	public void setInjectionDataID(String injectionDataID) {
		InjectionDataID = injectionDataID;
	}

	public void setIsExcecised(int isExcecised) {
		this.isExcecised = isExcecised;
	}

	public void setIsFasting(int isFasting) {
		this.isFasting = isFasting;
	}

	public void setIsMedicineTime(int isMedicineTime) {
		this.isMedicineTime = isMedicineTime;
	}

	public void setIsRandom(int isRandom) {
		this.isRandom = isRandom;
	}

	public void setIsmMealTime(int ismMealTime) {
		this.ismMealTime = ismMealTime;
	}

	/**
	 * 有参
	 */
	public BGHistoryDataList(String bGData_Date, int bGData_Value,
			int ismMealTime, int isExcecised, int isMedicineTime,
			int isFasting, int isRandom, float injection, boolean isClick,
			String bGDataID, String InjectionDataID, boolean isBeforeMealTime,
			int changeType) {
		// Assignments follow the parameter order, in which isClick comes between injection and
		// bGDataID; positional callers must match this sequence, since neighbouring int and String
		// parameters accept swapped values without a compile error.
		this.BGData_Date = bGData_Date;
		this.BGData_Value = bGData_Value;
		this.ismMealTime = ismMealTime;
		this.isExcecised = isExcecised;
		this.isMedicineTime = isMedicineTime;
		this.isFasting = isFasting;
		this.isRandom = isRandom;
		this.Injection = injection;
		this.isClick = isClick;
		this.BGDataID = bGDataID;
		this.InjectionDataID = InjectionDataID;
		this.isBeforeMealTime = isBeforeMealTime;
		this.changeType = changeType;
	}

	/**
	 * 无参
	 */
	public BGHistoryDataList() {
		// Leaves every field at its Java default, so getBGData_Date and both ID getters return
		// null, numbers return 0 and booleans false until the setters run.
		super();
	}

}
