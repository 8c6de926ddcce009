/*
 * Shows a time picker prefilled from the caller's "measuretime" extra and returns the chosen time
 * under the same key. The returned time has seconds fixed to 00. Cancel finishes without a result.
 */
package com.ellelor.igluco.ui.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.ellelor.igluco.ui.BaseActivityCommon;

import brivaza.androidBg.start.R;

/**
 * 修改测量时间
 */
public class ChangeMeasureTimeActivity extends BaseActivityCommon {

	private RelativeLayout setLayout;
	private RelativeLayout cancelLayout;

	private TimePicker timePicker;

	private String measureTime = "";

	private void initViews() {
		timePicker = (TimePicker) findViewById(R.id.datePicker);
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
				// Hour (0 to 23) and minute come back as plain numbers without padding, so 9 hours
				// and 5 minutes gives "9:5:00".
				String hour = timePicker.getCurrentHour() + "";
				String minute = timePicker.getCurrentMinute() + "";
				measureTime = hour + ":" + minute + ":" + "00";
				Intent intent = new Intent();
				intent.putExtra("measuretime", measureTime);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemeasuretime);

		initViews();

		Intent intent = getIntent();
		measureTime = intent.getStringExtra("measuretime");
		// The incoming "measuretime" must be non-null with at least hour and minute parts
		// separated by ":"; any seconds part is ignored.
		String[] timeData = measureTime.split(":");
		timePicker.setCurrentHour(Integer.parseInt(timeData[0]));
		timePicker.setCurrentMinute(Integer.parseInt(timeData[1]));
	}
}
