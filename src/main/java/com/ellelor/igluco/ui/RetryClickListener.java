/*
 * Reruns the splash start-up routing at once by posting message 101 to the activity's
 * messageHandler.
 */
package com.ellelor.igluco.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	SplashActivity activity;

	@Override
	public void onClick(View v) {
		activity.messageHandler.sendEmptyMessage(101);

	}
}
