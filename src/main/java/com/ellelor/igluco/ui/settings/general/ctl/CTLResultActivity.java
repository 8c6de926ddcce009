/*
 * Shows the glucose reading from a CTL measurement, passed in the BGValue string extra, in the
 * user's chosen unit. onCreate inflates the layout, wires the buttons, reads the unit from the
 * TB_Unit table and then picks the text. Readings outside the displayable range show a low or high
 * label instead of a number. The back key is swallowed, so the exit and repeat buttons are the
 * only way to leave.
 */
package com.ellelor.igluco.ui.settings.general.ctl;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import brivaza.androidBg.start.R;

public class CTLResultActivity extends BaseActivityCommon {

	/**
	 * Static reference to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static CTLResultActivity instance = null;
	private TextView bgValueTxt, ctl1Txt, ctl2Txt, bgUnitTxt;
	private RelativeLayout repeatRel, exitRel, backRel;
	/**
	 * 0 selects mg/dL and any other value mmol/L; it stays 0 when no TB_Unit row exists for the
	 * user.
	 */
	private int bgUnit;

	private void loadBgUnit() {
		DataBaseTools dbUnit = new DataBaseTools(this);
		// Single quotes in the user name are doubled so a name such as O'Neil stays inside the SQL
		// string literal.
		Cursor cursorUnit = dbUnit.selectData("TB_Unit", null, "UserName = '" + MyApplication.userName.replace("'", "''") + "'");
		if (cursorUnit != null) {
			if (cursorUnit.getCount() > 0) {
				// Only the first matching row is read; the cursor is closed whether or not a row
				// was found.
				cursorUnit.moveToFirst();
				bgUnit = cursorUnit.getInt(cursorUnit.getColumnIndex("BGUnit"));
			}
			cursorUnit.close();
		}
	}

	private void initViews() {
		bgValueTxt = (TextView) findViewById(R.id.bgvalue_txt);
		ctl1Txt = (TextView) findViewById(R.id.ctl1_txt);
		ctl2Txt = (TextView) findViewById(R.id.ctl2_txt);
		bgUnitTxt = (TextView) findViewById(R.id.bgunit_txt);
		repeatRel = (RelativeLayout) findViewById(R.id.repeat_rel);
		exitRel = (RelativeLayout) findViewById(R.id.exit_rel);

		bgValueTxt.setTypeface(MyApplication.regularTypeface);
		ctl1Txt.setTypeface(MyApplication.regularTypeface);
		ctl2Txt.setTypeface(MyApplication.regularTypeface);
		bgUnitTxt.setTypeface(MyApplication.regularTypeface);

		backRel = (RelativeLayout) findViewById(R.id.back_rel);
		exitRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CTLResultActivity.this, MainActivity.class);
				// CLEAR_TOP brings an existing MainActivity forward and closes the activities
				// above it, dropping the CTL screens from the stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		repeatRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to the previous screen so the user can measure again.
				finish();
			}
		});
	}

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

		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bg_color);

		setContentView(R.layout.activity_ctlresult);

		instance = this;
		String x = getIntent().getStringExtra("BGValue");
		initViews();
		loadBgUnit();

		// Example in mg/dL: BGValue "15" shows the low label, "650" the high label, and "120" is
		// shown as is.
		if (bgUnit == 0) {
			if (Float.valueOf(x) < 20) {
				bgValueTxt.setText(getResources().getString(R.string.low));
			} else if (Float.valueOf(x) > 600) {
				bgValueTxt.setText(getResources().getString(R.string.high));
			} else {
				bgValueTxt.setText("" + x);
			}
			bgUnitTxt.setText("mg/dL");
		} else {
			// In mmol/L the limits 1.11 and 33.3 are compared after conversion, and the same
			// Method.mgToMmol result is what gets displayed.
			if (Method.mgToMmol(Float.valueOf(x)) < 1.11) {
				bgValueTxt.setText(getResources().getString(R.string.low));
			} else if (Method.mgToMmol(Float.valueOf(x)) > 33.3) {
				bgValueTxt.setText(getResources().getString(R.string.high));
			} else {
				bgValueTxt.setText("" + Method.mgToMmol(Float.valueOf("" + x)));
			}
			bgUnitTxt.setText("mmol/L");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is ignored on the result screen
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Clearing only when instance still points here keeps a newer screen's reference if an
		// older one is destroyed later.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
