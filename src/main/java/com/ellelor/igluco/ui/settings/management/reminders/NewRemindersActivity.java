/*
 * A screen for making a new reminder: the user picks a time, one or more tasks (measurement,
 * insulin, oral medicine), weekdays, repeat and vibrate switches, and a ringtone chosen in
 * RingtonesActivity. Each choice is held in an int field set to 0 or 1, which onClick flips while
 * swapping the matching image or text colour. onCreate must set the layout before initViews looks
 * up the views, and it loads the tone names that onActivityResult later reads. Save checks that a
 * task is chosen, turns the fields into a ReminderDataClass in buildReminder, hands it to
 * SettingFragmentDelegate and closes the screen only if that call returns true.
 */
package com.ellelor.igluco.ui.settings.management.reminders;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import java.util.Date;

import brivaza.androidBg.start.R;

public class NewRemindersActivity extends BaseActivityCommon implements View.OnClickListener {

	private RelativeLayout ringtoneLayout,repeatLayout,vibrateLayout;
	private RelativeLayout sundayLayout,mondayLayout,tuesdayLayout,wednesdayLayout,
							thursdayLayout,fridayLayout,saturdayLayout;
	private RelativeLayout	takeMeasurementLayout,takeInsulinLayout,takeOralLayout;
	private ImageView takeMeasurementImage,takeInsulinImage,takeOralImage, repeatImage,vibrateImage;
	private TextView   takeMeasurementText,takeInsulinText,takeOralText, repeatText,vibrateText,ringtoneText,chooseTaskText;
	private ImageView  sundayImage,mondayImage,tuesdayImage,wednesdayImage,thursdayImage,fridayImage,saturdayImage;
	private RelativeLayout backLayout,saveLayout;
	private String[] alarmTones;
	private TimePicker timePicker;
	/**
	 * Kept in a field so the OK button's listener in showMessage can dismiss the dialog it belongs
	 * to; each showMessage call replaces it.
	 */
	private MaterialDialog dialog;
	
	/**
	 * Task flags, 0 or 1; saveReminder requires at least one of them to be 1.
	 */
	private int testBg,injection,takeMedicine;
	/**
	 * Index into alarmTones, 0 until RingtonesActivity returns another choice; it is sent to that
	 * screen as the current position and stored as the reminder's alarm music.
	 */
	private int alarmMusic = 0;
	private int repeatOpen = 0,vibrate = 0 ;
	/**
	 * Weekday flags, 0 or 1, kept in Sunday-to-Saturday order when they are packed by
	 * encodeRepeatDays.
	 */
	private int sunday = 0, monday = 0,tuesday = 0, wednesday = 0,thursday = 0, 
					friday = 0,saturday = 0;

	/**
	 * Tags the ringtone request so onActivityResult handles only that reply.
	 */
	private final int ringtoneRequestCode = 2;
	
	private ReminderDataClass buildReminder(){
		ReminderDataClass dc=new ReminderDataClass();

		// Hour and minute are joined without zero padding, so 7:05 becomes "7:5:00" after the date
		// part.
		String selectimes = Utils.releaseDate+" " + timePicker.getCurrentHour() + ":"+ timePicker.getCurrentMinute() + ":00";
		Date date = Method.stringToDate(selectimes);
		
		// The stored alarm time is in whole seconds, not milliseconds.
		dc.setAlarmDate(date.getTime() / 1000);
		if (injection == 1) {
			dc.setInjection(true);
		} else {
			dc.setInjection(false);
		}
		if (takeMedicine == 1) {
			dc.setTakeMedicine(true);
		} else {
			dc.setTakeMedicine(false);
		}
		if (testBg == 1) {
			dc.setTestBG(true);
		}  else {
			dc.setTestBG(false);
		}
		dc.setSnooze(false);
		if (vibrate == 1) {
			dc.setIsVibrate(1);
		}  else {
			dc.setIsVibrate(0);
		}
		if (repeatOpen == 1) {
			dc.setIsRepeatOpen(1);
		} else {
			dc.setIsRepeatOpen(0);
		}
		dc.setAlarmHour(timePicker.getCurrentHour());
		dc.setAlarmMin(timePicker.getCurrentMinute());

		// Sunday must come first, because encodeRepeatDays gives the first element the highest
		// decimal digit.
		int[] repeat = new int[] { sunday, monday, tuesday,
				wednesday, thursday, friday, saturday };
		
		dc.setIsRepeat(encodeRepeatDays(repeat));
		dc.setAlarmMusic(alarmMusic);
		// Adds the current time in whole seconds to MyApplication.userName.
		dc.setAlarmID(MyApplication.userName+System.currentTimeMillis()/1000);
		dc.setiHealthCloudID(MyApplication.userName);
		dc.setIsOpen(1);
		
		// When no day is picked the reminder is flagged as never repeating, yet encodeRepeatDays
		// still stores today's weekday in the day code.
		if (sunday == 0 && monday == 0 && tuesday == 0 &&
				wednesday == 0 && thursday == 0 && friday == 0 && saturday == 0) {
			dc.setIsNever(1);
		} else {
			dc.setIsNever(0);
		}
		
		return dc;
	}
	
