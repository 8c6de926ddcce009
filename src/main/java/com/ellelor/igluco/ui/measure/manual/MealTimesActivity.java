/*
 * Lets the user pick the end of the before-breakfast window, then shows and stores seven meal
 * windows derived from it. onCreate reads the system 12/24-hour setting, binds the views, and
 * fills every start and end label from UserSPUtil. It then seeds the hour, minute and AM/PM fields
 * from the stored before-breakfast end, and only after that configures the matching pickers, which
 * read those fields. Picker listeners write into the shared hour, minStr and ampStr fields, and
 * Done turns them into milliseconds and rewrites every label. Leaving through the back control or
 * the back key parses each label back to milliseconds and saves it; every format and parse uses
 * GMT+8, so only the time of day survives.
 */
package com.ellelor.igluco.ui.measure.manual;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import brivaza.androidBg.start.R;

public class MealTimesActivity extends Activity implements View.OnClickListener {

	private RelativeLayout selectTimeRel, doneRel, cancelRel, blankLayout, saveRel, setBreakfastRel;
	private TextView breakfastFinaltimeTxt, doneTxt, cancelTxt, msg1Txt, msg2Txt, msg3Txt;
	private TextView breakfastTxt, beforeBreakfastTxt, afterBreakfastTxt, beforeLunchTxt, afterLunchTxt, beforeDinnerTxt, afterDinnerTxt, bedtimeTxt, beforeBreakfastStartTxt, beforeBreakfastEndTxt, afterBreakfastStartTxt,
			afterBreakfastEndTxt, beforeLunchStartTxt, beforeLunchEndTxt, afterLunchStartTxt, afterLunchEndTxt, beforeDinnerStartTxt, beforeDinnerEndTxt, afterDinnerStartTxt, afterDinnerEndTxt, bedtimeStartTxt, bedtimeEndTxt;
	private NumberPicker hourPicker, minPicker, ampPicker;
	private NumberPicker hourPicker_24H, minPicker_24H;
	private View line4;
	/**
	 * True while the picker panel is shown; back, cancel and Done close the panel first and only
	 * then act.
	 */
	private boolean isOpen = false;
	private RelativeLayout selectnumberpicker_24H, selectnumberpicker_12H;
	/**
	 * Holds 0–23 after loadSavedTimes or the 24-hour picker, but 1–12 once the 12-hour picker has
	 * been scrolled.
	 */
	private int hour = 0;
	/**
	 * Picker index 0–3 for minutes 00, 15, 30 and 45, used as the starting value of the minute
	 * pickers.
	 */
	private int minute = 0;
	private int ampm = 0;
	/**
	 * Two-digit minute text that the Done handler joins with the hour to build an "H:mm" string.
	 */
	private String minStr = "";
	/**
	 * "AM" or "PM"; only read in 12-hour mode.
	 */
	private String ampStr = "";
	/**
	 * The stored before-breakfast end as "HH:mm", together with its hour and minute parts.
	 */
	String currentTime = "";
	String currentHour = "";
	String currentMinute = "";
	/**
	 * Set from the system setting in onCreate before any label is formatted; it picks both the
	 * label pattern and which picker set is used.
	 */
	boolean is24Hour;

