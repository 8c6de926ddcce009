/*
 * Lets the user pick a birthdate. onCreate loads the layout, then initViews limits the picker to
 * the same calendar day sixteen years back, colours the spinner dividers and wires the buttons.
 * After that, the "birthdate" extra, given as year-month-day, sets the picker's start value. Set
 * returns the chosen date under "birthday" with RESULT_OK, while Cancel finishes with no result.
 */
package com.ellelor.igluco.ui.settings.myprofile;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.ellelor.igluco.ui.BaseActivityCommon;
import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import brivaza.androidBg.start.R;

public class ChangeBirthdateActivity extends BaseActivityCommon {
	private RelativeLayout setButton, cancelButton;
	private DatePicker datePicker;
	private String birthdate = "";

	private void initViews() {
		// DatePicker
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		datePicker.setCalendarViewShown(false);
		styleNumberPickers(datePicker);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String format = "yyyy MMdd";
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date currentTime = new Date(System.currentTimeMillis());

		// The "yyyy MMdd" pattern yields year and month-day separated by a space, so split[1] is
		// today's month and day, for example "0315".
		String[] split = formatter.format(currentTime).split(" ");
		String monthAndDate = split[1];
		String sDate = String.valueOf(year - 16) + " " + monthAndDate;
		format = "yyyy MMdd";
		formatter = new SimpleDateFormat(format); // 日期格式
		Date date = null;
		try {
			// The format is lenient by default, so a leap day in a year without one rolls over to
			// the following day.
			date = formatter.parse(sDate); // 16年前的今天
		} catch (ParseException e) {
			e.printStackTrace();
		}
		datePicker.setMaxDate(date.getTime()); // 终日
		// Buttons
		setButton = (RelativeLayout) findViewById(R.id.set_rel);
		cancelButton = (RelativeLayout) findViewById(R.id.cancel_rel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months run from 0, hence the +1; fields are not padded, so March 7
				// gives "<year>-3-7".
				birthdate = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
				Intent intent = new Intent();
				intent.putExtra("birthday", birthdate);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void styleNumberPickers(DatePicker datePicker) {

		// Assumes the DatePicker's first child is a LinearLayout whose first child holds one
		// NumberPicker per spinner.
		LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
		LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

		for (int j = 0; j < mSpinners.getChildCount(); j++) {
			NumberPicker picker = (NumberPicker) mSpinners.getChildAt(j);
			java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (java.lang.reflect.Field pf : pickerFields) {
				// mSelectionDivider is a private NumberPicker field, so it is reached by
				// reflection and replaced with a solid-colour drawable.
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(picker, new ColorDrawable(Color.parseColor("#66bb6a")));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

					break;
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changebirthdate);
		// initViews must run first, since the code below uses datePicker.
		initViews();
		birthdate = getIntent().getStringExtra("birthdate");

		String[] bdays = birthdate.split("-");
		try {
			// The incoming month is 1-based and DatePicker wants 0-based; bad numbers are caught
			// and logged, and the picker keeps its default date.
			datePicker.init(Integer.parseInt(bdays[0]), Integer.parseInt(bdays[1]) - 1, Integer.parseInt(bdays[2]),
					null);
		} catch (Exception e) {
			Logger.d(e.toString());
		}
		Logger.d("年：" + bdays[0] + "月：" + bdays[1] + "日：" + bdays[2]);
	}

}