	// Encodes the weekday flags (Sunday first) as decimal digits after a leading 1;
	// with no day selected, today's weekday is used.
	private int encodeRepeatDays(int[] repeat) {
		
		// Math.pow returns a double; each += on this int narrows the result back to int, and the
		// largest possible value, 11111111, fits.
		int repeatDays = 0;
		int count = 0;
		for (int i = 0; i < repeat.length; i++) {
			count += repeat[i];
		}		
		
		// The leading 1 at the eighth digit keeps a Sunday-off code at eight digits, so every day
		// keeps its own place.
		repeatDays += Math.pow(10, 7) * 1;
		
		// Example: Monday and Friday picked gives {0,1,0,0,0,1,0}, so 10000000 + 100000 + 10 =
		// 10100010.
		if (count !=0 ) {
			for (int j = 0; j < repeat.length; j++) {
				repeatDays += repeat[j] * Math.pow(10, (repeat.length - j - 1));
			}
		} else {
			// With no day picked, only today's weekday is set; on a Wednesday this yields
			// {0,0,0,1,0,0,0} and the code 10001000.
			Calendar cal = Calendar.getInstance();
			switch ( cal.get(Calendar.DAY_OF_WEEK) ) {
			case Calendar.SUNDAY:
				repeat = new int[] { 1, 0, 0, 0, 0, 0, 0};
				break;
			case Calendar.MONDAY:
				repeat = new int[] { 0, 1, 0, 0, 0, 0, 0};
				break;
			case Calendar.TUESDAY:
				repeat = new int[] { 0, 0, 1, 0, 0, 0, 0};
				break;
			case Calendar.WEDNESDAY:
				repeat = new int[] { 0, 0, 0, 1, 0, 0, 0};
				break;
			case Calendar.THURSDAY:
				repeat = new int[] { 0, 0, 0, 0, 1, 0, 0};
				break;
			case Calendar.FRIDAY:
				repeat = new int[] { 0, 0, 0, 0, 0, 1, 0};
				break;
			case Calendar.SATURDAY:
				repeat = new int[] { 0, 0, 0, 0, 0, 0, 1};
				break;
			}
			// The loop relies on the array having seven entries, as the one built in buildReminder
			// does.
			for (int j = 0; j < repeat.length; j++) {
				repeatDays += repeat[j] * Math.pow(10, (repeat.length - j - 1));
			}
		}
		return repeatDays;
	}
	
