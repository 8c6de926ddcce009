/*
 * Plain mutable holder for one meal in a logbook view: date and weekday, times and values before
 * and after the meal, averages and target levels, insulin and ratio, and nutrition figures such as
 * fat, carbs, protein, calories, fiber and sugar. Each of its fields has one getter and one
 * setter, and nothing is computed or checked. Unlike LogBook_Data_Meal, it implements neither
 * Serializable nor Parcelable, so it cannot be placed in an Intent extra or Bundle as it is.
 */
package com.ellelor.igluco.ui.history;

public class LogBook_Land_Data_Meal {

	private int day;
	private String date = "";
	private String beforeTime = "";
	private String afterTime = "";
	private String unit = "";
	/**
	 * ratio and insulin are stored exactly as given; nothing here relates them to each other or to
	 * carbs.
	 */
	private float ratio;
	private float insulin;

	/**
	 * A single glucose value, separate from the before, after and average fields below; no method
	 * here fills one from another.
	 */
	private float glucoseLevel;

	private String mealTime = "";
	private String remark = "";
	/**
	 * The nutrition figures are independent floats, and calories are not derived from fat, carbs
	 * and protein.
	 */
	private float fat;
	private float carbs;
	private float protein;
	private float calories;
	private float weight;
	private String mealName = "";
	/**
	 * A String here, while History_Data stores its meal type as an int, so a value moved between
	 * the two needs a conversion.
	 */
	private String mealType = "";
	private float portion;
	private float fiber;
	private float sugarValue;
	/**
	 * targetLimit, targetValue and the level and average fields are only stored; no range check or
	 * comparison against the target happens in this class.
	 */
	private float targetLimit;
	private float duration;
	private float preMealLevel;
	private float afterAvg;
	private float postMealLevel;
	private float targetValue;
	private float beforeAvg;
	private float beforeValue;
	private float afterValue;
	private String note = "";

	public float getPreMealLevel() {
		return preMealLevel;
	}

	public float getFiber() {
		return fiber;
	}

	public float getTargetValue() {
		return targetValue;
	}

	public float getBeforeAvg() {
		return beforeAvg;
	}

	public void setPostMealLevel(float postMealLevel) {
		this.postMealLevel = postMealLevel;
	}

	public void setAfterTime(String afterTime) {
		this.afterTime = afterTime;
	}

	public void setAfterValue(float afterValue) {
		this.afterValue = afterValue;
	}

	public void setAfterAvg(float afterAvg) {
		this.afterAvg = afterAvg;
	}

	public void setMealName(String mealName) {
		this.mealName = mealName;
	}

	public void setInsulin(float insulin) {
		this.insulin = insulin;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	public void setGlucoseLevel(float glucoseLevel) {
		this.glucoseLevel = glucoseLevel;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setFat(float fat) {
		this.fat = fat;
	}

	public void setTargetLimit(float targetLimit) {
		this.targetLimit = targetLimit;
	}

	public void setMealType(String mealType) {
		this.mealType = mealType;
	}

	public void setProtein(float protein) {
		this.protein = protein;
	}

	public void setBeforeTime(String beforeTime) {
		this.beforeTime = beforeTime;
	}

	public void setBeforeValue(float beforeValue) {
		this.beforeValue = beforeValue;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setBeforeAvg(float beforeAvg) {
		this.beforeAvg = beforeAvg;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPortion(float portion) {
		this.portion = portion;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getPostMealLevel() {
		return postMealLevel;
	}

	public void setSugarValue(float sugarValue) {
		this.sugarValue = sugarValue;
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

	public void setCalories(float calories) {
		this.calories = calories;
	}

	public void setPreMealLevel(float preMealLevel) {
		this.preMealLevel = preMealLevel;
	}

	public void setFiber(float fiber) {
		this.fiber = fiber;
	}

	public void setTargetValue(float targetValue) {
		this.targetValue = targetValue;
	}

	/**
	 * Leaves numbers at 0 and text fields at empty strings, so getters never return null unless a
	 * setter is given null.
	 */
	public LogBook_Land_Data_Meal() {
	}

	public float getInsulin() {
		return insulin;
	}

	public float getGlucoseLevel() {
		return glucoseLevel;
	}

	public String getRemark() {
		return remark;
	}

	public float getFat() {
		return fat;
	}

	public float getTargetLimit() {
		return targetLimit;
	}

	public String getMealType() {
		return mealType;
	}

	public float getProtein() {
		return protein;
	}

	public String getBeforeTime() {
		return beforeTime;
	}

	public float getBeforeValue() {
		return beforeValue;
	}

	public float getWeight() {
		return weight;
	}

	public String getNote() {
		return note;
	}

	public float getPortion() {
		return portion;
	}

	public float getDuration() {
		return duration;
	}

	public String getUnit() {
		return unit;
	}

	public float getSugarValue() {
		return sugarValue;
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

	public float getCalories() {
		return calories;
	}

	public float getRatio() {
		return ratio;
	}

	public String getMealName() {
		return mealName;
	}

	public float getAfterAvg() {
		return afterAvg;
	}

	public float getAfterValue() {
		return afterValue;
	}

	public String getAfterTime() {
		return afterTime;
	}

	public String getMealTime() {
		return mealTime;
	}

}
