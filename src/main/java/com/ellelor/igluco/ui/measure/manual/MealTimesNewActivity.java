/*
 * Lets the user pick breakfast, lunch and dinner times and derives from them the start and end of
 * every before-meal, after-meal and bedtime window kept through UserSPUtil. onResume reads the
 * system 12/24-hour setting, binds views and listeners through initUiData and initView, then draws
 * the stored windows with showMealTimes. Tapping a meal row records which meal in
 * currentMealIndex, opens the picker panel and seeds it from that meal's time via initData; the
 * picker listeners then write into the select* fields. Done turns those fields into epoch
 * milliseconds for that time of day on the epoch's day in GMT+8 and hands them to saveData, which
 * checks meal order, rewrites the neighbouring windows and redraws. Because parsing and display
 * both use GMT+8, stored times fall between -8 h and just under +16 h.
 */
package com.ellelor.igluco.ui.measure.manual;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import brivaza.androidBg.start.R;

/**
 * One listener serves every clickable row and button; onClick dispatches on the view id.
 */
public class MealTimesNewActivity extends Activity implements OnClickListener {

	private TextView  cancelText,doneText,breakfastFinalHourText,lunchFinalHourText,dinnerFinalHourText,mealTimeMsgOneText,
					  mealTimeMsgTwoText,mealTimeMsgThreeText, breakfastTitleText,beforeBreakfastLabel,afterBreakfastLabel,
					  beforeLunchLabel,afterLunchLabel,beforeDinnerLabel,afterDinnerLabel,bedtimeLabel,beforeBreakfastStartText,
					  beforeBreakfastEndText,afterBreakfastStartText,afterBreakfastEndText,beforeLunchStartText,beforeLunchEndText,
					  afterLunchStartText,afterLunchEndText,beforeDinnerStartText,beforeDinnerEndText,afterDinnerStartText,
					  afterDinnerEndText,bedtimeStartText,bedtimeEndText,lunchTitleText,dinnerTitleText;
	
	private RelativeLayout selectTimePanel,setBreakfast,setLunch,setDinner,selectTime12HPanel;

	private NumberPicker hourPicker,minPicker,hourPicker_24H,minPicker_24H,amPmPicker;

	private View titleUnderLineView;

	private RelativeLayout cancelButton;

	private RelativeLayout doneButton;

	private RelativeLayout selectTime24HPanel;

	private RelativeLayout backRel;

	private RelativeLayout blankRel;

	/**
	 * Chosen hour: 0–23 when loaded by initData or set by the 24-hour picker, but 1–12 once the
	 * 12-hour picker is turned; the done handler copes with both ranges by using
	 * selectMinuteAMString.
	 */
	private int selectHourIndex = 0;

	/**
	 * Index 0–3 into the quarter-hour list 00, 15, 30, 45; it seeds the minute pickers.
	 */
	private int selectMinuteIndex = 0;

	/**
	 * 0 for AM, 1 for PM; it seeds amPmPicker.
	 */
	private int selectAmPmIndex = 0;

	/**
	 * Chosen minute as a Latin-digit string, set from the stored time by initData and from the
	 * quarter-hour list by the minute pickers, whatever labels the locale shows.
	 */
	private String selectMinutePMString = "";

	/**
	 * "AM" or "PM"; in the done handler it decides whether selectHourIndex is moved into the 12–23
	 * range.
	 */
	private String selectMinuteAMString = "";

	/**
	 * Refreshed from the system setting on every onResume; it picks the 24-hour or 12-hour picker
	 * panel and the display pattern in showTime.
	 */
	boolean is24H = false;

	/**
	 * 1 breakfast, 2 lunch, 3 dinner, set by the row that opened the panel; 0 until then, which
	 * initData treats as breakfast and for which saveData stores nothing.
	 */
	private int currentMealIndex = 0;

	/**
	 * True while the picker panel is open; it blocks opening another meal's panel and makes back
	 * and cancel close the panel instead of the screen.
	 */
	private boolean isSelectTimePannelShow = false;