	private void initViews() {
		ringtoneLayout = (RelativeLayout)findViewById(R.id.ring_rel);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		// Stops the picker's child fields from taking focus.
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		
        repeatLayout = (RelativeLayout)findViewById(R.id.repeatbtn_rel);
        vibrateLayout = (RelativeLayout)findViewById(R.id.vibrate_rel);
        repeatImage = (ImageView)findViewById(R.id.repeat_img);
        vibrateImage = (ImageView)findViewById(R.id.vibrate_img);
        sundayLayout = (RelativeLayout)findViewById(R.id.sunday_rel);
		mondayLayout = (RelativeLayout)findViewById(R.id.monday_rel);
		tuesdayLayout = (RelativeLayout)findViewById(R.id.Tuesday_rel);
		wednesdayLayout = (RelativeLayout)findViewById(R.id.Wednesday_rel);
		thursdayLayout = (RelativeLayout)findViewById(R.id.Thursday_rel);
		fridayLayout = (RelativeLayout)findViewById(R.id.Friday_rel);
		saturdayLayout = (RelativeLayout)findViewById(R.id.Saturday_rel);
        sundayImage = (ImageView)findViewById(R.id.sunday_img);
        mondayImage = (ImageView)findViewById(R.id.monday_img);
		tuesdayImage = (ImageView)findViewById(R.id.Tuesday_img);
		wednesdayImage = (ImageView)findViewById(R.id.Wednesday_img);
		thursdayImage = (ImageView)findViewById(R.id.Thursday_img);
		fridayImage = (ImageView)findViewById(R.id.Friday_img);
		saturdayImage = (ImageView)findViewById(R.id.Saturday_img);

		takeMeasurementLayout = (RelativeLayout)findViewById(R.id.takemeasurement_rel);
		takeInsulinLayout = (RelativeLayout)findViewById(R.id.takeinsulin_rel);
		takeOralLayout = (RelativeLayout)findViewById(R.id.takeoral_rel);
		takeMeasurementImage = (ImageView)findViewById(R.id.takemeasurement_img);
		takeInsulinImage = (ImageView)findViewById(R.id.takeinsulin_img);
		takeOralImage = (ImageView)findViewById(R.id.takeoral_img);
		takeMeasurementText = (TextView)findViewById(R.id.takemeasurement_txt);
		takeInsulinText = (TextView)findViewById(R.id.takeinsulin_txt);
		takeOralText = (TextView)findViewById(R.id.takeoral_txt);
        repeatText = (TextView)findViewById(R.id.repeat_txt);
        vibrateText = (TextView)findViewById(R.id.vibrate_txt);
        ringtoneText = (TextView)findViewById(R.id.ringtone_txt);
        chooseTaskText = (TextView)findViewById(R.id.choosetask_txt);
		
        backLayout = (RelativeLayout)findViewById(R.id.back_rel);
        saveLayout = (RelativeLayout)findViewById(R.id.save_rel);
		
        // Runs after every view is found, because refreshViews sets images and colours on all of
        // them; with every flag still 0 it shows each option as off.
        refreshViews();

        // Every clickable row uses this activity as its listener, and onClick tells them apart by
        // view id.
        saveLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
		ringtoneLayout.setOnClickListener(this);
		takeMeasurementLayout.setOnClickListener(this);
		takeInsulinLayout.setOnClickListener(this);
		takeOralLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);
        sundayLayout.setOnClickListener(this);
        mondayLayout.setOnClickListener(this);
        tuesdayLayout.setOnClickListener(this);
        wednesdayLayout.setOnClickListener(this);
        thursdayLayout.setOnClickListener(this);
        fridayLayout.setOnClickListener(this);
        saturdayLayout.setOnClickListener(this);
        
