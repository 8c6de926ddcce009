/*
 * Lets the user pick a sport duration in hours and minutes and returns it to the calling screen.
 * onCreate reads the starting "hour" and "min" extras, defaulting to 0, and then initViews sets up
 * two number pickers. Their change listeners keep the hour and min fields and both pairs of labels
 * in step. Pressing OK sends back a formatted duration string plus the raw hour and minute with
 * RESULT_OK, while cancel finishes without setting a result.
 */
package com.ellelor.igluco.ui.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;

import brivaza.androidBg.start.R;

public class ChangeSportDurationActivity extends BaseActivityCommon {
	private TextView titleHourText, titleMinText; 
	private TextView showHourText, showMinText;
	private TextView maohaoText, min1Text, hrText, minText;
	
	private RelativeLayout cancelRel, okRel;
	private NumberPicker hourPicker;
	private NumberPicker minPicker;

	/**
	 * Built only when OK is pressed, from the current hour and min.
	 */
	private String duration;
	/**
	 * hour and min track the picker values; onCreate overwrites them from the launching intent
	 * before initViews reads them.
	 */
	private int hour = 0;
	private int min = 0;

	private void initViews() {
		cancelRel = (RelativeLayout) findViewById(R.id.cancel_rel);
		okRel = (RelativeLayout) findViewById(R.id.ok_rel);
		titleHourText = (TextView) findViewById(R.id.title_hour_txt);
		titleMinText = (TextView) findViewById(R.id.title_min_txt);
		showHourText = (TextView) findViewById(R.id.show_hour_txt);
		showMinText = (TextView) findViewById(R.id.show_min_txt);
		hourPicker = (NumberPicker) findViewById(R.id.hourPicker);
		minPicker = (NumberPicker) findViewById(R.id.minPicker);
		maohaoText = (TextView) findViewById(R.id.maohao_txt);
		min1Text = (TextView) findViewById(R.id.min1_txt);
		hrText = (TextView) findViewById(R.id.hr_txt);
		minText = (TextView) findViewById(R.id.min_txt);

		titleHourText.setTypeface(MyApplication.regularTypeface);
		titleMinText.setTypeface(MyApplication.regularTypeface);
		showHourText.setTypeface(MyApplication.regularTypeface);
		showMinText.setTypeface(MyApplication.regularTypeface);
		maohaoText.setTypeface(MyApplication.regularTypeface);
		min1Text.setTypeface(MyApplication.regularTypeface);
		hrText.setTypeface(MyApplication.regularTypeface);
		minText.setTypeface(MyApplication.regularTypeface);
		
		// Labels are filled directly here because the change listeners only run on later picker
		// changes. They show unpadded values such as 5, while the pickers display 05 through their
		// formatters.
		showHourText.setText(hour+"");
		titleHourText.setText(hour+"");
		showMinText.setText(min+"");
		titleMinText.setText(min+"");

		cancelRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, hour 1 and min 30 give "1 Hr 30 Min"; the raw numbers are sent as
				// well so the caller need not parse the text.
				duration = hour + " Hr " + min + " Min";
				Intent intent = new Intent();
				intent.putExtra("duration", duration);
				intent.putExtra("hour",hour);
				intent.putExtra("min", min);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		hourPicker.setFormatter(new NumberPicker.Formatter() {

			@Override
			public String format(int value) {
				String tmpStr = String.valueOf(value);
				// Pads single digits so 0–9 show as 00–09, keeping both columns two characters
				// wide.
				if (value < 10) {
					tmpStr = "0" + tmpStr;
				}
				return tmpStr;
			}
		});
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				titleHourText.setText(newVal+"");
				showHourText.setText(newVal+"");
				hour = newVal;
			}
		});
		// The 0–23 range is set before setValue so the starting hour is shown within these bounds.
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(hour);

		minPicker.setFormatter(new NumberPicker.Formatter() {

			@Override
			public String format(int value) {
				String tmpStr = String.valueOf(value);
				if (value < 10) {
					tmpStr = "0" + tmpStr;
				}
				return tmpStr;
			}
		});
		minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				titleMinText.setText(newVal+"");
				showMinText.setText(newVal+"");
				min = newVal;
			}
		});
		// Minutes run 0–59; as with hours, the range comes before the starting value.
		minPicker.setMaxValue(59);
		minPicker.setMinValue(0);
		minPicker.setValue(min);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changesportduration);
		// Keeps the window open on a touch outside it, so the user leaves through OK or cancel
		// rather than by a stray touch.
		setFinishOnTouchOutside(false);

		Intent intent = getIntent();
		hour = intent.getIntExtra("hour", 0);
		min = intent.getIntExtra("min", 0);

		// Must run after hour and min are read, since it copies them into the labels and pickers.
		initViews();
	}
}
