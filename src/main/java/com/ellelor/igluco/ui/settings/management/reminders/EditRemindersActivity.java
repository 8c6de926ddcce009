/*
 * Shows one stored reminder in an editing screen and saves the user's changes back through
 * SettingFragmentDelegate. onCreate reads the reminder from the launching Intent, binds every
 * view, then copies the reminder's values into the views and into int flag fields that hold 0 or
 * 1. Each tap in onClick flips one flag and swaps its icon, while the ringtone row opens
 * RingtonesActivity and receives the chosen index in onActivityResult. On save,
 * buildReminderFromForm turns the flags, the TimePicker time and the ringtone index into a new
 * ReminderDataClass, and the screen closes only if the update succeeds.
 */
package com.ellelor.igluco.ui.settings.management.reminders;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.ReminderDataClass;
import com.ellelor.igluco.model.settings.dao.SettingFragmentDelegate;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.Utils;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import java.util.Calendar;

import brivaza.androidBg.start.R;

public class EditRemindersActivity extends BaseActivityCommon implements View.OnClickListener {
	/**
	 * Index into the alarm_tones string array; it is taken from the reminder at load time and
	 * replaced by the ringtone picker's result.
	 */
	private int alarmMusic = 0;
	private ReminderDataClass reminder;
	private TimePicker timePicker;
	private RelativeLayout repeatLayout;
	private ImageView repeatImage;
	private RelativeLayout vibrateLayout;
	private ImageView vibrateImage;
	private RelativeLayout ringLayout;
	private RelativeLayout sundayLayout;
	private RelativeLayout mondayLayout;
	private RelativeLayout tuesdayLayout;
	private RelativeLayout wednesdayLayout;
	private RelativeLayout thursdayLayout;
	private RelativeLayout fridayLayout;
	private RelativeLayout saturdayLayout;
	private ImageView sundayImage;
	private ImageView mondayImage;
	private ImageView tuesdayImage;
	private ImageView wednesdayImage;
	private ImageView thursdayImage;
	private ImageView fridayImage;
	private ImageView saturdayImage;
	private RelativeLayout takeMeasurementLayout;
	private ImageView takeMeasurementImage;
	private TextView takeMeasurementText;
	private RelativeLayout takeInsulinLayout;
	private ImageView takeInsulinImage;
	private TextView takeInsulinText;
	private RelativeLayout takeOralLayout;
	private ImageView takeOralImage;
	private TextView takeOralText;
	private RelativeLayout backLayout;
	private RelativeLayout saveLayout;
	private TextView repeatText;
	private TextView vibrateText;
	private TextView ringtoneText;
	/**
	 * Each of these flags holds 0 (off) or 1 (on) and mirrors the icon currently shown for its
	 * row; onClick flips both together.
	 */
	private int repeatOpenFlag = 0;
	private int vibrateFlag = 0;
	private int injectionFlag;
	private int medicineFlag;
	private int measurementFlag;
	private String[] alarmTones;
	private int sundayFlag = 0;
	private int mondayFlag = 0;
	private int tuesdayFlag = 0;
	private int wednesdayFlag = 0;
	private int thursdayFlag = 0;
	private int fridayFlag = 0;
	private int saturdayFlag = 0;
	/**
	 * Per-day digits read from the stored repeat value, indexed 0 = Sunday through 6 = Saturday.
	 */
	private int[] weekDayFlags;
	/**
	 * Kept as a field so that the anonymous OK listener can dismiss the same dialog it belongs to.
	 */
	private MaterialDialog dialog;
	/**
	 * Request code for RingtonesActivity; onActivityResult ignores results carrying any other
	 * code.
	 */
	private final int ringtoneRequestCode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 改变statusBar颜色
		setTranslucentStatusBar(true);
		// The status bar is made translucent and tinted before the layout is inflated.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bg_color);
		setContentView(R.layout.activity_editreminder);
		AnalysisUtils.getInstance().logEvent("Settings_EditReminderPage");

