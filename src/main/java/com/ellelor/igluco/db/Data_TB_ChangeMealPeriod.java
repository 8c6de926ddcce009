/*
 * Serializable item holding a meal-period label, an int photo value and a selected flag, read and
 * changed through getters and setters. The no-argument constructor leaves the label null, the
 * photo 0 and the flag false.
 */
package com.ellelor.igluco.db;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing members
 * breaks reading earlier serialized bytes.
 */
public class Data_TB_ChangeMealPeriod implements Serializable {
	private String mMealPeriods_txt;
	private int mMealPeriods_photo;
	private boolean isSelected;

	public Data_TB_ChangeMealPeriod() { // 无参
	}

	/**
	 * 有参
	 */
	public Data_TB_ChangeMealPeriod(String mealPeriods_txt, int mealPeriods_photo,boolean isSelected) {
		this.mMealPeriods_txt = mealPeriods_txt;
		this.mMealPeriods_photo = mealPeriods_photo;
		this.isSelected = isSelected;
	}

	public boolean getIsSelected() {
		return isSelected;
	}
	

	public int getMealPeriods_photo() {
		return mMealPeriods_photo;
	}

	public String getMealPeriods_txt() {
		return mMealPeriods_txt;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setMealPeriods_photo(int mealPeriods_photo) {
		this.mMealPeriods_photo = mealPeriods_photo;
	}

	public void setMealPeriods_txt(String mealPeriods_txt) {
		this.mMealPeriods_txt = mealPeriods_txt;
	}
}
