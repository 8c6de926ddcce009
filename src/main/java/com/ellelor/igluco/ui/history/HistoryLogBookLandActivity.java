/*
 * Shows a landscape grid of glucose log entries, with one row per day and one slot per meal
 * period. onCreate loads per-day lists of entries from HistoryDelegate. buildMealData sorts each
 * day's entries into eight buckets by type code, averages the values, sums the carbs, keeps the
 * earliest time, and stores one LogBook_Land_Data_Meal per day in dataMap under the keys data0,
 * data1 and so on. The adapter reads those keys by list position and colors each slot with
 * resolveBeforeMealColor or resolveAfterMealColor, using limits held in MyApplication. The fields
 * currentMeal and unit are shared between building and drawing, and a portrait orientation closes
 * the activity.
 */
package com.ellelor.igluco.ui.history;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;
import com.ellelor.igluco.utils.Method;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import brivaza.androidBg.start.R;

/**
 * Rows are built once, from onCreate, and kept in dataMap; nothing in this class rebuilds them
 * later, so the grid reflects the data as it was when the activity was created.
 */
public class HistoryLogBookLandActivity extends BaseActivityCommon {

	private ListView logbookListView;
	private TextView noDateText;
	private MyLogBookLandAdapter adapter;
	/**
	 * One inner list per day, in the order getLogBookMeals returns them; each inner list becomes
	 * exactly one row, and a null value leaves the grid empty.
	 */
	private List<List<LogBook_Data_Meal>> dayMeals;
	/**
	 * Keys are "data" followed by a day index counted from 0 with no gaps, so getCount and the
	 * position lookup in getView line up with the map's contents.
	 */
	private HashMap<String, LogBook_Land_Data_Meal> dataMap;
	/**
	 * Scratch object for the row being built in buildMealData, then reused in getView for the row
	 * being drawn; it holds whichever row was touched last.
	 */
	private LogBook_Land_Data_Meal currentMeal ;
	/**
	 * These bucket lists are replaced with new empty lists at the start of each day, so their
	 * contents only mean something inside one day's pass of buildMealData.
	 */
	private List<LogBook_Data_Meal> beforeBreakfastList = null;
	private List<LogBook_Data_Meal> afterBreakfastList = null;
	private List<LogBook_Data_Meal> beforeLunchList = null;
	private List<LogBook_Data_Meal> afterLunchList = null;
	private List<LogBook_Data_Meal> beforeDinnerList = null;
	private List<LogBook_Data_Meal> afterDinnerList = null;
	private List<LogBook_Data_Meal> bedtimeList = null;
	private List<LogBook_Data_Meal> snackList = null;
	/**
	 * Overwritten by every entry read in buildMealData, so afterwards it holds the unit of the
	 * last entry of the last day; getView shows it on every row and uses it to choose integer or
	 * mmol formatting.
	 */
	private String unit = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage2_logbook_lands);
		// Must run before initViews, because buildMealData reads dayMeals while filling dataMap.
		dayMeals = HistoryDelegate.getInstance(HistoryLogBookLandActivity.this).getLogBookMeals();
		initViews();
	}

	private void initViews() {
		// The views are looked up before buildMealData runs, since that method already changes
		// logbookListView's visibility.
		logbookListView = (ListView) findViewById(R.id.manage_logbook_listview);
		noDateText = (TextView) findViewById(R.id.manage_logbook_nodate);
		noDateText.setTypeface(MyApplication.regularTypeface);

		dataMap = new HashMap<String, LogBook_Land_Data_Meal>();
		// Fills dataMap; the visibility decision below depends on it being complete.
		buildMealData();

		adapter = new MyLogBookLandAdapter();
		// The choice rests on dataMap, not dayMeals: a non-null but empty day list also yields an
		// empty map and shows the no-data text, and the adapter is only attached when there is at
		// least one row.
		if (!dataMap.isEmpty()) {

			logbookListView.setVisibility(View.VISIBLE);
			noDateText.setVisibility(View.GONE);
			logbookListView.setAdapter(adapter);
		} else {
			logbookListView.setVisibility(View.GONE);
			noDateText.setVisibility(View.VISIBLE);
		}
	}

	private void buildMealData() {

		// With null input the map stays empty, and initViews then shows the no-data text instead
		// of the list.
		if (dayMeals != null) {
			logbookListView.setVisibility(View.VISIBLE);
			// Day counter used as the map key suffix; it advances for every day, even one whose
			// entries matched no bucket, so keys stay contiguous.
			int i = 0;
			// Sums are declared once here but reset to zero for each day below, so no total
			// carries over from one day to the next.
			float beforeBreakfastValue = 0, afterBreakfastValue = 0, beforeLunchValue = 0, afterLunchValue = 0, beforeDinnerValue = 0, afterDinnerValue = 0, bedtimeValue = 0, snackValue = 0;
			float beforeBreakfastCarbs = 0, afterBreakfastCarbs = 0, beforeLunchCarbs = 0, afterLunchCarbs = 0, beforeDinnerCarbs = 0, afterDinnerCarbs = 0, bedtimeCarbs = 0, snackCarbs = 0;
			ArrayList<Long> beforeBreakfastTimeList, afterBreakfastTimeList, beforeLunchTimeList, afterLunchTimeList, beforeDinnerTimeList, afterDinnerTimeList, bedtimeTimeList, snackTimeList;
			for (List<LogBook_Data_Meal> dayMeal : dayMeals) {
				beforeBreakfastTimeList = new ArrayList<Long>();
				afterBreakfastTimeList = new ArrayList<Long>();
				beforeLunchTimeList = new ArrayList<Long>();
				afterLunchTimeList = new ArrayList<Long>();
				beforeDinnerTimeList = new ArrayList<Long>();
				afterDinnerTimeList = new ArrayList<Long>();
				snackTimeList = new ArrayList<Long>();
				bedtimeTimeList = new ArrayList<Long>();
				beforeBreakfastList = new ArrayList<LogBook_Data_Meal>();
				afterBreakfastList = new ArrayList<LogBook_Data_Meal>();
				beforeLunchList = new ArrayList<LogBook_Data_Meal>();
				afterLunchList = new ArrayList<LogBook_Data_Meal>();
				beforeDinnerList = new ArrayList<LogBook_Data_Meal>();
				afterDinnerList = new ArrayList<LogBook_Data_Meal>();
				bedtimeList = new ArrayList<LogBook_Data_Meal>();
				snackList = new ArrayList<LogBook_Data_Meal>();
				beforeBreakfastValue = 0;
				afterBreakfastValue = 0;
				beforeLunchValue = 0;
				afterLunchValue = 0;
				beforeDinnerValue = 0;
				afterDinnerValue = 0;
				bedtimeValue = 0;
				snackValue = 0;
				beforeBreakfastCarbs = 0;
				afterBreakfastCarbs = 0;
				beforeLunchCarbs = 0;
				afterLunchCarbs = 0;
				beforeDinnerCarbs = 0;
				afterDinnerCarbs = 0;
				bedtimeCarbs = 0;
				snackCarbs = 0;
				int nType = 0;
				// Each entry is routed by its type code into exactly one bucket, or into none; its
				// value is added to that bucket's sum and its carbs to the bucket's carb total.
				for (int j = 0; j < dayMeal.size(); j++) {
					nType = dayMeal.get(j).getmMineType();
					unit = dayMeal.get(j).getUnit();
					// Only positive odd codes pass this test; in Java a negative odd code gives -1
					// here, falls to the even branch, matches none of 2, 4, 6 or 8, and is
					// dropped.
					if (nType % 2 == 1) {
						// Code 7 always goes to the snack bucket, whatever its isHasSnack flag
						// says.
						if (nType == 7) {
							snackValue += dayMeal.get(j).getBefore_value();
							snackList.add(dayMeal.get(j));
							snackCarbs += dayMeal.get(j).getCarbs();
						} else {
							// Odd codes other than 7 that carry the isHasSnack flag go to bedtime
							// instead of their before-meal bucket; odd codes above 7 without the
							// flag are dropped.
							if (dayMeal.get(j).isHasSnack()) {
								bedtimeValue += dayMeal.get(j).getBefore_value();
								bedtimeList.add(dayMeal.get(j));
								bedtimeCarbs += dayMeal.get(j).getCarbs();
							} else {
								if (nType == 1) {
									beforeBreakfastValue += dayMeal.get(j).getBefore_value();
									beforeBreakfastList.add(dayMeal.get(j));
									beforeBreakfastCarbs += dayMeal.get(j).getCarbs();
								} else if (nType == 3) {
									beforeLunchValue += dayMeal.get(j).getBefore_value();
									beforeLunchList.add(dayMeal.get(j));
									beforeLunchCarbs += dayMeal.get(j).getCarbs();
								} else if (nType == 5) {
									beforeDinnerValue += dayMeal.get(j).getBefore_value();
									beforeDinnerList.add(dayMeal.get(j));
									beforeDinnerCarbs += dayMeal.get(j).getCarbs();
								}
							}
						}
					} else {
						// Even codes 2, 4 and 6 are the after-meal buckets and 8 is bedtime; any
						// other even code, such as 0, is ignored.
						if (nType == 2) {
							afterBreakfastValue += dayMeal.get(j).getBefore_value();
							afterBreakfastList.add(dayMeal.get(j));
							afterBreakfastCarbs += dayMeal.get(j).getCarbs();
						} else if (nType == 4) {
							afterLunchValue += dayMeal.get(j).getBefore_value();
							afterLunchList.add(dayMeal.get(j));
							afterLunchCarbs += dayMeal.get(j).getCarbs();
						} else if (nType == 6) {
							afterDinnerValue += dayMeal.get(j).getBefore_value();
							afterDinnerList.add(dayMeal.get(j));
							afterDinnerCarbs += dayMeal.get(j).getCarbs();
						} else if (nType == 8) {
							bedtimeValue += dayMeal.get(j).getBefore_value();
							bedtimeList.add(dayMeal.get(j));
							bedtimeCarbs += dayMeal.get(j).getCarbs();
						}
					}

				}
				// A fresh row object per day; any slot whose buckets stayed empty keeps its
				// default value, which getView treats as absent when it is zero.
				currentMeal = new LogBook_Land_Data_Meal();

				// Breakfast fills beforeValue, beforeTime and weight from the before bucket, and
				// afterValue, afterTime and postMealLevel from the after bucket.
				if (beforeBreakfastList.size() > 0 || afterBreakfastList.size() > 0) {
					boolean haveBeforeBreak = false;
					if (beforeBreakfastList.size() > 0) {
						haveBeforeBreak = true;
						// Date and day are written by every group that has entries, so the row's
						// final date comes from the last present group in the order breakfast,
						// lunch, dinner, bedtime, snack.
						currentMeal.setDate(beforeBreakfastList.get(0).getDate());
						currentMeal.setDay(beforeBreakfastList.get(0).getDay());
						// Average of the bucket: readings of 100 and 120 give a sum of 220,
						// divided by 2 gives 110; the divisor is never zero because the list is
						// non-empty here.
						currentMeal.setBeforeValue(beforeBreakfastValue / beforeBreakfastList.size());
						currentMeal.setWeight(beforeBreakfastCarbs);
						for (int j = 0; j < beforeBreakfastList.size(); j++) {
							// Times are stored as numeric strings; a value that is not a valid
							// long makes Long.parseLong throw NumberFormatException and stops the
							// whole build.
							beforeBreakfastTimeList.add(Long.parseLong(beforeBreakfastList.get(j).getBefore_time()));
						}
						// The earliest time in the bucket is shown; the list is non-empty here, so
						// findMinimum never returns its Long.MAX_VALUE starting value.
						currentMeal.setBeforeTime(Method.formatTime(findMinimum(beforeBreakfastTimeList)));
					}
					if (afterBreakfastList.size() > 0) {
						// Without a before-breakfast entry, the after group also supplies the date
						// and day, and its time is the earliest of its entries.
						if (!haveBeforeBreak) {
							currentMeal.setDate(afterBreakfastList.get(0).getDate());
							currentMeal.setDay(afterBreakfastList.get(0).getDay());
							currentMeal.setAfterValue(afterBreakfastValue / afterBreakfastList.size());
							for (int j = 0; j < afterBreakfastList.size(); j++) {
								afterBreakfastTimeList.add(Long.parseLong(afterBreakfastList.get(j).getBefore_time()));
							}
							currentMeal.setAfterTime(Method.formatTime(findMinimum(afterBreakfastTimeList)));
							currentMeal.setPostMealLevel(afterBreakfastCarbs);
						} else {
							// With a before-breakfast entry present, the after time is taken from
							// the first after entry in list order, not the earliest one.
							currentMeal.setAfterTime(Method.formatTime(Long.parseLong(afterBreakfastList.get(0).getBefore_time())));
							currentMeal.setAfterValue(afterBreakfastValue / afterBreakfastList.size());
							currentMeal.setPostMealLevel(afterBreakfastCarbs);
						}
					}

				}

				// Lunch values are stored in other slots of the row: the before average goes to
				// sugarValue, its earliest time to unit and its carbs to duration; getView reads
				// them back with getSugarValue and getUnit.
				if (beforeLunchList.size() > 0 || afterLunchList.size() > 0) {
					boolean haveBeforeLunch = false;
					if (beforeLunchList.size() > 0) {
						haveBeforeLunch = true;
						currentMeal.setDate(beforeLunchList.get(0).getDate());
						currentMeal.setDay(beforeLunchList.get(0).getDay());
						currentMeal.setSugarValue(beforeLunchValue / beforeLunchList.size());
						for (int j = 0; j < beforeLunchList.size(); j++) {
							beforeLunchTimeList.add(Long.parseLong(beforeLunchList.get(j).getBefore_time()));
						}
						currentMeal.setUnit(Method.formatTime(findMinimum(beforeLunchTimeList)));
						currentMeal.setDuration(beforeLunchCarbs);
					}
					// After-lunch results go to glucoseLevel (average), mealTime (time) and ratio
					// (carbs); as with breakfast, the time is the earliest only when there is no
					// before-lunch entry.
					if (afterLunchList.size() > 0) {
						if (!haveBeforeLunch) {
							currentMeal.setDate(afterLunchList.get(0).getDate());
							currentMeal.setDay(afterLunchList.get(0).getDay());
							currentMeal.setGlucoseLevel(afterLunchValue / afterLunchList.size());
							for (int j = 0; j < afterLunchList.size(); j++) {
								afterLunchTimeList.add(Long.parseLong(afterLunchList.get(j).getBefore_time()));
							}
							currentMeal.setMealTime(Method.formatTime(findMinimum(afterLunchTimeList)));
							currentMeal.setRatio(afterLunchCarbs);
						} else {
							currentMeal.setMealTime(Method.formatTime(Long.parseLong(afterLunchList.get(0).getBefore_time())));
							currentMeal.setGlucoseLevel(afterLunchValue / afterLunchList.size());
							currentMeal.setRatio(afterLunchCarbs);
						}
					}

				}
				// Dinner uses portion for the before average, note for its earliest time and
				// beforeAvg for its carbs.
				if (beforeDinnerList.size() > 0 || afterDinnerList.size() > 0) {
					boolean haveBeforeDinner = false;
					if (beforeDinnerList.size() > 0) {
						haveBeforeDinner = true;
						currentMeal.setDate(beforeDinnerList.get(0).getDate());
						currentMeal.setDay(beforeDinnerList.get(0).getDay());
						currentMeal.setPortion(beforeDinnerValue / beforeDinnerList.size());
						currentMeal.setBeforeAvg(beforeDinnerCarbs);
						for (int j = 0; j < beforeDinnerList.size(); j++) {
							beforeDinnerTimeList.add(Long.parseLong(beforeDinnerList.get(j).getBefore_time()));
						}
						currentMeal.setNote(Method.formatTime(findMinimum(beforeDinnerTimeList)));
					}
					// After-dinner results go to insulin (average), mealName (time) and afterAvg
					// (carbs).
					if (afterDinnerList.size() > 0) {
						if (!haveBeforeDinner) {
							currentMeal.setDate(afterDinnerList.get(0).getDate());
							currentMeal.setDay(afterDinnerList.get(0).getDay());
							currentMeal.setInsulin(afterDinnerValue / afterDinnerList.size());
							for (int j = 0; j < afterDinnerList.size(); j++) {
								afterDinnerTimeList.add(Long.parseLong(afterDinnerList.get(j).getBefore_time()));
							}
							currentMeal.setMealName(Method.formatTime(findMinimum(afterDinnerTimeList)));
							currentMeal.setAfterAvg(afterDinnerCarbs);
						} else {
							currentMeal.setMealName(Method.formatTime(Long.parseLong(afterDinnerList.get(0).getBefore_time())));
							currentMeal.setInsulin(afterDinnerValue / afterDinnerList.size());
							currentMeal.setAfterAvg(afterDinnerCarbs);
						}
					}
				}
				// The bedtime bucket holds both code 8 and flagged odd codes; its average goes to
				// protein, its earliest time to mealType and its carbs to targetLimit.
				if (bedtimeList.size() > 0) {
					currentMeal.setDate(bedtimeList.get(0).getDate());
					currentMeal.setDay(bedtimeList.get(0).getDay());
					currentMeal.setProtein(bedtimeValue / bedtimeList.size());
					for (int j = 0; j < bedtimeList.size(); j++) {
						bedtimeTimeList.add(Long.parseLong(bedtimeList.get(j).getBefore_time()));
					}
					currentMeal.setMealType(Method.formatTime(findMinimum(bedtimeTimeList)));
					currentMeal.setTargetLimit(bedtimeCarbs);
				}

				// Snack entries (code 7) fill fat with the average, remark with the earliest time
				// and targetValue with the carb total.
				if (snackList.size() > 0) {

					currentMeal.setDate(snackList.get(0).getDate());
					currentMeal.setDay(snackList.get(0).getDay());
					currentMeal.setFat(snackValue / snackList.size());
					for (int j = 0; j < snackList.size(); j++) {
						snackTimeList.add(Long.parseLong(snackList.get(j).getBefore_time()));
					}
					currentMeal.setRemark(Method.formatTime(findMinimum(snackTimeList)));
					currentMeal.setTargetValue(snackCarbs);
				}

				// Post-increment: the first day is stored as "data0", the second as "data1", and
				// so on.
				dataMap.put("data" + i++, currentMeal);

			}
		} else {
			// This only hides the list; initViews makes the same choice again from the empty map.
			logbookListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 找到list<Long>中的最小时间
	 */
	public static Long findMinimum(ArrayList<Long> list) {

		Long minimum = Long.MAX_VALUE; // the variable minimum is used to hold
										// the lowest value. It must be a long
										// data type.
		int i;

		// Linear scan; for [1500, 900, 1200] the minimum drops from Long.MAX_VALUE to 1500 and
		// then to 900, and 900 is returned. A null element would throw when unboxed.
		for (i = 0; i < list.size(); i++) {
			if (list.get(i) < minimum) {
				minimum = list.get(i);
			}
		}

		return minimum; // this method on return will
							// return the smallest number from the ArrayList<Long>
	}

	/**
	 * Draws one row per entry of dataMap; it reads the activity's dataMap, unit and currentMeal
	 * fields directly.
	 */
	private class MyLogBookLandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per day key stored by buildMealData.
			return dataMap.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View conertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (conertView == null) {
				holder = new ViewHolder();
				// A newly inflated row gets an empty holder as its tag; a recycled row brings back
				// its existing holder.
				conertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.manage2_logbook_lands_item, null);
				conertView.setTag(holder);
			} else {
				holder = (ViewHolder) conertView.getTag();
			}

			// Views are looked up on every call, recycled or not, so the holder always points at
			// the views of the row being drawn.
			holder.weekText = (TextView) conertView.findViewById(R.id.logbook_week);
			holder.dateText = (TextView) conertView.findViewById(R.id.logbook_date);

			holder.afterBreakfastCircle = (ImageView) conertView.findViewById(R.id.after_breakfast_bgvalue_circle);
			holder.afterDinnerCircle = (ImageView) conertView.findViewById(R.id.after_dinner_bgvalue_circle);
			holder.afterLunchCircle = (ImageView) conertView.findViewById(R.id.after_lunch_bgvalue_circle);
			holder.afterSnackCircle = (ImageView) conertView.findViewById(R.id.after_snack_bgvalue_circle);
			holder.bedtimeCircle = (ImageView) conertView.findViewById(R.id.bedtime_bgvalue_circle);
			holder.beforeBreakfastCircle = (ImageView) conertView.findViewById(R.id.before_breakfast_bgvalue_circle);
			holder.beforeDinnerCircle = (ImageView) conertView.findViewById(R.id.before_dinner_bgvalue_circle);
			holder.beforeLunchCircle = (ImageView) conertView.findViewById(R.id.before_lunch_bgvalue_circle);

			holder.afterBreakfastValue = (TextView) conertView.findViewById(R.id.after_breakfast_bgvalue);
			holder.afterBreakfastTime = (TextView) conertView.findViewById(R.id.after_breakfast_bgvalue_time);
			holder.afterBreakfastUnit = (TextView) conertView.findViewById(R.id.after_breakfast_bgvalue_unit);

			holder.afterDinnerValue = (TextView) conertView.findViewById(R.id.after_dinner_bgvalue);
			holder.afterDinnerTime = (TextView) conertView.findViewById(R.id.after_dinner_bgvalue_time);
			holder.afterDinnerUnit = (TextView) conertView.findViewById(R.id.after_dinner_bgvalue_unit);

			holder.afterLunchValue = (TextView) conertView.findViewById(R.id.after_lunch_bgvalue);
			holder.afterLunchTime = (TextView) conertView.findViewById(R.id.after_lunch_bgvalue_time);
			holder.afterLunchUnit = (TextView) conertView.findViewById(R.id.after_lunch_bgvalue_unit);

			holder.afterSnackValue = (TextView) conertView.findViewById(R.id.after_snack_bgvalue);
			holder.afterSnackTime = (TextView) conertView.findViewById(R.id.after_snack_bgvalue_time);
			holder.afterSnackUnit = (TextView) conertView.findViewById(R.id.after_snack_bgvalue_unit);

			holder.bedtimeValue = (TextView) conertView.findViewById(R.id.bedtime_bgvalue);
			holder.bedtimeTime = (TextView) conertView.findViewById(R.id.bedtime_bgvalue_time);
			holder.bedtimeUnit = (TextView) conertView.findViewById(R.id.bedtime_bgvalue_unit);

			holder.beforeBreakfastValue = (TextView) conertView.findViewById(R.id.before_breakfast_bgvalue);
			holder.beforeBreakfastTime = (TextView) conertView.findViewById(R.id.before_breakfast_bgvalue_time);
			holder.beforeBreakfastUnit = (TextView) conertView.findViewById(R.id.before_breakfast_bgvalue_unit);

			holder.beforeDinnerValue = (TextView) conertView.findViewById(R.id.before_dinner_bgvalue);
			holder.beforeDinnerTime = (TextView) conertView.findViewById(R.id.before_dinner_bgvalue_time);
			holder.beforeDinnerUnit = (TextView) conertView.findViewById(R.id.before_dinner_bgvalue_unit);

			holder.beforeLunchValue = (TextView) conertView.findViewById(R.id.before_lunch_bgvalue);
			holder.beforeLunchTime = (TextView) conertView.findViewById(R.id.before_lunch_bgvalue_time);
			holder.beforeLunchUnit = (TextView) conertView.findViewById(R.id.before_lunch_bgvalue_unit);

			// The typeface is applied on every bind, so a recycled row keeps the regular typeface.
			holder.weekText.setTypeface(MyApplication.regularTypeface);
			holder.dateText.setTypeface(MyApplication.regularTypeface);
			holder.afterBreakfastValue.setTypeface(MyApplication.regularTypeface);
			holder.afterBreakfastTime.setTypeface(MyApplication.regularTypeface);
			holder.afterBreakfastUnit.setTypeface(MyApplication.regularTypeface);

			holder.afterDinnerValue.setTypeface(MyApplication.regularTypeface);
			holder.afterDinnerTime.setTypeface(MyApplication.regularTypeface);
			holder.afterDinnerUnit.setTypeface(MyApplication.regularTypeface);

			holder.afterLunchValue.setTypeface(MyApplication.regularTypeface);
			holder.afterLunchTime.setTypeface(MyApplication.regularTypeface);
			holder.afterLunchUnit.setTypeface(MyApplication.regularTypeface);

			holder.afterSnackValue.setTypeface(MyApplication.regularTypeface);
			holder.afterSnackTime.setTypeface(MyApplication.regularTypeface);
			holder.afterSnackUnit.setTypeface(MyApplication.regularTypeface);

			holder.bedtimeValue.setTypeface(MyApplication.regularTypeface);
			holder.bedtimeTime.setTypeface(MyApplication.regularTypeface);
			holder.bedtimeUnit.setTypeface(MyApplication.regularTypeface);

			holder.beforeBreakfastValue.setTypeface(MyApplication.regularTypeface);
			holder.beforeBreakfastTime.setTypeface(MyApplication.regularTypeface);
			holder.beforeBreakfastUnit.setTypeface(MyApplication.regularTypeface);

			holder.beforeDinnerValue.setTypeface(MyApplication.regularTypeface);
			holder.beforeDinnerTime.setTypeface(MyApplication.regularTypeface);
			holder.beforeDinnerUnit.setTypeface(MyApplication.regularTypeface);

			holder.beforeLunchValue.setTypeface(MyApplication.regularTypeface);
			holder.beforeLunchTime.setTypeface(MyApplication.regularTypeface);
			holder.beforeLunchUnit.setTypeface(MyApplication.regularTypeface);

			// Assigning here replaces the activity's shared currentMeal field; the lookup only
			// works because the keys run from data0 to data(count - 1).
			currentMeal = dataMap.get("data" + position);
			holder.weekText.setText(weekdayName(currentMeal.getDay()));
			// Dates of 10 or more characters keep characters 0 to 5 and 8 to 9 and drop characters
			// 6 and 7: "AAAAAABBCC" becomes "AAAAAACC". Shorter dates are shown as they are.
			if (currentMeal.getDate().length() >= 10) {
				holder.dateText.setText(currentMeal.getDate().substring(0, 6) + currentMeal.getDate().substring(8, 10));
			} else {
				holder.dateText.setText(currentMeal.getDate());
			}

			// Zero means no reading in this slot, so a slot whose average is exactly 0 is hidden
			// too. Both branches set visibility explicitly, because a recycled row may still carry
			// the state of another day.
			if (currentMeal.getBeforeValue() == 0) {
				holder.beforeBreakfastValue.setVisibility(View.GONE);
				holder.beforeBreakfastTime.setVisibility(View.GONE);
				holder.beforeBreakfastUnit.setVisibility(View.GONE);
				holder.beforeBreakfastCircle.setImageResource(R.drawable.logbook_blank);
			} else {
				holder.beforeBreakfastValue.setVisibility(View.VISIBLE);
				holder.beforeBreakfastTime.setVisibility(View.VISIBLE);
				holder.beforeBreakfastUnit.setVisibility(View.VISIBLE);

				holder.beforeBreakfastUnit.setText(unit);
				holder.beforeBreakfastTime.setText(currentMeal.getBeforeTime());
				// The unit check ignores case. For mg/dL the average is cut to an integer, so
				// 110.6 shows as "110"; for any other unit it goes through Method.formatMmol.
				if (unit.equalsIgnoreCase("mg/dL")) {
					holder.beforeBreakfastValue.setText((int) currentMeal.getBeforeValue() + "");
				} else {
					holder.beforeBreakfastValue.setText(Method.formatMmol(currentMeal.getBeforeValue()) + "");
				}
				holder.beforeBreakfastCircle.setVisibility(View.VISIBLE);
				// Before-breakfast readings use the before-meal limits for their circle color.
				holder.beforeBreakfastCircle.setImageResource(resolveBeforeMealColor(currentMeal.getBeforeValue()));
			}
			if (currentMeal.getAfterValue() == 0) {
				holder.afterBreakfastValue.setVisibility(View.GONE);
				holder.afterBreakfastTime.setVisibility(View.GONE);
				holder.afterBreakfastUnit.setVisibility(View.GONE);
				holder.afterBreakfastCircle.setImageResource(R.drawable.logbook_blank);
			} else {
				holder.afterBreakfastValue.setVisibility(View.VISIBLE);
				holder.afterBreakfastTime.setVisibility(View.VISIBLE);
				holder.afterBreakfastUnit.setVisibility(View.VISIBLE);

				holder.afterBreakfastUnit.setText(unit);
				holder.afterBreakfastTime.setText(currentMeal.getAfterTime());
				if (unit.equalsIgnoreCase("mg/dL")) {
					holder.afterBreakfastValue.setText((int) currentMeal.getAfterValue() + "");
				} else {
					holder.afterBreakfastValue.setText(Method.formatMmol(currentMeal.getAfterValue()) + "");

				}
				// After-breakfast readings use the after-meal limits.
				holder.afterBreakfastCircle.setImageResource(resolveAfterMealColor(currentMeal.getAfterValue()));
			}

			// The before-lunch average and time were stored in sugarValue and unit by
			// buildMealData.
			if (currentMeal.getSugarValue() == 0) {
				holder.beforeLunchValue.setVisibility(View.GONE);
				holder.beforeLunchTime.setVisibility(View.GONE);
				holder.beforeLunchUnit.setVisibility(View.GONE);
				holder.beforeLunchCircle.setImageResource(R.drawable.logbook_blank);
			} else {
				holder.beforeLunchValue.setVisibility(View.VISIBLE);
				holder.beforeLunchTime.setVisibility(View.VISIBLE);
				holder.beforeLunchUnit.setVisibility(View.VISIBLE);

				holder.beforeLunchUnit.setText(unit);
				holder.beforeLunchTime.setText(currentMeal.getUnit());
				if (unit.equalsIgnoreCase("mg/dL")) {
					holder.beforeLunchValue.setText((int) currentMeal.getSugarValue() + "");
				} else {
					holder.beforeLunchValue.setText(Method.formatMmol(currentMeal.getSugarValue()) + "");
				}
				holder.beforeLunchCircle.setImageResource(resolveBeforeMealColor(currentMeal.getSugarValue()));
			}

			// The after-lunch average and time were stored in glucoseLevel and mealTime.
			if (currentMeal.getGlucoseLevel() == 0) {
				holder.afterLunchValue.setVisibility(View.GONE);
				holder.afterLunchTime.setVisibility(View.GONE);
				holder.afterLunchUnit.setVisibility(View.GONE);
				holder.afterLunchCircle.setImageResource(R.drawable.logbook_blank);
			} else {
				holder.afterLunchValue.setVisibility(View.VISIBLE);
				holder.afterLunchTime.setVisibility(View.VISIBLE);
				holder.afterLunchUnit.setVisibility(View.VISIBLE);
				holder.afterLunchUnit.setText(unit);
				holder.afterLunchTime.setText(currentMeal.getMealTime());
				if (unit.equalsIgnoreCase("mg/dL")) {
					holder.afterLunchValue.setText((int) currentMeal.getGlucoseLevel() + "");
				} else {
					holder.afterLunchValue.setText(Method.formatMmol(currentMeal.getGlucoseLevel()) + "");
				}
				holder.afterLunchCircle.setImageResource(resolveAfterMealColor(currentMeal.getGlucoseLevel()));
			}

			// The before-dinner average and time were stored in portion and note.
			if (currentMeal.getPortion() == 0) {
				holder.beforeDinnerValue.setVisibility(View.GONE);
				holder.beforeDinnerTime.setVisibility(View.GONE);
				holder.beforeDinnerUnit.setVisibility(View.GONE);
				holder.beforeDinnerCircle.setImageResource(R.drawable.logbook_blank);
			} else {
				holder.beforeDinnerValue.setVisibility(View.VISIBLE);
				holder.beforeDinnerTime.setVisibility(View.VISIBLE);
				holder.beforeDinnerUnit.setVisibility(View.VISIBLE);

				holder.beforeDinnerUnit.setText(unit);
				holder.beforeDinnerTime.setText(currentMeal.getNote());
				if (unit.equalsIgnoreCase("mg/dL")) {
					holder.beforeDinnerValue.setText((int) currentMeal.getPortion() + "");
				} else {
					holder.beforeDinnerValue.setText(Method.formatMmol(currentMeal.getPortion()) + "");
				}
				holder.beforeDinnerCircle.setImageResource(resolveBeforeMealColor(currentMeal.getPortion()));
			}

			// The after-dinner average and time were stored in insulin and mealName.
			if (currentMeal.getInsulin() == 0) {
				holder.afterDinnerValue.setVisibility(View.GONE);
				holder.afterDinnerTime.setVisibility(View.GONE);
				holder.afterDinnerUnit.setVisibility(View.GONE);
				holder.afterDinnerCircle.setImageResource(R.drawable.logbook_blank);
			} else {
				holder.afterDinnerValue.setVisibility(View.VISIBLE);
				holder.afterDinnerTime.setVisibility(View.VISIBLE);
				holder.afterDinnerUnit.setVisibility(View.VISIBLE);
				holder.afterDinnerUnit.setText(unit);
				holder.afterDinnerTime.setText(currentMeal.getMealName());
				if (unit.equalsIgnoreCase("mg/dL")) {
					holder.afterDinnerValue.setText((int) currentMeal.getInsulin() + "");
				} else {
					holder.afterDinnerValue.setText(Method.formatMmol(currentMeal.getInsulin()) + "");
				}
				holder.afterDinnerCircle.setImageResource(resolveAfterMealColor(currentMeal.getInsulin()));
			}

			// Snack data (fat and remark) is drawn in the afterSnack views and colored with the
			// after-meal limits.
			if (currentMeal.getFat() == 0) {
				holder.afterSnackValue.setVisibility(View.GONE);
				holder.afterSnackTime.setVisibility(View.GONE);
				holder.afterSnackUnit.setVisibility(View.GONE);
				holder.afterSnackCircle.setImageResource(R.drawable.logbook_blank);
			} else {
				holder.afterSnackValue.setVisibility(View.VISIBLE);
				holder.afterSnackTime.setVisibility(View.VISIBLE);
				holder.afterSnackUnit.setVisibility(View.VISIBLE);
				holder.afterSnackUnit.setText(unit);
				holder.afterSnackTime.setText(currentMeal.getRemark());
				if (unit.equalsIgnoreCase("mg/dL")) {
					holder.afterSnackValue.setText((int) currentMeal.getFat() + "");
				} else {
					holder.afterSnackValue.setText(Method.formatMmol(currentMeal.getFat()) + "");
				}
				holder.afterSnackCircle.setImageResource(resolveAfterMealColor(currentMeal.getFat()));
			}

			// Bedtime data (protein and mealType) is colored with the before-meal limits, not the
			// after-meal ones.
			if (currentMeal.getProtein() == 0) {
				holder.bedtimeValue.setVisibility(View.GONE);
				holder.bedtimeTime.setVisibility(View.GONE);
				holder.bedtimeUnit.setVisibility(View.GONE);
				holder.bedtimeCircle.setImageResource(R.drawable.logbook_blank);
			} else {
				holder.bedtimeValue.setVisibility(View.VISIBLE);
				holder.bedtimeTime.setVisibility(View.VISIBLE);
				holder.bedtimeUnit.setVisibility(View.VISIBLE);

				holder.bedtimeUnit.setText(unit);
				holder.bedtimeTime.setText(currentMeal.getMealType());
				if (unit.equalsIgnoreCase("mg/dL")) {
					holder.bedtimeValue.setText((int) currentMeal.getProtein() + "");
				} else {
					holder.bedtimeValue.setText(Method.formatMmol(currentMeal.getProtein()) + "");
				}
				holder.bedtimeCircle.setImageResource(resolveBeforeMealColor(currentMeal.getProtein()));
			}

			return conertView;
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are reached only by position inside getView, so no item object or id is given
			// out.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

	}

	/**
	 * Holds the views of one row: a value, time and unit text for each of the eight slots, plus
	 * one circle image per slot.
	 */
	static class ViewHolder {

		private TextView dateText, weekText;
		private TextView afterBreakfastValue, afterBreakfastTime, afterBreakfastUnit;
		private TextView afterDinnerValue, afterDinnerTime, afterDinnerUnit;
		private TextView afterLunchValue, afterLunchTime, afterLunchUnit;
		private TextView afterSnackValue, afterSnackTime, afterSnackUnit;
		private TextView bedtimeValue, bedtimeTime, bedtimeUnit;
		private TextView beforeBreakfastValue, beforeBreakfastTime, beforeBreakfastUnit;
		private TextView beforeDinnerValue, beforeDinnerTime, beforeDinnerUnit;
		private TextView beforeLunchValue, beforeLunchTime, beforeLunchUnit;

		private ImageView afterBreakfastCircle, afterDinnerCircle, afterLunchCircle, afterSnackCircle, bedtimeCircle, beforeBreakfastCircle, beforeDinnerCircle, beforeLunchCircle;

	}

	/**
	 * Picks the circle drawable for an after-meal value. Debug mode has three bands: from
	 * postMealTargetHigh up is red, from postMealTargetLow up is green, and below that is yellow.
	 * Otherwise there are four bands: from postMealHigh up is red, then yellow down to
	 * postMealTargetHigh, then green down to postMealTargetLow, then rosered. The limits are
	 * parsed from strings on every call, so a non-numeric limit throws NumberFormatException. The
	 * method returns 0 only when no comparison holds, which happens for NaN.
	 */
	private int resolveAfterMealColor(float currentValue) {
		int colorResource = 0;
		// The three-band scheme applies when MyApplication.isCountryUS is true; otherwise the
		// four-band scheme below applies.
		if (MyApplication.isCountryUS) {
			// Example with postMealTargetLow "4.0" and postMealTargetHigh "7.8": a value of 9 is
			// red here because it is at least 7.8, 5 is green and 3 is yellow.
			if (currentValue >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
				colorResource = R.drawable.logbook_red;
			} else if (currentValue >= Float.parseFloat(MyApplication.postMealTargetLow) && currentValue < Float.parseFloat(MyApplication.postMealTargetHigh)) {
				colorResource = R.drawable.logbook_green;
			} else {
				colorResource = R.drawable.logbook_yellow;
			}
		} else {
			// Example with postMealHigh "11.0", postMealTargetHigh "7.8" and postMealTargetLow
			// "4.0": 12 is red, 9 is yellow, 5 is green and 3 is rosered.
			if (currentValue >= Float.parseFloat(MyApplication.postMealHigh)) {
				colorResource = R.drawable.logbook_red;
			} else if (currentValue >= Float.parseFloat(MyApplication.postMealTargetHigh) && currentValue < Float.parseFloat(MyApplication.postMealHigh)) {
				colorResource = R.drawable.logbook_yellow;
			} else if (currentValue >= Float.parseFloat(MyApplication.postMealTargetLow) && currentValue < Float.parseFloat(MyApplication.postMealTargetHigh)) {
				colorResource = R.drawable.logbook_green;
			} else if(currentValue < Float.parseFloat(MyApplication.postMealTargetLow)){
				colorResource =  R.drawable.logbook_rosered;
			}
		}
		return colorResource;
	}

	/**
	 * Same scheme for before-meal and bedtime values. Outside debug mode, red starts at
	 * preMealHigh and yellow covers preMealTargetHigh up to it. So the yellow band
	 * exists only while preMealTargetHigh is below preMealHigh. Green starts at
	 * preMealTargetLow, and anything lower is rosered.
	 */
	private int resolveBeforeMealColor(float currentValue) {
		int colorResource = 0;
		// With preMealTargetLow "4" and preMealTargetHigh "7", this branch gives red for 8, green
		// for 5 and yellow for 3.
		if (MyApplication.isCountryUS) {
			if (currentValue >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
				colorResource = R.drawable.logbook_red;
			} else if (currentValue < Float.parseFloat(MyApplication.preMealTargetHigh) && currentValue >= Float.parseFloat(MyApplication.preMealTargetLow)) {
				colorResource = R.drawable.logbook_green;
			} else {
				colorResource = R.drawable.logbook_yellow;
			}
		} else {
			// With preMealHigh "10", preMealTargetHigh "7" and preMealTargetLow "4": 11 is red, 8
			// is yellow, 5 is green and 3 is rosered. NaN matches no test and returns 0.
			if (currentValue >= Float.parseFloat(MyApplication.preMealHigh)) {
				colorResource = R.drawable.logbook_red;
			} else if (currentValue >= Float.parseFloat(MyApplication.preMealTargetHigh) && currentValue < Float.parseFloat(MyApplication.preMealHigh)) {
				colorResource = R.drawable.logbook_yellow;
			} else if (currentValue >= Float.parseFloat(MyApplication.preMealTargetLow) && currentValue < Float.parseFloat(MyApplication.preMealTargetHigh)) {
				colorResource = R.drawable.logbook_green;
			} else if(currentValue < Float.parseFloat(MyApplication.preMealTargetLow)){
				colorResource =  R.drawable.logbook_rosered;
			}
		}
		return colorResource;
	}

	/**
	 * Maps the Calendar day constants, SUNDAY through SATURDAY, to short localized names; any
	 * other number gives an empty string, which leaves the week label blank.
	 */
	private String weekdayName(int dayOfWeek) {
		String weekText = "";
		if (dayOfWeek == Calendar.SUNDAY) {
			weekText = getString(R.string.Sun);
		} else if (dayOfWeek == Calendar.MONDAY) {
			weekText = getString(R.string.Mon);
		} else if (dayOfWeek == Calendar.TUESDAY) {
			weekText = getString(R.string.Tues);
		} else if (dayOfWeek == Calendar.WEDNESDAY) {
			weekText = getString(R.string.Wed);
		} else if (dayOfWeek == Calendar.THURSDAY) {
			weekText = getString(R.string.Thur);
		} else if (dayOfWeek == Calendar.FRIDAY) {
			weekText = getString(R.string.Fri);
		} else if (dayOfWeek == Calendar.SATURDAY) {
			weekText = getString(R.string.Sat);
		}
		return weekText;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			Logger.d("land");
		} else if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			Logger.d("port");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			Logger.d("land");
		} else if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			Logger.d("port");
			finish();
		}
	}
}
