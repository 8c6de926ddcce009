/*
 * Shows a spinner-style date picker opened at the caller's "birthdate" extra, with the caller's
 * "curdate" as the latest allowed day. On set it returns the chosen date as a "birthday" extra in
 * year-month-day form. Cancel finishes without setting a result.
 */
package com.ellelor.igluco.ui.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.Method;

import brivaza.androidBg.start.R;

/**
 * 更改测量日期
 * 
 */
public class ChangeMeasureDateActivity extends BaseActivityCommon {

	private DatePicker datePicker;

	private RelativeLayout setLayout;
	private RelativeLayout cancelLayout;

	private String measureDate = "";

	private String curDate = "";

	/**
	 * 初始化控件
	 */
	private void initViews() {

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		// Hides the calendar view so that only the date fields are shown.
		datePicker.setCalendarViewShown(false);
		setLayout = (RelativeLayout) findViewById(R.id.set_rel);
		cancelLayout = (RelativeLayout) findViewById(R.id.cancel_rel);

		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		setLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int year = datePicker.getYear();
				// DatePicker months count from 0, so 1 is added. For example, month index 2 on day
				// 5 gives "year-3-5", and the parts are not zero-padded.
				int month = datePicker.getMonth() + 1;
				int day = datePicker.getDayOfMonth();
				measureDate = year + "-" + month + "-" + day;

				Intent intent = new Intent();
				intent.putExtra("birthday", measureDate);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemeasuredate);

		initViews();

		Intent intent = getIntent();
		measureDate = intent.getStringExtra("birthdate");
		curDate = intent.getStringExtra("curdate");
		// "birthdate" must be non-null and split into at least three integer parts on "-". The
		// month is shifted back to the picker's 0-based form, so "…-03-05" opens at month index 2.
		String[] dateParts = measureDate.split("-");
		int year = Integer.parseInt(dateParts[0]);
		int month = Integer.parseInt(dateParts[1]) - 1;
		int day = Integer.parseInt(dateParts[2]);
		datePicker.init(year, month, day, null);

		// curDate gets a midnight time appended before parsing, so the picker's upper bound is the
		// start of that day in milliseconds.
		datePicker.setMaxDate(Method.stringToDate(curDate + " 00:00:00").getTime());
	}
}