	/**
	 * Must run before applyTypeface and any setTimeText call, because those dereference the fields
	 * bound here.
	 */
	private void initViews() {
		saveRel = (RelativeLayout) findViewById(R.id.back_rel);
		cancelRel = (RelativeLayout) findViewById(R.id.cancel_btn);
		doneRel = (RelativeLayout) findViewById(R.id.done_btn);
		cancelTxt = (TextView) findViewById(R.id.cancel_txt);
		doneTxt = (TextView) findViewById(R.id.done_txt);
		blankLayout = (RelativeLayout) findViewById(R.id.blank_rel);
		breakfastFinaltimeTxt = (TextView) findViewById(R.id.breakfastfinaltimeHour_txt);
		hourPicker = (NumberPicker) findViewById(R.id.hourpicker);
		minPicker = (NumberPicker) findViewById(R.id.minpicker);
		hourPicker_24H = (NumberPicker) findViewById(R.id.hourpicker_24H);
		minPicker_24H = (NumberPicker) findViewById(R.id.minpicker_24H);
		ampPicker = (NumberPicker) findViewById(R.id.ampicker);
		msg1Txt = (TextView) findViewById(R.id.mealtime_msg1_txt);
		msg2Txt = (TextView) findViewById(R.id.mealtime_msg2_txt);
		msg3Txt = (TextView) findViewById(R.id.mealtime_msg3_txt);
		breakfastTxt = (TextView) findViewById(R.id.breakfast_txt);
		beforeBreakfastTxt = (TextView) findViewById(R.id.before_breakfast_txt);
		afterBreakfastTxt = (TextView) findViewById(R.id.after_breakfast_txt);
		beforeLunchTxt = (TextView) findViewById(R.id.before_lunch_txt);
		afterLunchTxt = (TextView) findViewById(R.id.after_lunch_txt);
		beforeDinnerTxt = (TextView) findViewById(R.id.before_dinner_txt);
		afterDinnerTxt = (TextView) findViewById(R.id.after_dinner_txt);
		bedtimeTxt = (TextView) findViewById(R.id.bedtime_txt);
		beforeBreakfastStartTxt = (TextView) findViewById(R.id.before_breakfast_start_txt);
		beforeBreakfastEndTxt = (TextView) findViewById(R.id.before_breakfast_end_txt);
		afterBreakfastStartTxt = (TextView) findViewById(R.id.after_breakfast_start_txt);
		afterBreakfastEndTxt = (TextView) findViewById(R.id.after_breakfast_end_txt);
		beforeLunchStartTxt = (TextView) findViewById(R.id.before_lunch_start_txt);
		beforeLunchEndTxt = (TextView) findViewById(R.id.before_lunch_end_txt);
		afterLunchStartTxt = (TextView) findViewById(R.id.after_lunch_start_txt);
		afterLunchEndTxt = (TextView) findViewById(R.id.after_lunch_end_txt);
		beforeDinnerStartTxt = (TextView) findViewById(R.id.before_dinner_start_txt);
		beforeDinnerEndTxt = (TextView) findViewById(R.id.before_dinner_end_txt);
		afterDinnerStartTxt = (TextView) findViewById(R.id.after_dinner_start_txt);
		afterDinnerEndTxt = (TextView) findViewById(R.id.after_dinner_end_txt);
		bedtimeStartTxt = (TextView) findViewById(R.id.bedtime_start_txt);
		bedtimeEndTxt = (TextView) findViewById(R.id.bedtime_end_txt);
		line4 = (View) findViewById(R.id.line4);
		selectTimeRel = (RelativeLayout) findViewById(R.id.selectnumberpicker);
		selectnumberpicker_24H = (RelativeLayout) findViewById(R.id.selectnumberpicker_24H);
		selectnumberpicker_12H = (RelativeLayout) findViewById(R.id.selectnumberpicker_12H);
		setBreakfastRel = (RelativeLayout) findViewById(R.id.setbreakfast_btn);
		
		// Called last because it sets sizes on the meal label views bound above.
		adjustTextSizes();
	}