        repeatText.setTypeface(MyApplication.regularTypeface);
        vibrateText.setTypeface(MyApplication.regularTypeface);
        ringtoneText.setTypeface(MyApplication.regularTypeface);
        chooseTaskText.setTypeface(MyApplication.regularTypeface);
        takeMeasurementText.setTypeface(MyApplication.regularTypeface);
        takeInsulinText.setTypeface(MyApplication.regularTypeface);
        takeOralText.setTypeface(MyApplication.regularTypeface);
	}
	
	private void saveReminder() {
		// With no task chosen nothing is saved; the user sees a prompt and the screen stays open.
		if ( testBg == 1 || injection == 1 || takeMedicine == 1 ) {
			// The screen closes only when the delegate reports success; on false it stays open
			// with no message.
			if ( SettingFragmentDelegate.getInstance(this).saveReminder(buildReminder()) ) {
				finish();
			}
		} else {
			showMessage(getResources().getString(R.string.TaskDetails_reminder));
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatusBar(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    // OR sets only the translucent bit and AND with its complement clears only that bit, so
	    // other window flags are left as they are.
	    if (on) 
	        winParams.flags |= bits;
	    else 
	        winParams.flags &= ~bits;
	    // The changed flags take effect only when they are written back to the window.
	    win.setAttributes(winParams);
	}
	
    private void refreshViews() {
    	// Each option's image and text colour follow its flag, with the same drawables and colours
    	// that onClick uses, so the two never disagree.
    	if (testBg == 1) {
    		takeMeasurementImage.setImageResource(R.drawable.take_measurement1);
    		takeMeasurementText.setTextColor(Color.parseColor("#66bb6a"));
    	} else {
    		takeMeasurementImage.setImageResource(R.drawable.take_measurement0);
    		takeMeasurementText.setTextColor(Color.parseColor("#898989"));
    	}
    	
    	if (injection == 1){
    		takeInsulinImage.setImageResource(R.drawable.take_insulin1);
    		takeInsulinText.setTextColor(Color.parseColor("#66bb6a"));
    	} else {
			takeInsulinImage.setImageResource(R.drawable.take_insulin0);
    		takeInsulinText.setTextColor(Color.parseColor("#898989"));
    	}
    	
		if (takeMedicine == 1){
			takeOralImage.setImageResource(R.drawable.take_oral1);
			takeOralText.setTextColor(Color.parseColor("#66bb6a"));     			      		  
    	}else{
    		takeOralImage.setImageResource(R.drawable.take_oral0);
    		takeOralText.setTextColor(Color.parseColor("#898989"));
    	}
		
    	if (sunday == 1) {
    		sundayImage.setImageResource(R.drawable.sun1);
    		sunday  = 1;
    	} else {
    		sundayImage.setImageResource(R.drawable.sun0);
 			sunday = 0;	    
    	}
		if (monday == 1) {
			mondayImage.setImageResource(R.drawable.mon1);
		} else {
			mondayImage.setImageResource(R.drawable.mon0);
		}
		if (tuesday == 1) {
			tuesdayImage.setImageResource(R.drawable.tues1);
		} else {
			tuesdayImage.setImageResource(R.drawable.tues0);
		}
		if (wednesday == 1) {
			wednesdayImage.setImageResource(R.drawable.wed1);
		} else {
			wednesdayImage.setImageResource(R.drawable.wed0);
		}
		if (thursday == 1) {
			thursdayImage.setImageResource(R.drawable.thu1);
		} else {
			thursdayImage.setImageResource(R.drawable.thu0);
		}
		if (friday == 1) {
			fridayImage.setImageResource(R.drawable.fri1);
		} else {
			fridayImage.setImageResource(R.drawable.fri0);
		}
		if (saturday ==1) {
			saturdayImage.setImageResource(R.drawable.sat1);
		} else {
			saturdayImage.setImageResource(R.drawable.sat0);
		}
		if (repeatOpen == 1) {
			repeatImage.setImageResource(R.drawable.repeat_1);
		} else {
			repeatImage.setImageResource(R.drawable.repeat_0);
		}
		// Vibrate uses the same on and off drawables as the repeat switch.
		if (vibrate == 1) {
			vibrateImage.setImageResource(R.drawable.repeat_1);
		} else {
			vibrateImage.setImageResource(R.drawable.repeat_0);
			vibrate = 0;
		}
    }	
    
    public void showMessage(String message){
    	// A new dialog is built on each call, with a single OK button that only dismisses it.
    	dialog = new MaterialDialog(this);
		dialog.setMessageText(message);
		dialog.addFirstButtonText(getResources().getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so a cancelled ringtone screen leaves the current choice
		// unchanged.
		if (resultCode == -1 && requestCode == ringtoneRequestCode){
			// The returned index is stored and also used to show that tone's name from the array
			// loaded in onCreate; it defaults to 0 if the extra is missing.
			alarmMusic = data.getIntExtra("alarmSelected", 0);
			ringtoneText.setText(alarmTones[alarmMusic]);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.save_rel:
		{
			// Logs an analytics event before saving, so a tap is counted even when saving is
			// refused.
			AnalysisUtils.getInstance().logEvent("Settings_AddReminder_SaveButton ");
			saveReminder();
		}
		break;
		case R.id.repeatbtn_rel:		
		{
			// Each switch or day row flips its flag between 0 and 1 and swaps its image at once,
			// without calling refreshViews.
			if (repeatOpen == 0) {
				repeatImage.setImageResource(R.drawable.repeat_1);
				repeatOpen = 1;
			}else{
				repeatImage.setImageResource(R.drawable.repeat_0);
				repeatOpen = 0;
			}		
		}
		break;

		case R.id.vibrate_rel:
		{
			if ( vibrate == 0 ) {
				vibrateImage.setImageResource(R.drawable.repeat_1);
				vibrate = 1;
			}else{
				vibrateImage.setImageResource(R.drawable.repeat_0);
				vibrate = 0;
			}         
		}
		break;

		case R.id.sunday_rel:
		{
			if (sunday == 0) {
				sundayImage.setImageResource(R.drawable.sun1);
				sunday = 1;
			}else{
				sundayImage.setImageResource(R.drawable.sun0);
				sunday = 0;
			}        
		}
		break;

		case R.id.monday_rel:
		{		
			if (monday ==0) {
				mondayImage.setImageResource(R.drawable.mon1);
				monday = 1;
			}else{
				mondayImage.setImageResource(R.drawable.mon0);
				monday = 0;
			}
		}
		break;
		case R.id.Tuesday_rel:
		{
			if (tuesday == 0) {
				tuesdayImage.setImageResource(R.drawable.tues1);
				tuesday = 1;
			}else{
				tuesdayImage.setImageResource(R.drawable.tues0);
				tuesday = 0;
			}
		}
		break;
		case R.id.Wednesday_rel:
		{
			if (wednesday == 0) {
				wednesdayImage.setImageResource(R.drawable.wed1);
				wednesday = 1;
			}else{
				wednesdayImage.setImageResource(R.drawable.wed0);
				wednesday = 0;
			}
		}
		break;
		case R.id.Thursday_rel:
		{
			if (thursday == 0) {
				thursdayImage.setImageResource(R.drawable.thu1);
				thursday = 1;
			}else{
				thursdayImage.setImageResource(R.drawable.thu0);
				thursday = 0;
			}
		}
		break;
		case R.id.Friday_rel:
		{
			if (friday == 0) {
				fridayImage.setImageResource(R.drawable.fri1);
				friday = 1;
			} else {
				fridayImage.setImageResource(R.drawable.fri0);
				friday = 0;
			}
		}
		break;
		case R.id.Saturday_rel:
			if ( saturday == 0) {
				saturdayImage.setImageResource(R.drawable.sat1);
				saturday = 1;
			} else {
				saturdayImage.setImageResource(R.drawable.sat0);
				saturday = 0; 
			}
			break;
		// Each task button logs its own analytics event, then flips its flag and swaps both its
		// image and its text colour.
		case R.id.takemeasurement_rel:	
		{			      
			AnalysisUtils.getInstance().logEvent("Settings_Reminder_TestButton");
			if ( testBg == 0 ) {
				takeMeasurementImage.setImageResource(R.drawable.take_measurement1);
				takeMeasurementText.setTextColor(Color.parseColor("#66bb6a"));
				testBg = 1;
			} else {
				takeMeasurementImage.setImageResource(R.drawable.take_measurement0);
				takeMeasurementText.setTextColor(Color.parseColor("#898989"));
				testBg = 0;
			}          
		}
		break;	
		case R.id.takeinsulin_rel:		
		{
			AnalysisUtils.getInstance().logEvent("Settings_Reminder_InsulinButton");
			if (injection == 0){
				takeInsulinImage.setImageResource(R.drawable.take_insulin1);
				takeInsulinText.setTextColor(Color.parseColor("#66bb6a"));
				injection = 1;
			} else {
				takeInsulinImage.setImageResource(R.drawable.take_insulin0);
				takeInsulinText.setTextColor(Color.parseColor("#898989"));
				injection = 0;
			}
		}
		break;
		case R.id.takeoral_rel:
		{
			AnalysisUtils.getInstance().logEvent("Settings_Reminder_MedicineButton");
			if (takeMedicine == 0){
				takeOralImage.setImageResource(R.drawable.take_oral1);
				takeOralText.setTextColor(Color.parseColor("#66bb6a"));
				takeMedicine = 1;
			} else {
				takeOralImage.setImageResource(R.drawable.take_oral0);
				takeOralText.setTextColor(Color.parseColor("#898989"));
				takeMedicine = 0;
			}				        			
		}
		break;	
		// Leaves without saving; nothing chosen on this screen is kept.
		case R.id.back_rel:
			finish();
		break;
		case R.id.ring_rel:
		{
			// The current tone index goes to RingtonesActivity as "mediaPosition", and the reply
			// comes back to onActivityResult under ringtoneRequestCode.
			Intent intent = new Intent();
			intent.putExtra("mediaPosition", alarmMusic);
			intent.setClass(this, RingtonesActivity.class);
	        startActivityForResult(intent, ringtoneRequestCode);
		}
        break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is made translucent first, then the tint manager fills the area behind it
		// with the top bar colour.
		setTranslucentStatusBar(true);
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.top_bg_color);
		// The layout must be set before initViews, because every findViewById there reads from it.
		setContentView(R.layout.activity_newreminders);
		
		AnalysisUtils.getInstance().logEvent("Settings_AddReminderPage");
		
		initViews();
		// The tone names must be loaded before any ringtone result arrives, because
		// onActivityResult indexes this array.
		alarmTones = getResources().getStringArray(R.array.alarm_tones);
		
	}
}
