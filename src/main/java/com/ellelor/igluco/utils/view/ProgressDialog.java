/*
 * Centered themed dialog holding a RecordDrawBar and a percent label, both looked up in onCreate
 * and handed out by getters so callers can update them.
 */
package com.ellelor.igluco.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.igluco.ui.measure.manual.RecordDrawBar;

import brivaza.androidBg.start.R;

public class ProgressDialog extends Dialog {

	private TextView percentView;
	private RecordDrawBar progressBar;

	public ProgressDialog(Context context) {

		this(context, R.style.Dialog);

	}

	public ProgressDialog(Context context, int theme) {

		super(context, theme);
	}

	private void initViews() {

		progressBar = (RecordDrawBar) findViewById(com.ixtavex.kit.R.id.progress_bar);

		progressBar.setBarRange((float) 0, (float) 0,
				progressBar.getMeasuredWidth(), progressBar.getMeasuredHeight(),
				(int) 100, 0);

		// Passes a mid grey parsed from hex, then invalidate requests a redraw with the new
		// settings.
		progressBar.setbarColor(Color.parseColor("#969696"));
		progressBar.invalidate();

		percentView = (TextView) findViewById(com.ixtavex.kit.R.id.percent);

	}

	/**
	 * Null until the dialog is created, which happens at the latest on its first show().
	 */
	public RecordDrawBar getProgressBar() {
		return progressBar;
	}

	public TextView getPercentView() {
		return percentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_progress);
		initViews();

		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		win.setGravity(Gravity.CENTER);
		win.setAttributes(lp);
	}
}
