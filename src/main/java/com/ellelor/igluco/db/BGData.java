/*
 * Mutable pair of a date string and an integer reading, filled either by the two-argument
 * constructor or by the no-argument constructor followed by the setters.
 */
package com.ellelor.igluco.db;

public class BGData {
	/**
	 * 测量日期
	 */
	String BGData_Date;

	/**
	 * 血糖测量值
	 */
	int BGData_Value;

	public BGData() {
	}

	public String getBGData_Date() {
		return BGData_Date;
	}

	public int getBGData_Value() {
		return BGData_Value;
	}

	public void setBGData_Date(String bGData_Date) {
		BGData_Date = bGData_Date;
	}

	public void setBGData_Value(int bGData_Value) {
		BGData_Value = bGData_Value;
	}

	public BGData(String bGData_Date, int bGData_Value) {
		BGData_Date = bGData_Date;
		BGData_Value = bGData_Value;
	}
	
}