	/**
	 * Seeds the picker state from the stored before-breakfast end and fills every label from its
	 * own stored value, not from derived offsets.
	 */
	private void loadSavedTimes() {
		Date date = new Date(UserSPUtil.getMealtimeBreakfastBeforeEnd(this));
		// Locale.US keeps the digits ASCII, so the minute text can match the "00", "15", "30" and
		// "45" checks below.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
		// Uses the same fixed zone as setTimeText and parseTimeMillis, so a stored value reads
		// back as the same time of day.
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		currentTime = format.format(date);
		currentHour = currentTime.split(":")[0];
		currentMinute = currentTime.split(":")[1];
		AndonLogUtils.logDebug("zw", "mBeforBreakfastFinal = " + currentTime);

		hour = Integer.parseInt(currentHour);

		minStr = currentMinute;
		// A stored minute outside the quarter hours, such as "10", leaves minute unchanged (0 on
		// first load) while minStr keeps "10".
		if (currentMinute.equals("00"))
			minute = 0;
		else if (currentMinute.equals("15"))
			minute = 1;
		else if (currentMinute.equals("30"))
			minute = 2;
		else if (currentMinute.equals("45"))
			minute = 3;

		// Hours 0–11 give AM (index 0) and hours 12–23 give PM (index 1), matching the AM/PM
		// picker order.
		if (isAm(Integer.parseInt(currentHour))) {
			ampm = 0;
			ampStr = "AM";
		} else {
			ampm = 1;
			ampStr = "PM";
		}

		setTimeText(beforeBreakfastStartTxt, UserSPUtil.getMealtimeBreakfastBeforeStart(this));
		setTimeText(beforeBreakfastEndTxt, UserSPUtil.getMealtimeBreakfastBeforeEnd(this));
		// The large summary label shows the same stored value as the before-breakfast end label.
		setTimeText(breakfastFinaltimeTxt, UserSPUtil.getMealtimeBreakfastBeforeEnd(this));
		setTimeText(afterBreakfastStartTxt, UserSPUtil.getMealtimeBreakfastAfterStart(this));
		setTimeText(afterBreakfastEndTxt, UserSPUtil.getMealtimeBreakfastAfterEnd(this));
		setTimeText(beforeLunchStartTxt, UserSPUtil.getMealtimeLunchBeforeStart(this));
		setTimeText(beforeLunchEndTxt, UserSPUtil.getMealtimeLunchBeforeEnd(this));
		setTimeText(afterLunchStartTxt, UserSPUtil.getMealtimeLunchAfterStart(this));
		setTimeText(afterLunchEndTxt, UserSPUtil.getMealtimeLunchAfterEnd(this));
		setTimeText(beforeDinnerStartTxt, UserSPUtil.getMealtimeDinnerBeforeStart(this));
		setTimeText(beforeDinnerEndTxt, UserSPUtil.getMealtimeDinnerBeforeEnd(this));
		setTimeText(afterDinnerStartTxt, UserSPUtil.getMealtimeDinnerAfterStart(this));
		setTimeText(afterDinnerEndTxt, UserSPUtil.getMealtimeDinnerAfterEnd(this));
		setTimeText(bedtimeStartTxt, UserSPUtil.getMealtimeBedtimeStart(this));
		setTimeText(bedtimeEndTxt, UserSPUtil.getMealtimeBedtimeEnd(this));
	}

	/**
	 * Binds the views before styling them, then hides the picker panel until the set-breakfast
	 * button opens it.
	 */
	private void initUi() {
		initViews();
		applyTypeface();
		selectTimeRel.setVisibility(View.GONE);
		line4.setVisibility(View.GONE);
		blankLayout.setVisibility(View.GONE);
		setBreakfastRel.setOnClickListener(this);
		cancelRel.setOnClickListener(this);
		doneRel.setOnClickListener(this);
		saveRel.setOnClickListener(this);
	}

