/*
 * Holds one logbook day for a meal: its date and weekday, a unit label, the values and times
 * before and after the meal, carbs, and whether there was a snack. It implements Serializable with
 * a fixed serialVersionUID, so it can be put in a Bundle or Intent extra.
 */
package com.ellelor.igluco.ui.history;

import java.io.Serializable;

public class LogBook_Data_Meal implements Serializable {

	/**
	 * Kept fixed so that serialized copies still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int day;
	private String date = "";
	private String unit = "";
	private float before_value;
	private float after_value;
	private String before_time = "";
	private String after_time = "";
	private float carbs;
	/**
	 * Not set by the full constructor, so it stays false unless setHasSnack is called.
	 */
	private boolean hasSnack = false;
	private int mMineType;

	

	public LogBook_Data_Meal() {
	}

	/**
	 * Takes date before day, the reverse of the field order, so callers must pass them in this
	 * order. Carbs are a float here, while History_Data keeps carbs as a String.
	 */
	public LogBook_Data_Meal(String date, int day, String unit,
			float before_value, float after_value, String before_time,
			String after_time, float carbs,int mMineType) {
		this.date = date;
		this.day = day;
		this.unit = unit;
		this.before_value = before_value;
		this.after_value = after_value;
		this.before_time = before_time;
		this.after_time = after_time;
		this.carbs = carbs;
		this.mMineType = mMineType;
	}
	public String getAfter_time() {
		return after_time;
	}

	public float getAfter_value() {
		return after_value;
	}

	public String getBefore_time() {
		return before_time;
	}

	public float getBefore_value() {
		return before_value;
	}
	public float getCarbs() {
		return carbs;
	}
	public String getDate() {
		return date;
	}

	public int getDay() {
		return day;
	}

	public String getUnit() {
		return unit;

	}

	public boolean isHasSnack() {
		return hasSnack;
	}

	public void setAfter_time(String after_time) {
		this.after_time = after_time;
	}

	public void setAfter_value(float after_value) {
		this.after_value = after_value;
	}

	public void setBefore_time(String before_time) {
		this.before_time = before_time;
	}

	public void setBefore_value(float before_value) {
		this.before_value = before_value;
	}

	public void setCarbs(float carbs) {
		this.carbs = carbs;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setHasSnack(boolean hasSnack) {
		this.hasSnack = hasSnack;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getmMineType() {
		return mMineType;
	}

	public void setmMineType(int mMineType) {
		this.mMineType = mMineType;
	}

}