		// A missing extras bundle or a value that is not a ReminderDataClass throws here; the
		// activity then closes and returns before any view is bound, so the later steps never see
		// a null reminder.
		try {
			reminder = (ReminderDataClass) getIntent().getExtras().getSerializable("dataclass");
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		// Views must be bound before loadReminderIntoViews, which writes into them.
		bindViews();
		loadReminderIntoViews();
	}

	/**
	 * Builds a fresh object from the form instead of editing the loaded reminder; the only values
	 * read from the loaded reminder are its alarm ID and cloud ID. Snooze is always false and
	 * isOpen is always 1.
	 */
	private ReminderDataClass buildReminderFromForm() {
		ReminderDataClass alarm = new ReminderDataClass();
		// The time portion comes from the picker with no zero padding, so 7:05 becomes "7:5:00"
		// after the releaseDate prefix.
		String date = Utils.releaseDate + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";
		alarm.setAlarmDate(Method.parseDateTime(date));
		if (injectionFlag == 1) {
			alarm.setInjection(true);
		} else {
			alarm.setInjection(false);
		}
		if (medicineFlag == 1) {
			alarm.setTakeMedicine(true);
		} else {
			alarm.setTakeMedicine(false);
		}
		if (measurementFlag == 1) {
			alarm.setTestBG(true);
		} else {
			alarm.setTestBG(false);
		}
		alarm.setSnooze(false);
		if (vibrateFlag == 1) {
			alarm.setIsVibrate(1);
		} else {
			alarm.setIsVibrate(0);
		}

		if (repeatOpenFlag == 1) {
			alarm.setIsRepeatOpen(1);
		} else {
			alarm.setIsRepeatOpen(0);
		}
		alarm.setAlarmHour(timePicker.getCurrentHour());
		alarm.setAlarmMin(timePicker.getCurrentMinute());

		// The order Sunday to Saturday must match the digit order that loadReminderIntoViews reads
		// back.
		int[] repeatBooleanArray = { sundayFlag, mondayFlag, tuesdayFlag, wednesdayFlag, thursdayFlag, fridayFlag, saturdayFlag };
		alarm.setIsRepeat(encodeRepeatDays(repeatBooleanArray));
		alarm.setAlarmMusic(alarmMusic);
		alarm.setAlarmID(reminder.getAlarmID());
		alarm.setiHealthCloudID(reminder.getiHealthCloudID());
		alarm.setIsOpen(1);
		// With no day ticked, isNever is 1 even though encodeRepeatDays still encodes today's
		// digit into isRepeat.
		if ((sundayFlag == 0) && (mondayFlag == 0) && (tuesdayFlag == 0) && (wednesdayFlag == 0) && (thursdayFlag == 0) && (fridayFlag == 0) && (saturdayFlag == 0)) {
			alarm.setIsNever(1);
		} else {
			alarm.setIsNever(0);
		}
		return alarm;
	}

