/*
 * Shows the start screen of this CTL flow and leads the user on to device selection. onCreate
 * tints the status bar, inflates the layout and calls initViews, which wires the start and back
 * buttons. Start opens CTLSelectDeviceActivity directly only when neither strip-change flag in
 * MyApplication is set. Otherwise showStripChangeDialog explains the change first, and its OK
 * button clears the matching static flag before opening the same screen.
 */
package com.ellelor.igluco.ui.settings.general.ctl;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import brivaza.androidBg.start.R;

public class CTLActivity extends BaseActivityCommon {

	private TextView ctlMsg1Txt, ctlMsg2Txt, startCtlTxt;
	private RelativeLayout startCtlBtn, backRel;

	/**
	 * Holds the most recently built strip-change dialog; when both flags are set it ends up
	 * pointing at the second one.
	 */
	private MaterialDialog stripChangeDialog;

	/**
	 * Each flag is tested on its own, so when isStripChangedToGdh and isStripChangedToGod are both set, two
	 * dialogs are built one after the other, each with its own message.
	 */
	private void showStripChangeDialog() {
		if (MyApplication.isStripChangedToGdh) {
			stripChangeDialog = new MaterialDialog(CTLActivity.this);
			stripChangeDialog.setTitleText(getResources().getString(R.string.changed_strips));
			stripChangeDialog.setMessageText(getResources().getString(R.string.changed_OneCode));
			stripChangeDialog.setCancelable(false);
			// Captures the first dialog in a final local, so its OK button dismisses that dialog
			// even after the field is reassigned to the second one.
			final MaterialDialog oneCodeDialog = stripChangeDialog;
			stripChangeDialog.addFirstButtonText(getResources().getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oneCodeDialog.dismiss();
					// Clearing the flag before navigating means a later press of start opens
					// device selection directly, unless the other flag is still set.
					MyApplication.isStripChangedToGdh = false;
					Intent intent = new Intent();
					intent.setClass(CTLActivity.this, CTLSelectDeviceActivity.class);
					startActivity(intent);
				}
			});
			stripChangeDialog.show();
		}
		if (MyApplication.isStripChangedToGod) {
			stripChangeDialog = new MaterialDialog(CTLActivity.this);
			stripChangeDialog.setTitleText(getResources().getString(R.string.changed_strips));
			stripChangeDialog.setMessageText(getResources().getString(R.string.changed_QRCode));
			stripChangeDialog.setCancelable(false);
			stripChangeDialog.addFirstButtonText(getResources().getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stripChangeDialog.dismiss();
					MyApplication.isStripChangedToGod = false;
					Intent intent = new Intent();
					intent.setClass(CTLActivity.this, CTLSelectDeviceActivity.class);
					startActivity(intent);
				}
			});
			stripChangeDialog.show();
		}
	}

	private void initViews() {
		ctlMsg1Txt = (TextView) findViewById(R.id.ctl_msg_1);
		ctlMsg2Txt = (TextView) findViewById(R.id.ctl_msg_2);
		startCtlTxt = (TextView) findViewById(R.id.startctl_txt);
		startCtlBtn = (RelativeLayout) findViewById(R.id.startctl_btn);
		backRel = (RelativeLayout) findViewById(R.id.back_rel);

		ctlMsg1Txt.setTypeface(MyApplication.regularTypeface);
		ctlMsg2Txt.setTypeface(MyApplication.regularTypeface);
		startCtlTxt.setTypeface(MyApplication.regularTypeface);

		startCtlBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With both flags clear no strip change is pending, so device selection opens at
				// once.
				if ((!MyApplication.isStripChangedToGdh) && (!MyApplication.isStripChangedToGod)) {
					Intent intent = new Intent(CTLActivity.this, CTLSelectDeviceActivity.class);
					startActivity(intent);
				} else {
					showStripChangeDialog();
				}
			}
		});

		backRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Adds or removes FLAG_TRANSLUCENT_STATUS on the window; the layout parameters must be written
	 * back with setAttributes for the change to take effect.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window is made translucent first so the tint manager can paint R.color.top_bg_color
		// behind the status bar.
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bg_color);

		setContentView(R.layout.activity_ctl);
		// initViews needs the inflated layout, so it must come after setContentView; before it,
		// findViewById returns null.
		initViews();
	}

}