	/**
	 * Called from initUiData on every onResume, so views are looked up and the lunch and dinner
	 * listeners registered again each time; the other listeners are set in initUiData.
	 */
	private void initView() {
		/**
		 * 控件初始化
		 */
		backRel = (RelativeLayout) findViewById(R.id.back_rel);
		cancelButton = (RelativeLayout) findViewById(R.id.cancel_btn);
		doneButton = (RelativeLayout) findViewById(R.id.done_btn);
		cancelText = (TextView) findViewById(R.id.cancel_txt);
		doneText = (TextView) findViewById(R.id.done_txt);

		blankRel = (RelativeLayout) findViewById(R.id.blank_rel);
		breakfastFinalHourText = (TextView) findViewById(R.id.breakfastfinaltimeHour_txt);

		hourPicker = (NumberPicker) findViewById(R.id.hourpicker);
		minPicker = (NumberPicker) findViewById(R.id.minpicker);

		hourPicker_24H = (NumberPicker) findViewById(R.id.hourpicker_24H);
		minPicker_24H = (NumberPicker) findViewById(R.id.minpicker_24H);

		amPmPicker = (NumberPicker) findViewById(R.id.ampicker);

		mealTimeMsgOneText = (TextView) findViewById(R.id.mealtime_msg1_txt);
		mealTimeMsgTwoText = (TextView) findViewById(R.id.mealtime_msg2_txt);
		mealTimeMsgThreeText = (TextView) findViewById(R.id.mealtime_msg3_txt);
		breakfastTitleText = (TextView) findViewById(R.id.breakfast_txt);

		beforeBreakfastLabel = (TextView) findViewById(R.id.before_breakfast_txt);
		afterBreakfastLabel = (TextView) findViewById(R.id.after_breakfast_txt);
		beforeLunchLabel = (TextView) findViewById(R.id.before_lunch_txt);
		afterLunchLabel = (TextView) findViewById(R.id.after_lunch_txt);
		beforeDinnerLabel = (TextView) findViewById(R.id.before_dinner_txt);
		afterDinnerLabel = (TextView) findViewById(R.id.after_dinner_txt);
		bedtimeLabel = (TextView) findViewById(R.id.bedtime_txt);
		beforeBreakfastStartText = (TextView) findViewById(R.id.before_breakfast_start_txt);
		beforeBreakfastEndText = (TextView) findViewById(R.id.before_breakfast_end_txt);
		afterBreakfastStartText = (TextView) findViewById(R.id.after_breakfast_start_txt);
		afterBreakfastEndText = (TextView) findViewById(R.id.after_breakfast_end_txt);
		beforeLunchStartText = (TextView) findViewById(R.id.before_lunch_start_txt);
		beforeLunchEndText = (TextView) findViewById(R.id.before_lunch_end_txt);
		afterLunchStartText = (TextView) findViewById(R.id.after_lunch_start_txt);
		afterLunchEndText = (TextView) findViewById(R.id.after_lunch_end_txt);
		beforeDinnerStartText = (TextView) findViewById(R.id.before_dinner_start_txt);
		beforeDinnerEndText = (TextView) findViewById(R.id.before_dinner_end_txt);
		afterDinnerStartText = (TextView) findViewById(R.id.after_dinner_start_txt);
		afterDinnerEndText = (TextView) findViewById(R.id.after_dinner_end_txt);
		bedtimeStartText = (TextView) findViewById(R.id.bedtime_start_txt);
		bedtimeEndText = (TextView) findViewById(R.id.bedtime_end_txt);

		titleUnderLineView = (View) findViewById(R.id.line4);
		selectTimePanel = (RelativeLayout) findViewById(R.id.selectnumberpicker);
		selectTime24HPanel = (RelativeLayout) findViewById(R.id.selectnumberpicker_24H);
		selectTime12HPanel = (RelativeLayout) findViewById(R.id.selectnumberpicker_12H);

		// changeFontSize touches the label fields, so its call must stay after their lookups
		// above.
		setBreakfast = (RelativeLayout) findViewById(R.id.setbreakfast_btn);

		/**
		 * 适配各语言模式下的字体大小
		 */
		changeFontSize();

		setLunch = (RelativeLayout) findViewById(R.id.setLunch_btn);
		setDinner = (RelativeLayout) findViewById(R.id.setDinner_btn);
		lunchFinalHourText = (TextView) findViewById(R.id.lunchfinaltimeHour_txt);
		dinnerFinalHourText = (TextView) findViewById(R.id.dinnerfinaltimeHour_txt);
		lunchTitleText = (TextView) findViewById(R.id.lunch_txt);
		dinnerTitleText = (TextView) findViewById(R.id.dinner_txt);

		setLunch.setOnClickListener(this);
		setDinner.setOnClickListener(this);
	}

	/**
	 * Seeds the picker fields from the stored time of the meal in currentMealIndex, so
	 * currentMealIndex must be set first, then builds the 12-hour or 24-hour picker.
	 */
	private void initData() {
		/**
		 * 默认选择时间
		 */
		Date defaultDate = new Date(
				UserSPUtil.getMealtimeBreakfastBeforeEnd(this));

		// Index 0 falls to default and keeps the breakfast time loaded above.
		switch (currentMealIndex) {
		case 1:
			defaultDate = new Date(
					UserSPUtil.getMealtimeBreakfastBeforeEnd(this));
			break;
		case 2:
			defaultDate = new Date(UserSPUtil.getMealtimeLunchBeforeEnd(this));
			break;
		case 3:
			defaultDate = new Date(UserSPUtil.getMealtimeDinnerBeforeEnd(this));
			break;
		default:
			break;
		}

		// GMT+8 matches the zone used when the done handler parses and showTime formats, so the
		// hour read back is the hour that was saved; e.g. a stored -1 h formats as 07:00.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String time = formatter.format(defaultDate);
		String timeHour = time.split(":")[0];
		String timeMin = time.split(":")[1];

		AndonLogUtils.debug("zw", "mBeforBreakfastFinal = " + time);

		selectHourIndex = Integer.parseInt(timeHour);

		selectMinutePMString = timeMin;

		// Only quarter-hour minutes map to an index; any other minute leaves selectMinuteIndex at
		// its previous value while selectMinutePMString keeps the raw minute.
		if (timeMin.equals("00")) {
			selectMinuteIndex = 0;
		} else if (timeMin.equals("15")) {
			selectMinuteIndex = 1;
		} else if (timeMin.equals("30")) {
			selectMinuteIndex = 2;
		} else if (timeMin.equals("45")) {
			selectMinuteIndex = 3;
		}

		// Hours 0–11 count as AM and 12–23 as PM, so 12:30 is PM.
		if (is_AM(Integer.parseInt(timeHour))) {
			selectAmPmIndex = 0;
			selectMinuteAMString = "AM";
		} else {
			selectAmPmIndex = 1;
			selectMinuteAMString = "PM";
		}

		// The pickers are rebuilt on every open so they show the current meal's stored time.
		if (is24H) {
			initTimePicker24H();
		} else {
			initTimePickerContent();
		}
	}
	
	/**
	 * German, Spanish and Turkish labels are reduced to 13 sp.
	 */
	private void changeFontSize(){
		if (Locale.getDefault().getLanguage().equals("de")
				|| Locale.getDefault().getLanguage().equals("es")
				|| Locale.getDefault().getLanguage().equals("tr")) {
			beforeBreakfastLabel.setTextSize(13);
			afterBreakfastLabel.setTextSize(13);
			beforeLunchLabel.setTextSize(13);
			afterLunchLabel.setTextSize(13);
			beforeDinnerLabel.setTextSize(13);
			afterDinnerLabel.setTextSize(13);
			bedtimeLabel.setTextSize(13);
		}

		beforeBreakfastLabel = (TextView) findViewById(R.id.before_breakfast_txt);
		afterBreakfastLabel = (TextView) findViewById(R.id.after_breakfast_txt);
		beforeLunchLabel = (TextView) findViewById(R.id.before_lunch_txt);
		afterLunchLabel = (TextView) findViewById(R.id.after_lunch_txt);
		beforeDinnerLabel = (TextView) findViewById(R.id.before_dinner_txt);
		afterDinnerLabel = (TextView) findViewById(R.id.after_dinner_txt);
		bedtimeLabel = (TextView) findViewById(R.id.bedtime_txt);
	}

