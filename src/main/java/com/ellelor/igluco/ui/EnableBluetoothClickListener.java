/*
 * Switches Bluetooth on from the splash screen. It calls enable on the activity's adapter, and
 * logs instead when the adapter is null or the call throws. It then shows a progress dialog saved
 * in activity.progressDialog. Two seconds later message 101 reaches messageHandler, which
 * dismisses the dialog and reruns the start-up routing. The activity field must be set before any
 * click.
 */
package com.ellelor.igluco.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.orhanobut.logger.Logger;

import brivaza.androidBg.start.R;

class EnableBluetoothClickListener implements View.OnClickListener {
	SplashActivity activity;

	@Override
	public void onClick(View v) {

		try {
			if (activity.bluetoothAdapter != null) {
				activity.bluetoothAdapter.enable();
			} else {
				Logger.d("no delImage adapter");
			}
		} catch (Exception e) {
			Logger.d(e.toString());
		}
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.getString(R.string.openBT));
		activity.progressDialog.setMessage(activity.getString(R.string.opening));
		activity.progressDialog.show();
		if (MyApplication.isDebug) {
			Log.e("aa", "开始显示 ");
		}
		activity.messageHandler.sendEmptyMessageDelayed(101, 2000);

	}
}