	// Encodes the seven day flags as decimal digits behind a leading 1; with no day chosen, today is used.
	private int encodeRepeatDays(int[] booleanArray) {
		// Example: Monday and Friday ticked, {0,1,0,0,0,1,0}, gives 10000000 + 100000 + 10 =
		// 10100010. Sunday is the 10^6 digit and Saturday the 10^0 digit.
		int alarmRepeatDays = 0;
		int arrSum = 0;
		for (int j = 0; j < booleanArray.length; j++) {
			arrSum += booleanArray[j];
		}
		// Math.pow returns a double, and the compound assignment casts each sum back to int.
		alarmRepeatDays += 1 * Math.pow(10, 7);
		if (arrSum != 0) {
			for (int i = 0; i < booleanArray.length; i++) {
				alarmRepeatDays += booleanArray[i] * Math.pow(10, booleanArray.length - i - 1);
			}

		} else {
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches the array
			// positions 0 to 6. Example: on a Wednesday the result is 10001000.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			switch (day) {
			case 1: // Sunday
				booleanArray = new int[] { 1, 0, 0, 0, 0, 0, 0 };
				break;
			case 2: // Monday
				booleanArray = new int[] { 0, 1, 0, 0, 0, 0, 0 };
				break;
			case 3: // Tuesday
				booleanArray = new int[] { 0, 0, 1, 0, 0, 0, 0 };
				break;
			case 4: // Wednesday
				booleanArray = new int[] { 0, 0, 0, 1, 0, 0, 0 };
				break;
			case 5: // Thursday
				booleanArray = new int[] { 0, 0, 0, 0, 1, 0, 0 };
				break;
			case 6: // Friday
				booleanArray = new int[] { 0, 0, 0, 0, 0, 1, 0 };
				break;
			case 7: // Saturday
				booleanArray = new int[] { 0, 0, 0, 0, 0, 0, 1 };
				break;
			}
			for (int i = 0; i < booleanArray.length; i++) {
				alarmRepeatDays += booleanArray[i] * Math.pow(10, booleanArray.length - i - 1);
			}

		}
		return alarmRepeatDays;
	}

	/**
	 * Every clickable row is registered with this activity, so all taps are routed to the single
	 * onClick switch.
	 */
	private void bindViews() {
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		repeatLayout = (RelativeLayout) findViewById(R.id.repeatbtn_rel);
		repeatImage = (ImageView) findViewById(R.id.repeat_img);

		vibrateLayout = (RelativeLayout) findViewById(R.id.vibrate_rel);
		vibrateImage = (ImageView) findViewById(R.id.vibrate_img);

		ringLayout = (RelativeLayout) findViewById(R.id.ring_rel);

		sundayLayout = (RelativeLayout) findViewById(R.id.sunday_rel);
		sundayImage = (ImageView) findViewById(R.id.sunday_img);

		mondayLayout = (RelativeLayout) findViewById(R.id.monday_rel);
		mondayImage = (ImageView) findViewById(R.id.monday_img);

		tuesdayLayout = (RelativeLayout) findViewById(R.id.Tuesday_rel);
		tuesdayImage = (ImageView) findViewById(R.id.Tuesday_img);
		wednesdayLayout = (RelativeLayout) findViewById(R.id.Wednesday_rel);
		wednesdayImage = (ImageView) findViewById(R.id.Wednesday_img);
		thursdayLayout = (RelativeLayout) findViewById(R.id.Thursday_rel);
		thursdayImage = (ImageView) findViewById(R.id.Thursday_img);
		fridayLayout = (RelativeLayout) findViewById(R.id.Friday_rel);
		fridayImage = (ImageView) findViewById(R.id.Friday_img);
		saturdayLayout = (RelativeLayout) findViewById(R.id.Saturday_rel);
		saturdayImage = (ImageView) findViewById(R.id.Saturday_img);

		takeMeasurementLayout = (RelativeLayout) findViewById(R.id.takemeasurement_rel);
		takeMeasurementImage = (ImageView) findViewById(R.id.takemeasurement_img);
		takeMeasurementText = (TextView) findViewById(R.id.takemeasurement_txt);
		takeInsulinLayout = (RelativeLayout) findViewById(R.id.takeinsulin_rel);
		takeInsulinImage = (ImageView) findViewById(R.id.takeinsulin_img);
		takeInsulinText = (TextView) findViewById(R.id.takeinsulin_txt);
		takeOralLayout = (RelativeLayout) findViewById(R.id.takeoral_rel);
		takeOralImage = (ImageView) findViewById(R.id.takeoral_img);
		takeOralText = (TextView) findViewById(R.id.takeoral_txt);
		backLayout = (RelativeLayout) findViewById(R.id.back_rel);
		saveLayout = (RelativeLayout) findViewById(R.id.save_rel);
		repeatText = (TextView) findViewById(R.id.repeat_txt);
		vibrateText = (TextView) findViewById(R.id.vibrate_txt);
		ringtoneText = (TextView) findViewById(R.id.ringtone_txt);
		// Only these three labels get the application typeface; the other texts keep the layout's
		// font.
		repeatText.setTypeface(MyApplication.regularTypeface);
		vibrateText.setTypeface(MyApplication.regularTypeface);
		ringtoneText.setTypeface(MyApplication.regularTypeface);
		repeatLayout.setOnClickListener(this);
		vibrateLayout.setOnClickListener(this);
		ringLayout.setOnClickListener((android.view.View.OnClickListener) this);
		saturdayLayout.setOnClickListener(this);
		sundayLayout.setOnClickListener(this);
		mondayLayout.setOnClickListener(this);
		tuesdayLayout.setOnClickListener(this);
		wednesdayLayout.setOnClickListener(this);
		thursdayLayout.setOnClickListener(this);
		fridayLayout.setOnClickListener(this);
		takeMeasurementLayout.setOnClickListener(this);
		takeInsulinLayout.setOnClickListener(this);
		takeOralLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
	}

	private void saveReminder() {
		// At least one task (measurement, insulin or oral medicine) must be selected. Otherwise a
		// message dialog is shown and nothing is saved.
		if (measurementFlag == 1 || injectionFlag == 1 || medicineFlag == 1) {
			// The screen closes only when updateReminder returns true; on false it stays open with
			// the user's edits still in place.
			if (SettingFragmentDelegate.getInstance(EditRemindersActivity.this).updateReminder(buildReminderFromForm()))
				finish();
		} else {
			showMessageDialog(getResources().getString(R.string.TaskDetails_reminder));
		}
	}

	/**
	 * FLAG_TRANSLUCENT_STATUS exists only from API 19. The annotation silences the lint check but
	 * does not guard the call at runtime.
	 */
	@TargetApi(19)
	private void setTranslucentStatusBar(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Passing true sets the flag bit and passing false clears it; the other window flags are
		// left unchanged.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}

		// The changed flags take effect only once the attributes are written back to the window.
		win.setAttributes(winParams);
	};

	private void loadReminderIntoViews() {
		alarmMusic = reminder.getAlarmMusic();
		// The stored ringtone index must lie within the alarm_tones array, or the lookup below
		// throws.
		alarmTones = getResources().getStringArray(R.array.alarm_tones);
		ringtoneText.setText(alarmTones[alarmMusic]);

		timePicker.setCurrentHour(reminder.getAlarmHour());
		timePicker.setCurrentMinute(reminder.getAlarmMin());
		weekDayFlags = new int[7];
		// Positions 0 to 6 of the digit array are read as Sunday to Saturday, the same order in
		// which encodeRepeatDays writes them.
		weekDayFlags = Utils.toDigitArray(reminder.getIsRepeat());
		// Any digit other than 1 is treated as off, so both the flag and the icon fall back to
		// their off state.
		if (weekDayFlags[0] == 1) {
			sundayImage.setImageResource(R.drawable.sun1);
			sundayFlag = 1;
		} else {
			sundayImage.setImageResource(R.drawable.sun0);
			sundayFlag = 0;
		}
		if (weekDayFlags[1] == 1) {
			mondayImage.setImageResource(R.drawable.mon1);
			mondayFlag = 1;
		} else {
			mondayImage.setImageResource(R.drawable.mon0);
			mondayFlag = 0;
		}
		if (weekDayFlags[2] == 1) {
			tuesdayImage.setImageResource(R.drawable.tues1);
			tuesdayFlag = 1;
		} else {
			tuesdayImage.setImageResource(R.drawable.tues0);
			tuesdayFlag = 0;
		}
		if (weekDayFlags[3] == 1) {
			wednesdayImage.setImageResource(R.drawable.wed1);
			wednesdayFlag = 1;
		} else {
			wednesdayImage.setImageResource(R.drawable.wed0);
			wednesdayFlag = 0;
		}
		if (weekDayFlags[4] == 1) {
			thursdayImage.setImageResource(R.drawable.thu1);
			thursdayFlag = 1;
		} else {
			thursdayImage.setImageResource(R.drawable.thu0);
			thursdayFlag = 0;
		}
		if (weekDayFlags[5] == 1) {
			fridayImage.setImageResource(R.drawable.fri1);
			fridayFlag = 1;
		} else {
			fridayImage.setImageResource(R.drawable.fri0);
			fridayFlag = 0;
		}
		if (weekDayFlags[6] == 1) {
			saturdayImage.setImageResource(R.drawable.sat1);
			saturdayFlag = 1;
		} else {
			saturdayImage.setImageResource(R.drawable.sat0);
			saturdayFlag = 0;
		}
		// The repeat and vibrate switches share the same repeat_0 / repeat_1 pair of drawables.
		if (reminder.getIsRepeatOpen() == 1) {
			repeatImage.setImageResource(R.drawable.repeat_1);
			repeatOpenFlag = 1;
		} else {
			repeatImage.setImageResource(R.drawable.repeat_0);
			repeatOpenFlag = 0;
		}

		if (reminder.getIsVibrate() == 1) {
			vibrateImage.setImageResource(R.drawable.repeat_1);
			vibrateFlag = 1;
		} else {
			vibrateImage.setImageResource(R.drawable.repeat_0);
			vibrateFlag = 0;
		}

		// Boolean task fields from the reminder are converted to the 0/1 flags that saveReminder
		// and buildReminderFromForm test. Selected rows also get the highlight text colour.
		if (reminder.isInjection()) {
			takeInsulinImage.setImageResource(R.drawable.take_insulin1);
			takeInsulinText.setTextColor(Color.parseColor("#66bb6a"));
			injectionFlag = 1;
		} else {
			takeInsulinImage.setImageResource(R.drawable.take_insulin0);
			takeInsulinText.setTextColor(Color.parseColor("#898989"));
			injectionFlag = 0;
		}
		if (reminder.isTestBG()) {
			takeMeasurementImage.setImageResource(R.drawable.take_measurement1);
			takeMeasurementText.setTextColor(Color.parseColor("#66bb6a"));
			measurementFlag = 1;
		} else {
			takeMeasurementImage.setImageResource(R.drawable.take_measurement0);
			takeMeasurementText.setTextColor(Color.parseColor("#898989"));
			measurementFlag = 0;
		}
		if (reminder.isTakeMedicine()) {
			takeOralImage.setImageResource(R.drawable.take_oral1);
			takeOralText.setTextColor(Color.parseColor("#66bb6a"));
			medicineFlag = 1;
		} else {
			takeOralImage.setImageResource(R.drawable.take_oral0);
			takeOralText.setTextColor(Color.parseColor("#898989"));
			medicineFlag = 0;
		}

	}

	/**
	 * Shows a dialog with a single OK button that only closes it; it is used when a save is
	 * refused.
	 */
	public void showMessageDialog(String show) {
		dialog = new MaterialDialog(this);
		dialog.setMessageText(show);
		dialog.addFirstButtonText(getResources().getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes, or a cancelled picker, leave the current ringtone
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == ringtoneRequestCode) {
			// Falls back to index 0 when the picker returns no alarmSelected extra. The returned
			// index is used directly against alarmTones, so it must be in range.
			int number = data.getIntExtra("alarmSelected", 0);
			alarmMusic = number;
			ringtoneText.setText(alarmTones[number]);
		}
	}

	/**
	 * Every toggle case flips its flag between 0 and 1 and swaps the matching icon in the same
	 * step, so the flag and the icon never disagree.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Friday_rel:
			if (fridayFlag == 0) {
				fridayImage.setImageResource(R.drawable.fri1);
				fridayFlag = 1;
			} else {
				fridayImage.setImageResource(R.drawable.fri0);
				fridayFlag = 0;
			}
			break;
		case R.id.Saturday_rel:
			if (saturdayFlag == 0) {
				saturdayImage.setImageResource(R.drawable.sat1);
				saturdayFlag = 1;
			} else {
				saturdayImage.setImageResource(R.drawable.sat0);
				saturdayFlag = 0;
			}
			break;
		case R.id.Thursday_rel:
			if (thursdayFlag == 0) {
				thursdayImage.setImageResource(R.drawable.thu1);
				thursdayFlag = 1;
			} else {
				thursdayImage.setImageResource(R.drawable.thu0);
				thursdayFlag = 0;
			}
			break;
		case R.id.Tuesday_rel:
			if (tuesdayFlag == 0) {
				tuesdayImage.setImageResource(R.drawable.tues1);
				tuesdayFlag = 1;
			} else {
				tuesdayImage.setImageResource(R.drawable.tues0);
				tuesdayFlag = 0;
			}
			break;
		case R.id.Wednesday_rel:
			if (wednesdayFlag == 0) {
				wednesdayImage.setImageResource(R.drawable.wed1);
				wednesdayFlag = 1;
			} else {
				wednesdayImage.setImageResource(R.drawable.wed0);
				wednesdayFlag = 0;
			}
			break;
		// Leaves the screen without saving, so all edits made since loading are discarded.
		case R.id.back_rel:
			finish();
			break;
		case R.id.monday_rel:
			if (mondayFlag == 0) {
				mondayImage.setImageResource(R.drawable.mon1);
				mondayFlag = 1;
			} else {
				mondayImage.setImageResource(R.drawable.mon0);
				mondayFlag = 0;
			}
			break;
		case R.id.repeatbtn_rel:
			if (repeatOpenFlag == 1) {
				repeatImage.setImageResource(R.drawable.repeat_0);
				repeatOpenFlag = 0;
			} else {
				repeatImage.setImageResource(R.drawable.repeat_1);
				repeatOpenFlag = 1;
			}
			break;
		// Passes the current index so the picker can start on it. The choice comes back through
		// onActivityResult under ringtoneRequestCode.
		case R.id.ring_rel:
			Intent ring = new Intent();
			ring.putExtra("mediaPosition", alarmMusic);
			ring.setClass(this, RingtonesActivity.class);
			startActivityForResult(ring, ringtoneRequestCode);
			break;
		// The analytics event is logged on every tap, including taps that saveReminder then
		// rejects.
		case R.id.save_rel:
			AnalysisUtils.getInstance().logEvent("Settings_EditReminder_SaveButton");
			saveReminder();
			break;
		case R.id.sunday_rel:
			if (sundayFlag == 0) {
				sundayImage.setImageResource(R.drawable.sun1);
				sundayFlag = 1;
			} else {
				sundayImage.setImageResource(R.drawable.sun0);
				sundayFlag = 0;
			}
			break;
		// The three task rows also switch their label colour between the highlight and the grey
		// shown at load time.
		case R.id.takeinsulin_rel:
			if (injectionFlag == 0) {
				takeInsulinImage.setImageResource(R.drawable.take_insulin1);
				takeInsulinText.setTextColor(Color.parseColor("#66bb6a"));
				injectionFlag = 1;
			} else {
				takeInsulinImage.setImageResource(R.drawable.take_insulin0);
				takeInsulinText.setTextColor(Color.parseColor("#898989"));
				injectionFlag = 0;
			}
			break;
		case R.id.takemeasurement_rel:
			if (measurementFlag == 0) {
				takeMeasurementImage.setImageResource(R.drawable.take_measurement1);
				takeMeasurementText.setTextColor(Color.parseColor("#66bb6a"));
				measurementFlag = 1;
			} else {
				takeMeasurementImage.setImageResource(R.drawable.take_measurement0);
				takeMeasurementText.setTextColor(Color.parseColor("#898989"));
				measurementFlag = 0;
			}
			break;
		case R.id.takeoral_rel:
			if (medicineFlag == 0) {
				takeOralImage.setImageResource(R.drawable.take_oral1);
				takeOralText.setTextColor(Color.parseColor("#66bb6a"));
				medicineFlag = 1;
			} else {
				takeOralImage.setImageResource(R.drawable.take_oral0);
				takeOralText.setTextColor(Color.parseColor("#898989"));
				medicineFlag = 0;
			}
			break;
		case R.id.vibrate_rel:
			if (vibrateFlag == 1) {
				vibrateImage.setImageResource(R.drawable.repeat_0);
				vibrateFlag = 0;
			} else {
				vibrateImage.setImageResource(R.drawable.repeat_1);
				vibrateFlag = 1;
			}
			break;
		// Clicks from any view not registered in bindViews are ignored.
		default:
			break;
		}
	}
}