	/**
	 * Binds views, applies the regular typeface except in Portuguese, starts with the picker panel
	 * hidden and registers the remaining listeners; it runs on each onResume.
	 */
	private void initUiData() {
		boolean isPortu = Locale.getDefault().getLanguage().equals("pt");

		initView();

		if (!isPortu) {
			applyTypeface();
		}

		selectTimePanel.setVisibility(View.GONE);
		titleUnderLineView.setVisibility(View.GONE);
		blankRel.setVisibility(View.GONE);

		setBreakfast.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		backRel.setOnClickListener(this);
	}

	/**
	 * True for hours 0–11.
	 */
	private boolean is_AM(int i) {
		if (i < 12) {
			return true;
		}
		return false;
	}

	/**
	 * Back and cancel close an open panel; done converts the picked time and saves it; each meal
	 * row opens the panel only when none is open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel:
			// Back first closes the picker panel and only leaves the screen when no panel is open.
			if (isSelectTimePannelShow) {
				isSelectTimePannelShow = false;
				selectTimePanel.setVisibility(View.GONE);
				titleUnderLineView.setVisibility(View.GONE);
				blankRel.setVisibility(View.GONE);
			} else {
				this.finish();
			}
			break;
		case R.id.save_rel:
			this.finish();
			break;
		case R.id.cancel_btn:
			if (isSelectTimePannelShow) {
				isSelectTimePannelShow = false;
				selectTimePanel.setVisibility(View.GONE);
				titleUnderLineView.setVisibility(View.GONE);
				blankRel.setVisibility(View.GONE);
			}
			break;
		case R.id.done_btn:
			// Left at 0 if parsing fails, and 0 is still passed to saveData.
			long curTime = 0;
			// Rebuilt from the chosen minute string; when that is not a quarter-hour the previous
			// index stays.
			if (selectMinutePMString.equals("00")) {
				selectMinuteIndex = 0;
			} else if (selectMinutePMString.equals("15")) {
				selectMinuteIndex = 1;
			} else if (selectMinutePMString.equals("30")) {
				selectMinuteIndex = 2;
			} else if (selectMinutePMString.equals("45")) {
				selectMinuteIndex = 3;
			}

			// Parsing only a time of day yields that time on the epoch's day, read in GMT+8 so it
			// lines up with initData and showTime.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			/**
			 * 12小时制
			 */
			if (!is24H) {
				// 12-hour mode shifts selectHourIndex into 0–23 using the AM/PM choice, since it
				// may be 1–12 from the picker or 0–23 from initData.
				if (selectMinuteAMString.equals("AM")) {
					selectAmPmIndex = 0;

					String time = "";
					// AM with an hour of 12 or more covers 12 on the picker or an afternoon hour
					// loaded from storage; e.g. picker 12 AM gives "0:15", and a stored 19
					// switched to AM gives "7:15".
					if (selectHourIndex >= 12) {
						time = selectHourIndex - 12 + ":"
								+ selectMinutePMString;
					} else {
						time = selectHourIndex + ":" + selectMinutePMString;
					}

					try {
						Date d = formatter.parse(time);// 这里可以取出你选择的时间
						curTime = d.getTime();

					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} else {
					selectAmPmIndex = 1;
					String time = "";
					// PM keeps hours already in 12–23 and lifts 1–11 by 12; e.g. picker 7 PM gives
					// "19:30", and picker 12 PM stays "12:30".
					if (selectHourIndex >= 12) {
						time = selectHourIndex + ":" + selectMinutePMString;
					} else {
						time = selectHourIndex + 12 + ":"
								+ selectMinutePMString;
					}

					try {
						Date d = formatter.parse(time);// 这里可以取出你选择的时间
						curTime = d.getTime();

					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				/**
				 * 24小时制
				 */
				String time = selectHourIndex + ":" + selectMinutePMString;

				// In 24-hour mode selectHourIndex is already 0–23, so 18 with "45" parses as
				// 18:45.
				try {
					Date d = formatter.parse(time);// 这里可以取出你选择的时间
					curTime = d.getTime();

				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}

			saveData(curTime);
			break;
		case R.id.setbreakfast_btn:
			// The guard stops a second row from replacing the meal while a panel is already open.
			if (!isSelectTimePannelShow) {
				currentMealIndex = 1;
				isSelectTimePannelShow = true;
				selectTimePanel.setVisibility(View.VISIBLE);
				if (is24H) {
					selectTime24HPanel.setVisibility(View.VISIBLE);
					selectTime12HPanel.setVisibility(View.GONE);
				} else {
					selectTime24HPanel.setVisibility(View.GONE);
					selectTime12HPanel.setVisibility(View.VISIBLE);
				}
				titleUnderLineView.setVisibility(View.VISIBLE);
				blankRel.setVisibility(View.VISIBLE);
				// initData runs after currentMealIndex is set, so it loads this meal's time.
				initData();
			}
			break;
		case R.id.setLunch_btn:
			if (!isSelectTimePannelShow) {
				currentMealIndex = 2;
				isSelectTimePannelShow = true;
				selectTimePanel.setVisibility(View.VISIBLE);
				if (is24H) {
					selectTime24HPanel.setVisibility(View.VISIBLE);
					selectTime12HPanel.setVisibility(View.GONE);
				} else {
					selectTime24HPanel.setVisibility(View.GONE);
					selectTime12HPanel.setVisibility(View.VISIBLE);
				}
				titleUnderLineView.setVisibility(View.VISIBLE);
				blankRel.setVisibility(View.VISIBLE);
				initData();
			}
			break;
		case R.id.setDinner_btn:
			if (!isSelectTimePannelShow) {
				currentMealIndex = 3;
				isSelectTimePannelShow = true;
				selectTimePanel.setVisibility(View.VISIBLE);
				if (is24H) {
					selectTime24HPanel.setVisibility(View.VISIBLE);
					selectTime12HPanel.setVisibility(View.GONE);
				} else {
					selectTime24HPanel.setVisibility(View.GONE);
					selectTime12HPanel.setVisibility(View.VISIBLE);
				}
				titleUnderLineView.setVisibility(View.VISIBLE);
				blankRel.setVisibility(View.VISIBLE);
				initData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only inflates the layout; views and listeners are bound in onResume through initUiData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mealtimes);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back mirrors the back_rel row: close an open panel, otherwise finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSelectTimePannelShow) {
				isSelectTimePannelShow = false;
				selectTimePanel.setVisibility(View.GONE);
				titleUnderLineView.setVisibility(View.GONE);
				blankRel.setVisibility(View.GONE);
			} else {
				this.finish();
			}
		}
		// Returns false for every key, including a back press it has handled.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		/**
		 * 默认不显示
		 */
		isSelectTimePannelShow = false;

		// Read again on each resume so a change to the system 12/24-hour setting takes effect; the
		// panel flag is reset above and initUiData hides the panel to match.
		is24H = android.text.format.DateFormat.is24HourFormat(this);

		initUiData();

		showMealTimes();
	}

	/**
	 * Validates ts against the neighbouring meals and, if accepted, stores it and recomputes the
	 * adjoining window edges, then closes the panel and redraws. Each window starts 1 minute
	 * (60000 ms) after the previous one ends, after-meal windows last at most 3 h, and a window
	 * whose start equals its end is hidden by showMealTimes. A rejected time shows a dialog and
	 * returns, leaving storage and the open panel unchanged.
	 */
	private void saveData(long ts) {
		AndonLogUtils.info("MealTimesNewActivity", "ts = " + ts);

		switch (currentMealIndex) {
		case 1:
			AndonLogUtils.info("MealTimesNewActivity", "lunch = "
					+ UserSPUtil.getMealtimeLunchBeforeEnd(this));
			// Breakfast must be strictly before lunch; an equal time is rejected too.
			if (ts >= UserSPUtil.getMealtimeLunchBeforeEnd(this)) {
				DialogUtil
						.showMessageDialog(getString(R.string.error_breakfast_later_than_lunch),
								this);
				return;
			}

			UserSPUtil
					.setMealtimeBreakfastBeforeEnd(
							this,
							ts);
			// E.g. breakfast 07:00 gives a breakfast-after window from 07:01.
			UserSPUtil.setMealtimeBreakfastAfterStart(this, ts + 60000);
			/**
			 * 早后结束时间为早餐后3小时，但不晚于午餐
			 * */
			if (ts + 1000 * 60 * 60 * 3 >= 
					UserSPUtil.getMealtimeLunchBeforeEnd(this)) {
				// When lunch is within 3 h, breakfast-after stops at lunch and lunch-before
				// collapses onto lunch (start equals end), so showMealTimes hides it; e.g.
				// breakfast 10:00 and lunch 12:00.
				UserSPUtil.setMealtimeBreakfastAfterEnd(
						this, UserSPUtil.getMealtimeLunchBeforeEnd(this));
				UserSPUtil
						.setMealtimeLunchBeforeStart(
								this, UserSPUtil.getMealtimeLunchBeforeEnd(this));

			} else {
				// Otherwise breakfast-after lasts 3 h, e.g. 07:00 to 10:00.
				UserSPUtil.setMealtimeBreakfastAfterEnd(
						this, ts + 1000 * 60 * 60 * 3);
				// Reads back the breakfast-after end set just above, so that setter must stay
				// first; lunch-before then starts at 10:01 in the example.
				UserSPUtil
						.setMealtimeLunchBeforeStart(
								this, UserSPUtil
												.getMealtimeBreakfastAfterEnd(this)
												+ 60000);
			}

			// 时间跨度必须大于3个小时
			if (ts + 24 * 60 * 60 * 1000
					- UserSPUtil.getMealtimeDinnerBeforeEnd(this) <= 1000 * 60 * 60 * 3) {

				AndonLogUtils.info("hss", "间隔小于三个小时");

				// Dinner to the next breakfast spans 3 h or less, e.g. dinner 22:00 and breakfast
				// 00:30 leave 2.5 h; dinner-after then runs up to breakfast, and bedtime and
				// breakfast-before collapse onto breakfast and are hidden.
				UserSPUtil.setMealtimeDinnerAfterEnd(this, ts);
				UserSPUtil.setMealtimeBedtimeStart(this, ts);
				UserSPUtil.setMealtimeBedtimeEnd(this, ts);
				UserSPUtil.setMealtimeBreakfastBeforeStart(this, ts);

			} else {
				// Splits in half the gap between the dinner-after end (dinner + 3 h) and the next
				// breakfast; e.g. breakfast 07:00 is -1 h and dinner 18:00 is 10 h, so the gap is
				// -1 + 24 - 13 = 10 h and bedtime ends at -1 - 5 = -6 h, which is 02:00.
				long bedtimeEndTs = ts -
								(ts +
								24 * 60 * 60 * 1000 -
								(UserSPUtil.getMealtimeDinnerBeforeEnd(this) +
								1000 * 60 * 60 * 3)) / 2;
				UserSPUtil.setMealtimeBedtimeEnd(this, bedtimeEndTs);

				// In that example breakfast-before runs from 02:01 to 07:00.
				UserSPUtil
						.setMealtimeBreakfastBeforeStart(
								this,
								bedtimeEndTs
										+ 60000);

				// E.g. dinner 18:00 gives 13 h, shown as 21:00, so bedtime runs from 21:01 to
				// 02:00.
				long dinnerAfterEndTs = UserSPUtil
				.getMealtimeDinnerBeforeEnd(this)
				+ 1000 * 60 * 60 * 3;
				// 晚后结束时间超过午夜(GMT+8)时减去一天
				if (dinnerAfterEndTs < 
						16 * 60 * 60 * 1000) {
					// 16 h in epoch milliseconds is midnight GMT+8 at the end of the epoch's day;
					// below it the value is used as is.
					UserSPUtil.setMealtimeDinnerAfterEnd(this, dinnerAfterEndTs);
					UserSPUtil.setMealtimeBedtimeStart(this, UserSPUtil
							.getMealtimeDinnerAfterEnd(this) + 60000);
				} else {
					// At or past midnight a day is subtracted to keep the value in the -8 h to 16
					// h range; e.g. dinner 22:00 is 14 h, plus 3 h is 17 h, stored as -7 h, which
					// is 01:00.
					UserSPUtil
							.setMealtimeDinnerAfterEnd(
									this,
									UserSPUtil.getMealtimeDinnerBeforeEnd(this)
											+ 1000 * 60 * 60 * 3 - 24 * 60 * 60 * 1000);
					UserSPUtil
							.setMealtimeBedtimeStart(
									this,
									UserSPUtil
											.getMealtimeDinnerAfterEnd(this) + 60000);
				}
			}
			break;
		// Lunch must lie strictly between breakfast and dinner; either violation shows its own
		// dialog and changes nothing.
		case 2:
			AndonLogUtils.info("MealTimesNewActivity", "breakfast = "
					+ UserSPUtil.getMealtimeBreakfastBeforeEnd(this));
			AndonLogUtils.info("MealTimesNewActivity", "diner = "
					+ UserSPUtil.getMealtimeDinnerBeforeEnd(this));
			// 「午餐」必须早于「晚餐」
			if (ts >= UserSPUtil.getMealtimeDinnerBeforeEnd(this)) {
				DialogUtil
						.showMessageDialog(getString(R.string.error_lunch_later_than_dinner),
								this);
				return;
			}
			// 「午餐」必须晚于「早餐」
			if (ts <= UserSPUtil.getMealtimeBreakfastBeforeEnd(this)) {
				DialogUtil
						.showMessageDialog(getString(R.string.error_lunch_earlier_than_breakfask),
								this);
				return;
			}

			// Storing lunch first matters, because the branches below read its end back.
			UserSPUtil.setMealtimeLunchBeforeEnd(this,ts);
			UserSPUtil.setMealtimeLunchAfterStart(this,ts + 60000);
			// 设置早后结束时间和中前开始时间
			if (ts - 1000 * 60 * 60 * 3 <= 
							UserSPUtil.getMealtimeBreakfastBeforeEnd(this)) {
				// Lunch within 3 h of breakfast: breakfast-after ends at lunch and lunch-before
				// collapses onto lunch, e.g. breakfast 07:00 and lunch 09:30.
				UserSPUtil.setMealtimeBreakfastAfterEnd(this, ts);
				UserSPUtil.setMealtimeLunchBeforeStart(
						this, 
						UserSPUtil
								.getMealtimeLunchBeforeEnd(this));
			} else {
				// Otherwise breakfast-after is recomputed as breakfast + 3 h, and lunch-before
				// starts 1 minute later.
				UserSPUtil
						.setMealtimeBreakfastAfterEnd(
								this,
								UserSPUtil
										.getMealtimeBreakfastBeforeEnd(this)
										+ 1000 * 60 * 60 * 3);
				UserSPUtil
						.setMealtimeLunchBeforeStart(
								this,
								UserSPUtil
										.getMealtimeBreakfastAfterEnd(this)
										+ 60000);
			}

			/**
			 * 午后结束时间为午餐后3小时，但不晚于晚餐
			 */
			if (ts + 1000 * 60 * 60 * 3 >= 
					UserSPUtil.getMealtimeDinnerBeforeEnd(this)) {
				// Dinner within 3 h of lunch: lunch-after stops at dinner and dinner-before
				// collapses onto dinner, so it is hidden.
				UserSPUtil.setMealtimeLunchAfterEnd(
						this, UserSPUtil.getMealtimeDinnerBeforeEnd(this));
				UserSPUtil.setMealtimeDinnerBeforeStart(
						this,
						UserSPUtil
								.getMealtimeDinnerBeforeEnd(this));
			} else {
				// Otherwise lunch-after lasts 3 h, e.g. lunch 12:00 to 15:00, and dinner-before
				// starts at 15:01 from the value read back.
				UserSPUtil.setMealtimeLunchAfterEnd(
						this, ts + 1000 * 60 * 60 * 3);

				UserSPUtil.setMealtimeDinnerBeforeStart(
						this, 
						UserSPUtil
								.getMealtimeLunchAfterEnd(this)
						+ 60000);
			}

			break;
		// Dinner is checked only against lunch; closeness to the next breakfast is handled by the
		// night-window logic below rather than rejected.
		case 3:
			AndonLogUtils.info("MealTimesNewActivity", "lunch = "
					+ UserSPUtil.getMealtimeLunchBeforeEnd(this));
			if (ts <= UserSPUtil.getMealtimeLunchBeforeEnd(this)) {
				DialogUtil
						.showMessageDialog(getString(R.string.error_dinner_eralier_than_lunch),
								this);
				return;
			}
			// 设置晚前结束时间和晚后开始时间
			UserSPUtil.setMealtimeDinnerBeforeEnd(this,ts);
			UserSPUtil.setMealtimeDinnerAfterStart(this,ts + 60000);
			// Same rule as in the lunch case, seen from dinner: with lunch 12:00 and dinner 14:30,
			// lunch-after ends at 14:30 and dinner-before is hidden.
			if (UserSPUtil.getMealtimeLunchBeforeEnd(this) + 1000 * 60 * 60 * 3 >= ts) {
				UserSPUtil
						.setMealtimeLunchAfterEnd(this, ts);
				UserSPUtil.setMealtimeDinnerBeforeStart(
						this,
						UserSPUtil.getMealtimeDinnerBeforeEnd(this));
			} else {

				UserSPUtil.setMealtimeLunchAfterEnd(
						this, UserSPUtil.getMealtimeLunchBeforeEnd(this)+ 1000 * 60 * 60 * 3);
				UserSPUtil.setMealtimeDinnerBeforeStart(
						this,
						UserSPUtil.getMealtimeLunchAfterEnd(this)
								+ 60000);
			}

			// 保证：早前时间与晚后时间相差不少于3小时
			if ((UserSPUtil.getMealtimeBreakfastBeforeEnd(this) + 24 * 60 * 60 * 1000 - ts)
					- 1000 * 60 * 60 * 3 <= 0) {

				AndonLogUtils.info("hss", "间隔小于三个小时");

				// The next breakfast is 3 h or less after dinner, e.g. dinner 22:00 and breakfast
				// 00:30; dinner-after runs to breakfast, and bedtime and breakfast-before collapse
				// onto breakfast.
				UserSPUtil.setMealtimeDinnerAfterEnd(
						this,
						UserSPUtil.getMealtimeBreakfastBeforeEnd(this));
				UserSPUtil.setMealtimeBedtimeStart(this,UserSPUtil.getMealtimeBreakfastBeforeEnd(this));
				UserSPUtil.setMealtimeBedtimeEnd(this,UserSPUtil.getMealtimeBreakfastBeforeEnd(this));
				UserSPUtil.setMealtimeBreakfastBeforeStart(this,UserSPUtil.getMealtimeBreakfastBeforeEnd(this));

			} else {
				// Same halving as in the breakfast case, with ts as dinner; e.g. breakfast 07:00
				// (-1 h) and dinner 19:00 (11 h) leave -1 + 24 - 11 - 3 = 9 h, so bedtime ends at
				// -1 - 4.5 = -5.5 h, shown as 02:30.
				long bedtimeEndTs = UserSPUtil.getMealtimeBreakfastBeforeEnd(this) - 
								(UserSPUtil.getMealtimeBreakfastBeforeEnd(this) + 
										24 * 60 * 60 * 1000 - 
										ts - 
										1000 * 60 * 60 * 3) 
								/ 2;
				UserSPUtil.setMealtimeBedtimeEnd(this, bedtimeEndTs);

				UserSPUtil
						.setMealtimeBreakfastBeforeStart(
								this,
								bedtimeEndTs
										+ 60000);

				// In that example 11 h + 3 h is 14 h, shown as 22:00, which is below the 16 h
				// midnight mark.
				long dinnerAfterEndTs = UserSPUtil
						.getMealtimeDinnerBeforeEnd(this)
						+ 1000 * 60 * 60 * 3;

				// 晚后结束时间超过午夜(GMT+8)时减去一天
				if (dinnerAfterEndTs < 
						16 * 60 * 60 * 1000) {

					UserSPUtil.setMealtimeDinnerAfterEnd(
							this, 
							UserSPUtil.getMealtimeDinnerBeforeEnd(this)
							+ 1000 * 60 * 60 * 3);

					UserSPUtil
							.setMealtimeBedtimeStart(
									this,
									UserSPUtil
											.getMealtimeDinnerAfterEnd(this)
											+ 60000);
				} else {

					// Subtracting a day keeps dinner-after in the -8 h to 16 h range; e.g. dinner
					// 23:00 (15 h) ends at 18 h - 24 h = -6 h, which is 02:00.
					UserSPUtil.setMealtimeDinnerAfterEnd(
							this,
							UserSPUtil.getMealtimeDinnerBeforeEnd(this)
							+ 1000 * 60 * 60 * 3
							- 24 * 60 * 60 * 1000);

					UserSPUtil.setMealtimeBedtimeStart(this,UserSPUtil.getMealtimeDinnerAfterEnd(this)
									+ 60000);
				}
			}

			break;
		default:
			break;
		}

		// Reached only for accepted times or an index of 0; rejected times returned earlier with
		// the panel still open.
		if (isSelectTimePannelShow) {
			isSelectTimePannelShow = false;
			selectTimePanel.setVisibility(View.GONE);
			titleUnderLineView.setVisibility(View.GONE);
			blankRel.setVisibility(View.GONE);
		}

		// Redraws all windows from storage, since one meal change rewrites several of them.
		showMealTimes();
	}

	/**
	 * Applies MyApplication.regularTypeface to every text view; it must follow initView, which
	 * fills these fields.
	 */
	private void applyTypeface() {
		cancelText.setTypeface(MyApplication.regularTypeface);
		doneText.setTypeface(MyApplication.regularTypeface);

		breakfastFinalHourText.setTypeface(MyApplication.regularTypeface);
		lunchFinalHourText.setTypeface(MyApplication.regularTypeface);
		dinnerFinalHourText.setTypeface(MyApplication.regularTypeface);

		mealTimeMsgOneText.setTypeface(MyApplication.regularTypeface);
		mealTimeMsgTwoText.setTypeface(MyApplication.regularTypeface);
		mealTimeMsgThreeText.setTypeface(MyApplication.regularTypeface);

		breakfastTitleText.setTypeface(MyApplication.regularTypeface);

		beforeBreakfastLabel.setTypeface(MyApplication.regularTypeface);
		afterBreakfastLabel.setTypeface(MyApplication.regularTypeface);
		beforeLunchLabel.setTypeface(MyApplication.regularTypeface);
		afterLunchLabel.setTypeface(MyApplication.regularTypeface);
		beforeDinnerLabel.setTypeface(MyApplication.regularTypeface);
		afterDinnerLabel.setTypeface(MyApplication.regularTypeface);
		bedtimeLabel.setTypeface(MyApplication.regularTypeface);

		beforeBreakfastStartText.setTypeface(MyApplication.regularTypeface);
		beforeBreakfastEndText.setTypeface(MyApplication.regularTypeface);
		afterBreakfastStartText.setTypeface(MyApplication.regularTypeface);
		afterBreakfastEndText.setTypeface(MyApplication.regularTypeface);
		beforeLunchStartText.setTypeface(MyApplication.regularTypeface);
		beforeLunchEndText.setTypeface(MyApplication.regularTypeface);
		afterLunchStartText.setTypeface(MyApplication.regularTypeface);
		afterLunchEndText.setTypeface(MyApplication.regularTypeface);
		beforeDinnerStartText.setTypeface(MyApplication.regularTypeface);
		beforeDinnerEndText.setTypeface(MyApplication.regularTypeface);
		afterDinnerStartText.setTypeface(MyApplication.regularTypeface);
		afterDinnerEndText.setTypeface(MyApplication.regularTypeface);
		bedtimeStartText.setTypeface(MyApplication.regularTypeface);
		bedtimeEndText.setTypeface(MyApplication.regularTypeface);

		lunchTitleText.setTypeface(MyApplication.regularTypeface);
		dinnerTitleText.setTypeface(MyApplication.regularTypeface);
	}

	/**
	 * Configures the 24-hour pickers: hours 0–23 shown as numbers, and minutes as four
	 * quarter-hour entries.
	 */
	private void initTime24H() {
		hourPicker_24H.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				selectHourIndex = newVal;
			}
		});
		// 设置数值选择器的最大值和最小值
		hourPicker_24H.setMaxValue(23);
		hourPicker_24H.setMinValue(0);
		// Starts at the hour initData loaded; the listener above replaces it as the wheel turns.
		hourPicker_24H.setValue(selectHourIndex);
		// 设置不能编辑选择器中的内容（即不可以手动修改内容）
		hourPicker_24H.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		/**
		 * 初始化选择的分钟
		 */
		final String[] mins = { "00", "15", "30", "45" };
		// Persian and Arabic get their own minute labels, but all three branches store the same
		// Latin-digit strings from mins by picker index, so the done handler parses ASCII digits.
		if(Locale.getDefault().getLanguage().equals("fa")){
			final String[] persian_mins = { "\u0660\u0660", "\u0661\u06f5", "\u0663\u0660", "\u06f4\u06f5" };
			minPicker_24H.setDisplayedValues(persian_mins);
			minPicker_24H.setMinValue(0);
			minPicker_24H.setMaxValue(3);
			minPicker_24H.setValue(selectMinuteIndex);
			minPicker_24H.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					selectMinutePMString = mins[newVal];
				}
			});
			minPicker_24H.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}else if(Locale.getDefault().getLanguage().equals("ar")){
			final String[] arabic_mins = { "\u0660\u0660", "\u0661\u0665", "\u0663\u0660", "\u0664\u0665" };
			minPicker_24H.setDisplayedValues(arabic_mins);
			minPicker_24H.setMinValue(0);
			minPicker_24H.setMaxValue(3);
			minPicker_24H.setValue(selectMinuteIndex);
			minPicker_24H.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					selectMinutePMString = mins[newVal];
				}
			});
			minPicker_24H.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}else{
			minPicker_24H.setDisplayedValues(mins);
			minPicker_24H.setMinValue(0);
			minPicker_24H.setMaxValue(3);
			minPicker_24H.setValue(selectMinuteIndex);
			minPicker_24H.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					selectMinutePMString = mins[newVal];
				}
			});
			minPicker_24H.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		} 
	}

	/**
	 * Shows the 1–12 hour wheel; its listener writes 1–12 into selectHourIndex, which the done
	 * handler combines with the AM/PM choice.
	 */
	private void initTime12H() {
		hourPicker.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// 获取选择的小时
				selectHourIndex = newVal;

			}
		});
		// 设置数值选择器的最大值和最小值
		hourPicker.setMaxValue(12);
		hourPicker.setMinValue(1);

		// Converts the stored 0–23 hour to the 12-hour dial: 19 shows 7, 0 shows 12, and 12 stays
		// 12.
		if (selectHourIndex > 12) {
			hourPicker.setValue((selectHourIndex - 12));
		} else if (selectHourIndex == 0) {
			hourPicker.setValue(12);
		} else {
			hourPicker.setValue(selectHourIndex);
		}

		// 设置不能编辑选择器中的内容（即不可以手动修改内容）
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Sets up the 12-hour panel: hour wheel, quarter-hour minutes and the AM/PM wheel, each seeded
	 * from the select* fields that initData set.
	 */
	private void initTimePickerContent() {
		initTime12H();
		/**
		 * 初始化选择的分钟
		 */
		final String[] allPMminutes = { "00", "15", "30", "45" };
		if(Locale.getDefault().getLanguage().equals("fa")){
			final String[] persian_mins = { "\u0660\u0660", "\u0661\u06f5", "\u0663\u0660", "\u06f4\u06f5" };
			minPicker.setDisplayedValues(persian_mins);
			minPicker.setMinValue(0);
			minPicker.setMaxValue(3);
			minPicker.setValue(selectMinuteIndex);
			minPicker.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					selectMinutePMString = allPMminutes[newVal];
				}
			});
			minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}else if(Locale.getDefault().getLanguage().equals("ar")){
			final String[] arabic_mins = { "\u0660\u0660", "\u0661\u0665", "\u0663\u0660", "\u0664\u0665" };
			minPicker.setDisplayedValues(arabic_mins);
			minPicker.setMinValue(0);
			minPicker.setMaxValue(3);
			minPicker.setValue(selectMinuteIndex);
			minPicker.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					selectMinutePMString = allPMminutes[newVal];
				}
			});
			minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}else{
			minPicker.setDisplayedValues(allPMminutes);
			minPicker.setMinValue(0);
			minPicker.setMaxValue(3);
			minPicker.setValue(selectMinuteIndex);
			minPicker.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					selectMinutePMString = allPMminutes[newVal];
				}
			});
			minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		} 

		/**
		 * 初始化选择的AM
		 */
		final String[] allAMandPM = { "AM", "PM" };
		// The AM/PM labels differ by locale, but the listener stores "AM" or "PM" from allAMandPM
		// by index.
		if(Locale.getDefault().getLanguage().equals("fa")){
			final String[] persion_allAMandPM = { "\ufed5.\ufec5", "\ufe8f.\ufec5" };
			amPmPicker.setDisplayedValues(persion_allAMandPM);
			amPmPicker.setMinValue(0);
			amPmPicker.setMaxValue(1);
			amPmPicker.setValue(selectAmPmIndex);
			minPicker.setWrapSelectorWheel(false);
			amPmPicker.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					selectMinuteAMString = allAMandPM[newVal];
				}
			});
		}else if(Locale.getDefault().getLanguage().equals("ar")){
			final String[] arabic_AMandPM = { "\u0635", "\u0645" };
			amPmPicker.setDisplayedValues(arabic_AMandPM);
			amPmPicker.setMinValue(0);
			amPmPicker.setMaxValue(1);
			amPmPicker.setValue(selectAmPmIndex);
			minPicker.setWrapSelectorWheel(false);
			amPmPicker.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					selectMinuteAMString = allAMandPM[newVal];
				}
			});
		}else{
			amPmPicker.setDisplayedValues(allAMandPM);
			amPmPicker.setMinValue(0);
			amPmPicker.setMaxValue(1);
			amPmPicker.setValue(selectAmPmIndex);
			minPicker.setWrapSelectorWheel(false);
			amPmPicker.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					selectMinuteAMString = allAMandPM[newVal];
				}
			});
		} 
		amPmPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * 24-hour counterpart of initTimePickerContent, called by initData.
	 */
	private void initTimePicker24H() {
		initTime24H();
	}

	/**
	 * Formats ts as a GMT+8 time of day, "HH:mm" in 24-hour mode or "hh:mm a" otherwise; e.g. -1 h
	 * shows 07:00, or 07:00 AM in English.
	 */
	private void showTime(TextView textView, long ts) {
		Date date = new Date(ts);

		SimpleDateFormat formatter;

		if (is24H) {
			formatter = new SimpleDateFormat("HH:mm");
		} else {
			formatter = new SimpleDateFormat("hh:mm a");
		}
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String time = formatter.format(date);

		textView.setText(time);
	}

	/**
	 * Redraws the three meal times and every window from storage; a before-meal or bedtime window
	 * whose start equals its end, which saveData produces when meals are too close, is hidden
	 * rather than shown as a zero-length range.
	 */
	private void showMealTimes() {

		showTime(breakfastFinalHourText,
						UserSPUtil.getMealtimeBreakfastBeforeEnd(this));

		showTime(lunchFinalHourText, 
				UserSPUtil.getMealtimeLunchBeforeEnd(this));

		showTime(dinnerFinalHourText,
						UserSPUtil.getMealtimeDinnerBeforeEnd(this));

		/**
		 * 如果早前时间开始等于结束，隐藏早前提醒
		 */
		if (UserSPUtil.getMealtimeBreakfastBeforeStart(this) == 
				UserSPUtil.getMealtimeBreakfastBeforeEnd(this)) {
			// The breakfast time itself still shows in breakfastFinalHourText.
			beforeBreakfastStartText.setVisibility(View.GONE);
			beforeBreakfastEndText.setVisibility(View.GONE);
		}else{
			beforeBreakfastStartText.setVisibility(View.VISIBLE);
			beforeBreakfastEndText.setVisibility(View.VISIBLE);
			
			showTime(beforeBreakfastStartText, 
					UserSPUtil.getMealtimeBreakfastBeforeStart(this));
			showTime(beforeBreakfastEndText,
					UserSPUtil.getMealtimeBreakfastBeforeEnd(this));
		}
			
		// After-meal windows are always shown, even when their end was clamped to the next meal.
		showTime(afterBreakfastStartText, 
				UserSPUtil.getMealtimeBreakfastAfterStart(this));
		showTime(afterBreakfastEndText,
				UserSPUtil.getMealtimeBreakfastAfterEnd(this));

		if (UserSPUtil.getMealtimeLunchBeforeStart(this) == 
				UserSPUtil.getMealtimeLunchBeforeEnd(this)) {
			beforeLunchStartText.setVisibility(View.GONE);
			beforeLunchEndText.setVisibility(View.GONE);
		}else{
			beforeLunchStartText.setVisibility(View.VISIBLE);
			beforeLunchEndText.setVisibility(View.VISIBLE);
			
			showTime(beforeLunchStartText,
					UserSPUtil.getMealtimeLunchBeforeStart(this));
			showTime(beforeLunchEndText, 
					UserSPUtil.getMealtimeLunchBeforeEnd(this));
		}

		showTime(afterLunchStartText, 
				UserSPUtil.getMealtimeLunchAfterStart(this));
		showTime(afterLunchEndText,
				UserSPUtil.getMealtimeLunchAfterEnd(this));

		if (UserSPUtil.getMealtimeDinnerBeforeStart(this) == 
				UserSPUtil.getMealtimeDinnerBeforeEnd(this)) {
			beforeDinnerStartText.setVisibility(View.GONE);
			beforeDinnerEndText.setVisibility(View.GONE);
		}else{
			beforeDinnerStartText.setVisibility(View.VISIBLE);
			beforeDinnerEndText.setVisibility(View.VISIBLE);
			
			showTime(beforeDinnerStartText,
					UserSPUtil.getMealtimeDinnerBeforeStart(this));
			showTime(beforeDinnerEndText,
					UserSPUtil.getMealtimeDinnerBeforeEnd(this));
		}

		showTime(afterDinnerStartText,
				UserSPUtil.getMealtimeDinnerAfterStart(this));
		showTime(afterDinnerEndText,
				UserSPUtil.getMealtimeDinnerAfterEnd(this));

		// Bedtime collapses when the next breakfast is within 3 h of dinner.
		if (UserSPUtil.getMealtimeBedtimeStart(this) == 
				UserSPUtil.getMealtimeBedtimeEnd(this)) {
			bedtimeStartText.setVisibility(View.GONE);
			bedtimeEndText.setVisibility(View.GONE);
		}else{
			bedtimeStartText.setVisibility(View.VISIBLE);
			bedtimeEndText.setVisibility(View.VISIBLE);
			
			showTime(bedtimeStartText,
					UserSPUtil.getMealtimeBedtimeStart(this));
			showTime(bedtimeEndText,
					UserSPUtil.getMealtimeBedtimeEnd(this));
		}

	}
}
