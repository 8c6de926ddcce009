/*
 * A BasicActivity subclass whose view setup, data setup, message handling and click handling all
 * do nothing.
 */
package com.ellelor.igluco.ui.measure;

import android.os.Message;
import android.view.View;

public class BG5MeasureActivity extends BasicActivity {
	@Override
	public void onHandleMessage(int what, int arg1, int arg2, Object obj, Message msg) {

	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

	}
}
