/*
 * Binds a list of LogBook_Data_Meal records to logbook_meal_item rows, one row per record. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag, then fills in the date,
 * weekday, carbs, and the before and after readings. Each reading gets a coloured circle chosen by
 * comparing it with limit strings held as static fields on MyApplication. The code uses three
 * bands when MyApplication.isCountryUS is true and four bands otherwise. Because rows are
 * recycled, each bind must set every view it touches, or a row would show leftovers from an
 * earlier record.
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

public class LogbookMealAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up once the
	 * adapter is told its data changed.
	 */
	private ArrayList<LogBook_Data_Meal> meals;
	private Context context;
	
	private LayoutInflater inflater;
	
	public LogbookMealAdapter(ArrayList<LogBook_Data_Meal> mealArray, Context c) {
		super();
		this.meals = mealArray;
		this.context = c;
		this.inflater = LayoutInflater.from(c); 
	}

	@Override
	public int getCount() {
		return meals.size();
	}

	@Override
	public Object getItem(int position) {
		return meals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows the slot rather than the record if the list is
		// reordered or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogBook_Data_Meal meal = meals.get(position);
		ViewHolder holder;
		
		// With no row to recycle, a fresh one is inflated and its child views are cached once in a
		// ViewHolder; a recycled row hands back that holder through its tag and skips the
		// findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.logbook_meal_item, null);
			holder.dateText = (TextView)convertView.findViewById(R.id.date_txt);
			holder.weekdayText = (TextView)convertView.findViewById(R.id.today_txt);
			holder.afterValueText = (TextView)convertView.findViewById(R.id.aftervalue_txt);
			holder.afterCircleImage = (ImageView)convertView.findViewById(R.id.aftercircle_img);
			holder.beforeValueText = (TextView)convertView.findViewById(R.id.beforevalue_txt);
			holder.beforeCircleImage = (ImageView)convertView.findViewById(R.id.beforecircle_img);
			holder.afterUnitText = (TextView)convertView.findViewById(R.id.aftervalue_unit_txt);
			holder.beforeUnitText = (TextView)convertView.findViewById(R.id.beforevalue_unit_txt);
			holder.carbsText = (TextView)convertView.findViewById(R.id.carbs_txt);
			holder.carbUnitText = (TextView)convertView.findViewById(R.id.carbunit_txt);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.logbook_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Even positions get white and odd positions a light grey. Both branches set the colour,
		// because a recycled row keeps its old one.
		if(position % 2 == 0){
			holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			holder.itemLayout.setBackgroundColor(Color.parseColor("#fafafa"));
		}
		
		holder.dateText.setText(meal.getDate());
		// These unit labels are provisional: the before and after blocks below set them again, or
		// clear them when that reading is 0.
		holder.afterUnitText.setText(meal.getUnit());
		holder.beforeUnitText.setText(meal.getUnit());
		holder.afterValueText.setTypeface(MyApplication.regularTypeface);
		holder.beforeValueText.setTypeface(MyApplication.regularTypeface);
		holder.carbsText.setTypeface(MyApplication.regularTypeface);
		holder.afterUnitText.setTypeface(MyApplication.regularTypeface);
		holder.beforeUnitText.setTypeface(MyApplication.regularTypeface);
		holder.dateText.setTypeface(MyApplication.regularTypeface);
		holder.weekdayText.setTypeface(MyApplication.regularTypeface);
		holder.carbUnitText.setTypeface(MyApplication.regularTypeface);
		
		// A carbs value of exactly 0 counts as no entry and shows a grey dash pair; otherwise it
		// goes through Method.roundToPlaces with 1 place. The colour is set in both branches so a
		// recycled row cannot keep the other state's colour.
		if(meal.getCarbs() == 0){
			holder.carbsText.setText("— —");
			holder.carbsText.setTextColor(Color.parseColor("#9e9e9e"));
		}else{
			holder.carbsText.setText(""+(Method.roundToPlaces(meal.getCarbs(), 1)));
			holder.carbsText.setTextColor(Color.parseColor("#424242"));
		}

		// A before reading of exactly 0 means nothing was logged, so the circle shows the blank
		// drawable and both texts are emptied.
		if (meal.getBefore_value() == 0) {
			holder.beforeCircleImage.setImageResource(R.drawable.logbook_blank);
			holder.beforeUnitText.setText("");
			holder.beforeValueText.setText("");
		} else {
			holder.beforeUnitText.setText(meal.getUnit());
			// Only the exact string "mg/dL" takes the integer path, and the cast truncates, so
			// 123.7 shows as 123. Any other unit goes through Method.formatMmolValue.
			if (meal.getUnit().equals("mg/dL")) {
				holder.beforeValueText.setText("" + (int) meal.getBefore_value()); 
			} else {
				holder.beforeValueText.setText(""+ Method.formatMmolValue(meal.getBefore_value())); 
			}

			// Each limit string is parsed on every bind and must be numeric, or parseFloat throws
			// NumberFormatException. Debug mode uses three bands: red at or above
			// preMealTargetHigh, green from preMealTargetLow up to it, and yellow
			// otherwise.
			if (MyApplication.isCountryUS) {
				// With preMealTargetLow "70" and preMealTargetHigh "130", a reading of 150 is red,
				// 100 is green, and 65 falls through to yellow.
				if (meal.getBefore_value() >= Float.parseFloat(MyApplication.preMealTargetHigh)) {
					holder.beforeCircleImage.setImageResource(R.drawable.logbook_red);	
				} else if (meal.getBefore_value() >= Float
						.parseFloat(MyApplication.preMealTargetLow)
						&& meal.getBefore_value() < Float
								.parseFloat(MyApplication.preMealTargetHigh)) {
					holder.beforeCircleImage.setImageResource(R.drawable.logbook_green);

				} else {
					holder.beforeCircleImage.setImageResource(R.drawable.logbook_yellow);

				}
			} else {
				// These four bands are checked top down and the first match wins. They only cover
				// the whole range when preMealTargetLow <= preMealTargetHigh <=
				// preMealHigh.
				if (meal.getBefore_value() >= Float.parseFloat(MyApplication.preMealHigh)) {
					// With preMealTargetLow 70, preMealTargetHigh 130 and preMealHigh 180: 200
					// stops here at red, 150 is yellow, 100 is green and 60 is rose-red.
					holder.beforeCircleImage.setImageResource(R.drawable.logbook_red);

				} else if (meal.getBefore_value() >= Float
						.parseFloat(MyApplication.preMealTargetHigh)
						&& meal.getBefore_value() < Float
								.parseFloat(MyApplication.preMealHigh)) {
					holder.beforeCircleImage.setImageResource(R.drawable.logbook_yellow);

				} else if (meal.getBefore_value() >= Float
						.parseFloat(MyApplication.preMealTargetLow)
						&& meal.getBefore_value() < Float
								.parseFloat(MyApplication.preMealTargetHigh)) {
					holder.beforeCircleImage.setImageResource(R.drawable.logbook_green);

				} else if (meal.getBefore_value() < Float
						.parseFloat(MyApplication.preMealTargetLow)) {
					holder.beforeCircleImage.setImageResource(R.drawable.logbook_rosered);

				}
			}
		}
		
		// The after reading follows the same rules: 0 blanks its circle and texts, and the unit
		// picks integer or mmol formatting.
		if (meal.getAfter_value() == 0) {
			holder.afterCircleImage.setImageResource(R.drawable.logbook_blank);
			holder.afterUnitText.setText("");
			holder.afterValueText.setText("");
		} else {
			holder.afterUnitText.setText(meal.getUnit());
			if (meal.getUnit().equals("mg/dL")) {
				holder.afterValueText.setText("" + (int) meal.getAfter_value()); 
			} else {
				holder.afterValueText.setText(""+ Method.formatMmolValue(meal.getAfter_value())); 
			}
			// Debug bands for the after reading: red at or above postMealTargetHigh, green from
			// postMealTargetLow up to it, and yellow otherwise.
			if (MyApplication.isCountryUS) {
				// With postMealTargetLow 70 and postMealTargetHigh 180, an after reading of 190 is
				// red, 120 is green, and 60 lands in the final yellow branch.
				if (meal.getAfter_value() >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
					holder.afterCircleImage.setImageResource(R.drawable.logbook_red);

				}else if (meal.getAfter_value() >= Float
						.parseFloat(MyApplication.postMealTargetLow)
						&& meal.getAfter_value() < Float
								.parseFloat(MyApplication.postMealTargetHigh)) {
					holder.afterCircleImage.setImageResource(R.drawable.logbook_green);

				} else {
					holder.afterCircleImage.setImageResource(R.drawable.logbook_yellow);

				}
			}else{
				// Non-debug after bands, checked top down: red from postMealHigh, yellow from
				// postMealTargetHigh, green from postMealTargetLow, and rose-red below that.
				if (meal.getAfter_value() >= Float.parseFloat(MyApplication.postMealHigh)) {
					// With postMealTargetLow 70, postMealTargetHigh 180 and postMealHigh 250: 260
					// is red, 200 is yellow, 120 is green and 60 is rose-red.
					holder.afterCircleImage.setImageResource(R.drawable.logbook_red);

				} else if (meal.getAfter_value() >= Float
						.parseFloat(MyApplication.postMealTargetHigh)
						&& meal.getAfter_value() < Float
								.parseFloat(MyApplication.postMealHigh)) {
					holder.afterCircleImage.setImageResource(R.drawable.logbook_yellow);

				} else if (meal.getAfter_value() >= Float
						.parseFloat(MyApplication.postMealTargetLow)
						&& meal.getAfter_value() < Float
								.parseFloat(MyApplication.postMealTargetHigh)) {
					holder.afterCircleImage.setImageResource(R.drawable.logbook_green);
				} else if (meal.getAfter_value() < Float
						.parseFloat(MyApplication.postMealTargetLow)) {
					holder.afterCircleImage.setImageResource(R.drawable.logbook_rosered);

				}
			}
		}
		
		
		// getDay is matched against the Calendar constants (SUNDAY 1 through SATURDAY 7) and
		// mapped to localized string resources. Any other value sets no text, so the view keeps
		// what the recycled row last showed.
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
	 * Caches a row's child views so that rebinding does not search the view tree; one instance is
	 * stored in each inflated row's tag.
	 */
	private static class ViewHolder{
		private TextView weekdayText;
		private TextView beforeUnitText, afterUnitText, dateText, beforeValueText, afterValueText, carbsText;
		private TextView carbUnitText;
		private ImageView beforeCircleImage, afterCircleImage;
		private LinearLayout itemLayout;
		
	}

}
