/*
 * Checks an account's login status off the main thread and turns the cloud result code into either
 * a message to the caller's Handler or a confirmation dialog. doInBackground calls
 * CommCloudUserV5.verifyAccount, and onPostExecute runs on the main thread. Codes 209, 204 and 1
 * to 5 show a dialog whose button sends that same code; 100 is sent as 4099; every other code goes
 * straight to the handler.
 */
package com.ellelor.igluco.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.utils.AndonLogUtils;

import brivaza.androidBg.start.R;

public class CheckUserStatusAsync extends AsyncTask<Void, Integer, Integer> {
	private Context context;
	private CommCloudUserV5 cloudUser;
	private String account, password;
	private Handler handler;

	/**
	 * The cloud client is built once here, with the same context that is later used for strings
	 * and dialogs.
	 */
	public CheckUserStatusAsync(Context context, String account, String password,Handler handler) {
		this.context = context;
		this.account = account;
		this.password = password;
		this.handler=handler;
		this.cloudUser = new CommCloudUserV5(context);
	}
	/**
	 * Kept in a field so the button listener can dismiss the dialog it belongs to; each call to
	 * showMessageDialog replaces it.
	 */
	private MaterialDialog dialog;
	public void showMessageDialog(String message,final int what) {
		dialog = new MaterialDialog(context);
		dialog.setMessageText(message);
		dialog.setTitleText(context.getString(R.string.user_login_proDia_title));
		dialog.addFirstButtonText(context.getString(R.string.yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				handler.sendEmptyMessage(what);
			}
		});
		// Because outside taps are ignored, a tap outside the dialog cannot close it without
		// sending the handler message.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (MyApplication.isDebug) {
			AndonLogUtils.logInfo("iGluco", "异步方法执行了--------------doInBackground");
		}
		// 101 skips the cloud call. onPostExecute sends it, like 999 and any other code without a
		// dialog, to the handler as it is.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return 101;
		}
		try {
			// The cloud code is returned unchanged. Any exception from the call, not only network
			// errors, ends in 999.
			return cloudUser.verifyAccount(account, password, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 999;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (MyApplication.isDebug) {
			AndonLogUtils.logInfo("HSS", "result==" + result);
		}
		if(result==209){
			showMessageDialog(context.getString(R.string.user_login_signin_toast_209),209);
		}else if(result==100){
			// 100 is the only code turned into a different value, 4099, before it reaches the
			// handler.
			handler.sendEmptyMessage(4099);
		}else if(result==204){
			showMessageDialog(context.getString(R.string.user_login_signin_toast_204),204);
		}else if(result==4){
			// Codes 1 to 5 share one account-error message, but each passes its own code to the
			// handler.
			showMessageDialog(context.getString(R.string.account_error),4);
		}else if(result==3){
			showMessageDialog(context.getString(R.string.account_error),3);
		}else if(result==5){
			showMessageDialog(context.getString(R.string.account_error),5);
		}else if(result==1){
			showMessageDialog(context.getString(R.string.account_error),1);
		}else if(result==2){
			showMessageDialog(context.getString(R.string.account_error),2);
		}else{
			handler.sendEmptyMessage(result);
		}

	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (MyApplication.isDebug) {
			AndonLogUtils.logInfo("iGluco", "异步方法执行了--------------onPreExecute");
		}
	}
}
