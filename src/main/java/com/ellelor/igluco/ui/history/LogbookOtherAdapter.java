/*
 * Binds LogBook_Data_Meal records to logbook_other_item rows that show a bedtime reading, a snack
 * reading and snack carbs per record. The record's before value fills the bedtime slot and is
 * coloured against the pre-meal limit strings on MyApplication. The after value fills the snack
 * slot and is coloured against the post-meal limits. getView recycles rows through a ViewHolder
 * kept in each row's tag, so each bind rewrites every text, colour and image it uses.
 * MyApplication.isCountryUS switches between three and four colour bands.
 */
package com.ellelor.igluco.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.Method;

import java.util.ArrayList;
import java.util.Calendar;

import brivaza.androidBg.start.R;

public class LogbookOtherAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference; getCount, getItem and getView read it directly, so caller edits appear
	 * after the adapter is notified.
	 */
	private ArrayList<LogBook_Data_Meal> array;
	private LayoutInflater inflater;

	public LogbookOtherAdapter(Context ctx, ArrayList<LogBook_Data_Meal> meals) {
		super();
		this.context = ctx;
		this.array = meals;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with a record if items move or
		// are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogBook_Data_Meal meal = array.get(position);

		ViewHolder holder;

		// A null convertView means a fresh row must be inflated and its views cached. Otherwise
		// the holder saved in the tag is reused, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.logbook_other_item, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_txt);
			holder.weekdayText = (TextView) convertView.findViewById(R.id.today_txt);
			holder.snackValueText = (TextView) convertView.findViewById(R.id.snackvalue_txt);
			holder.snackCircleImage = (ImageView) convertView.findViewById(R.id.snackcircle_img);
			holder.bedtimeValueText = (TextView) convertView.findViewById(R.id.bedtimevalue_txt);
			holder.bedtimeCircleImage = (ImageView) convertView.findViewById(R.id.bedtimecircle_img);
			holder.snackUnitText = (TextView) convertView.findViewById(R.id.snackvalue_unit_txt);
			holder.bedtimeUnitText = (TextView) convertView.findViewById(R.id.bedtimevalue_unit_txt);
			holder.snackCarbsText = (TextView) convertView.findViewById(R.id.snackcarbs_txt);
			holder.snackCarbUnitText  = (TextView) convertView.findViewById(R.id.snackcarbunit_txt);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.logbook_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Stripe colour is set on every bind, because a recycled row would otherwise keep the
		// colour of its earlier position.
		if(position % 2 == 0){
			holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			holder.itemLayout.setBackgroundColor(Color.parseColor("#fafafa"));
		}
		
		
		holder.dateText.setText(meal.getDate());
		// These labels are temporary; each reading block below either sets its unit again or
		// clears it when the reading is 0.
		holder.snackUnitText.setText(meal.getUnit());
		holder.bedtimeUnitText.setText(meal.getUnit());
		holder.snackValueText.setTypeface(MyApplication.regularTypeface);
		holder.bedtimeValueText.setTypeface(MyApplication.regularTypeface);
		holder.snackCarbsText.setTypeface(MyApplication.regularTypeface);
		holder.snackUnitText.setTypeface(MyApplication.regularTypeface);
		holder.bedtimeUnitText.setTypeface(MyApplication.regularTypeface);
		holder.dateText.setTypeface(MyApplication.regularTypeface);
		holder.weekdayText.setTypeface(MyApplication.regularTypeface);
		holder.snackCarbUnitText.setTypeface(MyApplication.regularTypeface);
		// Zero carbs shows a grey dash pair, and any other value is passed to Method.roundToPlaces
		// with 1 place. Both paths set the text colour for recycled rows.
		if(meal.getCarbs() == 0){
			holder.snackCarbsText.setText("— —");
			holder.snackCarbsText.setTextColor(Color.parseColor("#9e9e9e"));
		}else{
			holder.snackCarbsText.setText(""+(Method.roundToPlaces(meal.getCarbs(), 1)));
			holder.snackCarbsText.setTextColor(Color.parseColor("#424242"));
		}
		
		// The before value drives the bedtime slot. Exactly 0 means no reading, so the bedtime
		// circle goes blank and its value and unit are cleared.
		if (meal.getBefore_value() == 0) {
			holder.bedtimeCircleImage.setImageResource(R.drawable.logbook_blank);
			holder.bedtimeValueText.setText("");
			holder.bedtimeUnitText.setText("");
		} else {

			// Only the exact string "mg/dL" is cast to int, which truncates, so 98.9 shows as 98.
			// Every other unit goes through Method.formatMmolValue.
			if (meal.getUnit().equals("mg/dL")) {
				holder.bedtimeValueText.setText("" + (int) meal.getBefore_value()); 
			} else {
				holder.bedtimeValueText.setText(""
						+ Method.formatMmolValue(meal.getBefore_value())); 
			}
			holder.bedtimeUnitText.setText(meal.getUnit());
			// Each limit string is parsed on every bind and must be numeric, or parseFloat throws
			// NumberFormatException. Debug mode uses three bands: red at or above
			// preMealTargetHigh, green from preMealTargetLow up to it, and yellow
			// otherwise.
			if (MyApplication.isCountryUS) {
				// With preMealTargetLow "70" and preMealTargetHigh "130", a bedtime reading of 140
				// is red, 90 is green, and 60 falls through to yellow.
				if (meal.getBefore_value() >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
					holder.bedtimeCircleImage.setImageResource(R.drawable.logbook_red);	
				} else if (meal.getBefore_value() >= Float
						.parseFloat(MyApplication.preMealTargetLow)
						&& meal.getBefore_value() < Float
								.parseFloat(MyApplication.preMealTargetHigh)) {
					holder.bedtimeCircleImage.setImageResource(R.drawable.logbook_green);

				} else {
					holder.bedtimeCircleImage.setImageResource(R.drawable.logbook_yellow);

				}

			} else {
				// These four bands are checked top down and the first match wins. They only cover
				// the whole range when preMealTargetLow <= preMealTargetHigh <=
				// preMealHigh.
				if (meal.getBefore_value() >= Float.parseFloat(MyApplication.preMealHigh)) {
					// With preMealTargetLow 70, preMealTargetHigh 130 and preMealHigh 180: 190 is
					// red here, 150 is yellow, 90 is green and 60 is rose-red.
					holder.bedtimeCircleImage.setImageResource(R.drawable.logbook_red);

				} else if (meal.getBefore_value() >= Float
						.parseFloat(MyApplication.preMealTargetHigh)
						&& meal.getBefore_value() < Float
								.parseFloat(MyApplication.preMealHigh)) {
					holder.bedtimeCircleImage.setImageResource(R.drawable.logbook_yellow);

				} else if (meal.getBefore_value() >= Float
						.parseFloat(MyApplication.preMealTargetLow)
						&& meal.getBefore_value() < Float
								.parseFloat(MyApplication.preMealTargetHigh)) {
					holder.bedtimeCircleImage.setImageResource(R.drawable.logbook_green);

				} else if (meal.getBefore_value() < Float
						.parseFloat(MyApplication.preMealTargetLow)) {
					holder.bedtimeCircleImage.setImageResource(R.drawable.logbook_rosered);

				}
			}
		}

		// The after value drives the snack slot under the same blank-on-zero and unit-formatting
		// rules, but against the post-meal limits.
		if (meal.getAfter_value() == 0) {
			holder.snackCircleImage.setImageResource(R.drawable.logbook_blank);
			holder.snackValueText.setText("");
			holder.snackUnitText.setText("");
		} else {
			if (meal.getUnit().equals("mg/dL")) {
				holder.snackValueText.setText("" + (int) meal.getAfter_value()); 
			} else {
				holder.snackValueText.setText(""
						+ Method.formatMmolValue(meal.getAfter_value()));
			}
			holder.snackUnitText.setText(meal.getUnit());
			// Debug bands: red at or above postMealTargetHigh, green from postMealTargetLow up to
			// it, and yellow otherwise.
			if (MyApplication.isCountryUS) {
				// With postMealTargetLow 70 and postMealTargetHigh 180, a snack reading of 200 is
				// red, 110 is green, and 50 ends in the yellow branch.
				if (meal.getAfter_value() >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
					holder.snackCircleImage.setImageResource(R.drawable.logbook_red);
				}else if (meal.getAfter_value() >= Float
						.parseFloat(MyApplication.postMealTargetLow)
						&& meal.getAfter_value() < Float
								.parseFloat(MyApplication.postMealTargetHigh)) {
					holder.snackCircleImage.setImageResource(R.drawable.logbook_green);

				} else {
					holder.snackCircleImage.setImageResource(R.drawable.logbook_yellow);

				}
			}else{
				// Non-debug bands, checked top down: red from postMealHigh, yellow from
				// postMealTargetHigh, green from postMealTargetLow, and rose-red below that.
				if (meal.getAfter_value() >= Float.parseFloat(MyApplication.postMealHigh)) {
					// With postMealTargetLow 70, postMealTargetHigh 180 and postMealHigh 250: 270
					// is red, 210 is yellow, 110 is green and 50 is rose-red.
					holder.snackCircleImage.setImageResource(R.drawable.logbook_red);

				} else if (meal.getAfter_value() >= Float
						.parseFloat(MyApplication.postMealTargetHigh)
						&& meal.getAfter_value() < Float
								.parseFloat(MyApplication.postMealHigh)) {
					holder.snackCircleImage.setImageResource(R.drawable.logbook_yellow);
				} else if (meal.getAfter_value() >= Float
						.parseFloat(MyApplication.postMealTargetLow)
						&& meal.getAfter_value() < Float
								.parseFloat(MyApplication.postMealTargetHigh)) {
					holder.snackCircleImage.setImageResource(R.drawable.logbook_green);

				} else if (meal.getAfter_value() < Float
						.parseFloat(MyApplication.postMealTargetLow)) {
					holder.snackCircleImage.setImageResource(R.drawable.logbook_rosered);
				}
			}

		}

		// Day numbers are compared with the Calendar constants and turned into localized names. A
		// value outside those seven leaves the weekday text as the recycled row had it.
		if (meal.getDay() == Calendar.MONDAY) {
			holder.weekdayText.setText(context.getResources().getString(R.string.Monday));
		} else if (meal.getDay() == Calendar.TUESDAY) {
			holder.weekdayText.setText(context.getResources().getString(R.string.Tuesday));
		} else if (meal.getDay() == Calendar.WEDNESDAY) {
			holder.weekdayText.setText(context.getResources().getString(R.string.Wednesday));
		} else if (meal.getDay() == Calendar.THURSDAY) {
			holder.weekdayText.setText(context.getResources().getString(R.string.Thursday));
		} else if (meal.getDay() == Calendar.FRIDAY) {
			holder.weekdayText.setText(context.getResources().getString(R.string.Friday));
		} else if (meal.getDay() == Calendar.SATURDAY) {
			holder.weekdayText.setText(context.getResources().getString(R.string.Saturday));
		} else if (meal.getDay() == Calendar.SUNDAY) {
			holder.weekdayText.setText(context.getResources().getString(R.string.Sunday));
		}
		return convertView;
	}
	
	/**
	 * Holds one row's child views so getView can rebind without lookups; an instance lives in each
	 * inflated row's tag.
	 */
	private static class ViewHolder {
		private TextView weekdayText;
		private TextView snackUnitText, bedtimeUnitText, dateText,bedtimeValueText, snackValueText, snackCarbsText, snackCarbUnitText;
		private ImageView snackCircleImage, bedtimeCircleImage;
		private LinearLayout itemLayout;
	}

}