	/**
	 * Uses the same pattern and zone as setTimeText, so a label parses back to the millisecond it
	 * was made from; for example, "07:30 AM" gives -1,800,000 (23:30 UTC on the day before the
	 * epoch). If parsing fails, the current time is returned instead.
	 */
	private long parseTimeMillis(TextView view) {
		SimpleDateFormat format;
		if (is24Hour)
			format = new SimpleDateFormat("HH:mm");
		else
			format = new SimpleDateFormat("hh:mm a");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String timestr = view.getText().toString();
		Date date = new Date();
		try {
			date = format.parse(timestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * Reads the labels rather than the picker fields, so what is on screen is exactly what is
	 * stored. breakfastFinaltimeTxt is not saved separately, because loadSavedTimes fills it from
	 * the before-breakfast end.
	 */
	private void saveTimes() {
		UserSPUtil.setMealtimeBreakfastBeforeStart(this, parseTimeMillis(beforeBreakfastStartTxt));
		UserSPUtil.setMealtimeBreakfastBeforeEnd(this, parseTimeMillis(beforeBreakfastEndTxt));
		UserSPUtil.setMealtimeBreakfastAfterStart(this, parseTimeMillis(afterBreakfastStartTxt));
		UserSPUtil.setMealtimeBreakfastAfterEnd(this, parseTimeMillis(afterBreakfastEndTxt));
		UserSPUtil.setMealtimeLunchBeforeStart(this, parseTimeMillis(beforeLunchStartTxt));
		UserSPUtil.setMealtimeLunchBeforeEnd(this, parseTimeMillis(beforeLunchEndTxt));
		UserSPUtil.setMealtimeLunchAfterStart(this, parseTimeMillis(afterLunchStartTxt));
		UserSPUtil.setMealtimeLunchAfterEnd(this, parseTimeMillis(afterLunchEndTxt));
		UserSPUtil.setMealtimeDinnerBeforeStart(this, parseTimeMillis(beforeDinnerStartTxt));
		UserSPUtil.setMealtimeDinnerBeforeEnd(this, parseTimeMillis(beforeDinnerEndTxt));
		UserSPUtil.setMealtimeDinnerAfterStart(this, parseTimeMillis(afterDinnerStartTxt));
		UserSPUtil.setMealtimeDinnerAfterEnd(this, parseTimeMillis(afterDinnerEndTxt));
		UserSPUtil.setMealtimeBedtimeStart(this, parseTimeMillis(bedtimeStartTxt));
		UserSPUtil.setMealtimeBedtimeEnd(this, parseTimeMillis(bedtimeEndTxt));
	}

	/**
	 * Must run after loadSavedTimes, because the starting values come from the hour, minute and
	 * ampm fields.
	 */
	private void setup12HourPickers() {
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Overwrites hour with a 1–12 value; the Done handler turns it back into 24-hour
				// form using ampStr.
				hour = newVal;
			}
		});
		hourPicker.setMaxValue(12);
		hourPicker.setMinValue(1);
		// A loaded 24-hour value above 12 is shown in 12-hour form; for example, 14 shows as 2.
		if (hour > 12)
			hourPicker.setValue(hour - 12);
		else
			hourPicker.setValue(hour);
		// Blocking descendant focus stops the picker's inner text field from taking focus, so
		// values change only by scrolling.
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// The picker works on indices 0–3, and each listener maps the index to this array.
		final String[] numberMinute = new String[] { "00", "15", "30", "45" };
		// For fa and ar only the displayed labels change; the listener still stores the
		// numberMinute entry, so minStr stays in the form the Done handler parses.
		if (Locale.getDefault().getLanguage().equals("fa")) {
			final String[] values = new String[] { "\u0660\u0660", "\u0661\u06F5", "\u0663\u0660", "\u06F4\u06F5" };
			minPicker.setDisplayedValues(values);
			minPicker.setMinValue(0);
			minPicker.setMaxValue(3);
			minPicker.setValue(minute);
			minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					minStr = numberMinute[newVal];
				}
			});
			minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		} else if (Locale.getDefault().getLanguage().equals("ar")) {
			final String[] values = new String[] { "\u0660\u0660", "\u0661\u0665", "\u0663\u0660", "\u0664\u0665" };
			minPicker.setDisplayedValues(values);
			minPicker.setMinValue(0);
			minPicker.setMaxValue(3);
			minPicker.setValue(minute);
			minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					minStr = numberMinute[newVal];
				}
			});
			minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		} else {
			minPicker.setDisplayedValues(numberMinute);
			minPicker.setMinValue(0);
			minPicker.setMaxValue(3);
			minPicker.setValue(minute);
			minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					minStr = numberMinute[newVal];
				}
			});
			minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}

		// Index 0 maps to AM and 1 to PM; the fa and ar branches below change only the displayed
		// labels, never the stored ampStr.
		final String[] numberAmPm = new String[] { "AM", "PM" };
		if (Locale.getDefault().getLanguage().equals("fa")) {
			final String[] values = new String[] { "\ufed5.\ufec5", "\ufe8f.\ufec5" };
			ampPicker.setDisplayedValues(values);
			ampPicker.setMinValue(0);
			ampPicker.setMaxValue(1);
			ampPicker.setValue(ampm);
			// Turns off wheel wrapping on the minute picker, not on the AM/PM picker.
			minPicker.setWrapSelectorWheel(false);
			ampPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					ampStr = numberAmPm[newVal];
				}
			});
		} else if (Locale.getDefault().getLanguage().equals("ar")) {
			final String[] values = new String[] { "\u0635", "\u0645" };
			ampPicker.setDisplayedValues(values);
			ampPicker.setMinValue(0);
			ampPicker.setMaxValue(1);
			ampPicker.setValue(ampm);
			minPicker.setWrapSelectorWheel(false);
			ampPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					ampStr = numberAmPm[newVal];
				}
			});
		} else {
			ampPicker.setDisplayedValues(numberAmPm);
			ampPicker.setMinValue(0);
			ampPicker.setMaxValue(1);
			ampPicker.setValue(ampm);
			minPicker.setWrapSelectorWheel(false);
			ampPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					ampStr = numberAmPm[newVal];
				}
			});
		}
		ampPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Here hour maps one-to-one onto the picker range 0–23, so no AM/PM conversion is needed.
	 */
	private void setup24HourPickers() {
		hourPicker_24H.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				hour = newVal;
			}
		});
		hourPicker_24H.setMaxValue(23);
		hourPicker_24H.setMinValue(0);
		hourPicker_24H.setValue(hour);
		hourPicker_24H.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Same index-to-minute mapping as the 12-hour picker; the stored minStr is always the
		// Latin form.
		final String[] numberMinute = new String[] { "00", "15", "30", "45" };
		if (Locale.getDefault().getLanguage().equals("fa")) {
			final String[] values = new String[] { "\u0660\u0660", "\u0661\u06F5", "\u0663\u0660", "\u06F4\u06F5" };
			minPicker_24H.setDisplayedValues(values);
			minPicker_24H.setMinValue(0);
			minPicker_24H.setMaxValue(3);
			minPicker_24H.setValue(minute);
			minPicker_24H.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					minStr = numberMinute[newVal];
				}
			});
			minPicker_24H.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		} else if (Locale.getDefault().getLanguage().equals("ar")) {
			final String[] values = new String[] { "\u0660\u0660", "\u0661\u0665", "\u0663\u0660", "\u0664\u0665" };
			minPicker_24H.setDisplayedValues(values);
			minPicker_24H.setMinValue(0);
			minPicker_24H.setMaxValue(3);
			minPicker_24H.setValue(minute);
			minPicker_24H.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					minStr = numberMinute[newVal];
				}
			});
			minPicker_24H.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		} else {
			minPicker_24H.setDisplayedValues(numberMinute);
			minPicker_24H.setMinValue(0);
			minPicker_24H.setMaxValue(3);
			minPicker_24H.setValue(minute);
			minPicker_24H.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					minStr = numberMinute[newVal];
				}
			});
			minPicker_24H.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}
	}

	// Derives all meal windows from the end of the before-breakfast window.
	private void updateMealTimes(long millis) {
		// Each window spans 2 h 59 min, and the next one starts one minute later. With millis for
		// 07:00, before breakfast runs 04:01–07:00, after breakfast 07:01–10:00, before lunch
		// 10:01–13:00, after lunch 13:01–16:00, before dinner 16:01–19:00 and after dinner
		// 19:01–22:00.
		setTimeText(beforeBreakfastStartTxt, millis - 2 * 60 * 60 * 1000 - 59 * 60 * 1000);
		setTimeText(beforeBreakfastEndTxt, millis);
		setTimeText(afterBreakfastStartTxt, millis + 60 * 1000);
		setTimeText(afterBreakfastEndTxt, millis + 3 * 60 * 60 * 1000);
		setTimeText(beforeLunchStartTxt, millis + 3 * 60 * 60 * 1000 + 60 * 1000);
		setTimeText(beforeLunchEndTxt, millis + 6 * 60 * 60 * 1000);
		setTimeText(afterLunchStartTxt, millis + 6 * 60 * 60 * 1000 + 60 * 1000);
		setTimeText(afterLunchEndTxt, millis + 9 * 60 * 60 * 1000);
		setTimeText(beforeDinnerStartTxt, millis + 9 * 60 * 60 * 1000 + 60 * 1000);
		setTimeText(beforeDinnerEndTxt, millis + 12 * 60 * 60 * 1000);
		setTimeText(afterDinnerStartTxt, millis + 12 * 60 * 60 * 1000 + 60 * 1000);
		// The largest offset, 15 hours or 54,000,000 ms, still fits in an int before it is added
		// to the long.
		setTimeText(afterDinnerEndTxt, millis + 15 * 60 * 60 * 1000);
		setTimeText(bedtimeStartTxt, millis + 15 * 60 * 60 * 1000 + 60 * 1000);
		// Bedtime ends three hours before millis (04:00 in the example), one minute before the
		// before-breakfast start. Since only the time of day is shown, crossing midnight needs no
		// day handling.
		setTimeText(bedtimeEndTxt, millis - 3 * 60 * 60 * 1000);
	}

	/**
	 * For German, Spanish and Turkish the seven meal labels are set to 13 sp; other languages keep
	 * the layout size.
	 */
	private void adjustTextSizes() {
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("de") || lang.equals("es") || lang.equals("tr")) {
			beforeBreakfastTxt.setTextSize(13);
			afterBreakfastTxt.setTextSize(13);
			beforeLunchTxt.setTextSize(13);
			afterLunchTxt.setTextSize(13);
			beforeDinnerTxt.setTextSize(13);
			afterDinnerTxt.setTextSize(13);
			bedtimeTxt.setTextSize(13);
		}
		beforeBreakfastTxt = (TextView) findViewById(R.id.before_breakfast_txt);
		afterBreakfastTxt = (TextView) findViewById(R.id.after_breakfast_txt);
		beforeLunchTxt = (TextView) findViewById(R.id.before_lunch_txt);
		afterLunchTxt = (TextView) findViewById(R.id.after_lunch_txt);
		beforeDinnerTxt = (TextView) findViewById(R.id.before_dinner_txt);
		afterDinnerTxt = (TextView) findViewById(R.id.after_dinner_txt);
		bedtimeTxt = (TextView) findViewById(R.id.bedtime_txt);
	}

	/**
	 * Formats with the default locale and the GMT+8 zone; for example, -1,800,000 shows as
	 * "07:30", or as "07:30 AM" in 12-hour mode in an English locale.
	 */
	private void setTimeText(TextView view, long time) {
		Date date = new Date(time);
		SimpleDateFormat format;
		if (is24Hour)
			format = new SimpleDateFormat("HH:mm");
		else
			format = new SimpleDateFormat("hh:mm a");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		view.setText(format.format(date));
	}

	/**
	 * Every static and time label gets the shared application typeface; this needs initViews to
	 * have run.
	 */
	private void applyTypeface() {
		cancelTxt.setTypeface(MyApplication.regularTypeface);
		doneTxt.setTypeface(MyApplication.regularTypeface);
		breakfastFinaltimeTxt.setTypeface(MyApplication.regularTypeface);
		msg1Txt.setTypeface(MyApplication.regularTypeface);
		msg2Txt.setTypeface(MyApplication.regularTypeface);
		msg3Txt.setTypeface(MyApplication.regularTypeface);
		breakfastTxt.setTypeface(MyApplication.regularTypeface);
		beforeBreakfastTxt.setTypeface(MyApplication.regularTypeface);
		afterBreakfastTxt.setTypeface(MyApplication.regularTypeface);
		beforeLunchTxt.setTypeface(MyApplication.regularTypeface);
		afterLunchTxt.setTypeface(MyApplication.regularTypeface);
		beforeDinnerTxt.setTypeface(MyApplication.regularTypeface);
		afterDinnerTxt.setTypeface(MyApplication.regularTypeface);
		bedtimeTxt.setTypeface(MyApplication.regularTypeface);
		beforeBreakfastStartTxt.setTypeface(MyApplication.regularTypeface);
		beforeBreakfastEndTxt.setTypeface(MyApplication.regularTypeface);
		afterBreakfastStartTxt.setTypeface(MyApplication.regularTypeface);
		afterBreakfastEndTxt.setTypeface(MyApplication.regularTypeface);
		beforeLunchStartTxt.setTypeface(MyApplication.regularTypeface);
		beforeLunchEndTxt.setTypeface(MyApplication.regularTypeface);
		afterLunchStartTxt.setTypeface(MyApplication.regularTypeface);
		afterLunchEndTxt.setTypeface(MyApplication.regularTypeface);
		beforeDinnerStartTxt.setTypeface(MyApplication.regularTypeface);
		beforeDinnerEndTxt.setTypeface(MyApplication.regularTypeface);
		afterDinnerStartTxt.setTypeface(MyApplication.regularTypeface);
		afterDinnerEndTxt.setTypeface(MyApplication.regularTypeface);
		bedtimeStartTxt.setTypeface(MyApplication.regularTypeface);
		bedtimeEndTxt.setTypeface(MyApplication.regularTypeface);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.setbreakfast_btn:
			// The isOpen guard makes repeat taps do nothing while the panel is already visible.
			if (!isOpen) {
				isOpen = true;
				selectTimeRel.setVisibility(View.VISIBLE);
				// Only the picker set that matches the 12/24-hour mode is shown; the one set up in
				// onCreate is the same one.
				if (is24Hour)
				{
					selectnumberpicker_24H.setVisibility(View.VISIBLE);;
					selectnumberpicker_12H.setVisibility(View.GONE);

				}
				else
				{
					selectnumberpicker_24H.setVisibility(View.GONE);;
					selectnumberpicker_12H.setVisibility(View.VISIBLE);

				}
				line4.setVisibility(View.VISIBLE);
				blankLayout.setVisibility(View.VISIBLE);
			}
			return;
		// Closes the panel, builds an "H:mm" string from the picker fields and applies it. If the
		// pickers were never scrolled, the loaded values are used.
		case R.id.done_btn:
			if (isOpen) {
				isOpen = false;
				selectTimeRel.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
			}
			String timeText = "";
			// Keeps the minute index in step with minStr; any other minStr leaves it unchanged.
			if (minStr.equals("00"))
				minute = 0;
			else if (minStr.equals("15"))
				minute = 1;
			else if (minStr.equals("30"))
				minute = 2;
			else if (minStr.equals("45"))
				minute = 3;
			long time = 0;
			// Parsing "H:mm" in GMT+8 yields a time on the epoch day; for example, "7:30" gives
			// -1,800,000, which setTimeText shows as 07:30.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			if (!is24Hour) {
				if (ampStr.equals("AM")) {
					ampm = 0;
					// A 12 from the picker with AM becomes hour 0; for example, 12 with "30" gives
					// "0:30".
					if (hour >= 12)
					{
						timeText = hour-12+":"+minStr;
					}
					else timeText = hour+":"+minStr;
					try {
						time = format.parse(timeText).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					ampm = 1;
					// An hour already at 12 or above is used as it is, such as 12 from the picker
					// or a loaded 14 that was never scrolled.
					if (hour >= 12)
					{
						timeText = hour+":"+minStr;
					}else timeText = hour-12+":"+minStr;
					try {
						time = format.parse(timeText).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else {
				String time24Text = hour+":"+minStr;
				try {
					time = format.parse(time24Text).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Only the labels change here; nothing reaches UserSPUtil until the screen is left
			// through back.
			setTimeText(breakfastFinaltimeTxt, time);
			updateMealTimes(time);
			return;
		// Hides the panel without applying it, but the values already written to hour, minStr and
		// ampStr stay, so a later Done still uses them.
		case R.id.cancel_btn:
			if (isOpen) {
				isOpen = false;
				selectTimeRel.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
			}
			return;
		// The first press closes an open panel; the next one saves every label and closes the
		// screen.
		case R.id.back_rel:
			if (isOpen) {
				isOpen = false;
				selectTimeRel.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
			} else {
				saveTimes();
				finish();
			}
			return;
		// Saves and finishes without checking isOpen.
		case R.id.save_rel:
			saveTimes();
			finish();
			return;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mealtimes);
		// Must be read before initUi and loadSavedTimes, because setTimeText picks its pattern
		// from this flag.
		is24Hour = DateFormat.is24HourFormat(this);
		initUi();
		loadSavedTimes();

		// Runs after loadSavedTimes so the pickers start at the stored before-breakfast end.
		if (is24Hour)
			setup24HourPickers();
		else
			setup12HourPickers();
	}

	/**
	 * Hours 0–11 count as AM and 12–23 as PM.
	 */
	private boolean isAm(int hour) {
		return hour < 12;
	}

	/**
	 * The back key follows the back control: it closes an open panel, or else saves and finishes.
	 * The method returns false for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isOpen) {
				isOpen = false;
				selectTimeRel.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
			} else {
				saveTimes();
				finish();
			}
			break;
		default:
			break;
		}
		return false;
	}
}
