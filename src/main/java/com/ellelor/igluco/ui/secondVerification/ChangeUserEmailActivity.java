/*
 * Lets a signed-in user replace their account email after re-entering their password. A click on
 * update checks the inputs on the UI thread, then runs emailChangeTask on a worker thread; its
 * result goes to MyHandler, which on success starts usernameUpdateTask, and that task's success
 * makes the handler rewrite the stored user name and password locally. Both tasks read and write
 * the global MyApplication fields for the tokens and the API host. The handler re-enables the
 * inputs whenever it gets a failure code, and success leaves the screen.
 */
package com.ellelor.igluco.ui.secondVerification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.ui.settings.myprofile.MyProfileActivity;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;

import java.lang.ref.WeakReference;
import java.util.Locale;

import brivaza.androidBg.start.R;

public class ChangeUserEmailActivity extends Activity implements View.OnClickListener{

	/**
	 * Used on the main thread by the handler's success step; each worker task opens its own
	 * DataBaseTools.
	 */
	private DataBaseTools dbTools;
	private EditText passwordEditText;
	private EditText newEmailEditText;
	private TextView userEmailText;
	private RelativeLayout updateLayout;
	private RelativeLayout cancelLayout;
	private TextView errorMsgText;

	private String oldEmail = "";
	/**
	 * Trimmed copy of the new-email field, assigned inside the validation chain in onClick.
	 */
	private String newEmail;
	private TextView updateText;
	private TextView cancelText;

	/**
	 * Worker threads for the two network steps; a click or a 100 message replaces the reference
	 * with a fresh thread.
	 */
	private Thread verifyThread;
	private Thread updateThread;

	private MyHandler handler;

	/**
	 * Read from the fromWhere intent extra, default 0; on success 0 opens the profile screen,
	 * while 1 and 2 return RESULT_OK to the caller.
	 */
	private int sourceType = 0;
	/**
	 * First network step: asks the server to change the account name from MyApplication.userName
	 * to the typed email. It posts 100 on success and 201 for that server code, and posts 102 for
	 * any other code, a null cursor or an exception.
	 */
	Runnable emailChangeTask = new Runnable() {
		public void run() {
			CommCloudUserV5 communication = new CommCloudUserV5(ChangeUserEmailActivity.this);
			try {
				DataBaseTools dbTools = new DataBaseTools(ChangeUserEmailActivity.this);
				int result;
				// Looks up the current user's token row; single quotes in the name are doubled so
				// the name stays inside the quoted literal, e.g. o'neil becomes o''neil.
				Cursor cursor = dbTools.selectData("TB_USERTOKEN", null,
						"iHealthID == '" + MyApplication.userName.replace("'", "''") + "'");

				// The backup host is the default and is replaced by the row's RegionHost only when
				// a token row exists, so a user without a row goes to the backup host with the
				// tokens already held in MyApplication.
				MyApplication.apiHost = MyApplication.backupApiHost;
				if (cursor != null) {
					try {
					if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							MyApplication.accessToken = cursor.getString(cursor.getColumnIndex("AccessToken"));
							MyApplication.refreshToken = cursor.getString(cursor.getColumnIndex("RefreshToken"));
							MyApplication.apiHost = cursor.getString(cursor.getColumnIndex("RegionHost"));
							result = communication.changeUsername(MyApplication.userName, newEmailEditText.getText().toString(), passwordEditText.getText().toString());
					} else {
						result = communication.changeUsername(MyApplication.userName, newEmailEditText.getText().toString(), passwordEditText.getText().toString());
					}
					} finally {
						cursor.close();
					}
					if (result == 100) {
						handler.sendEmptyMessage(100);
					} else if(result == 201){
						handler.sendEmptyMessage(201);
					} else {
						handler.sendEmptyMessage(102);
					}
				} else {
					handler.sendEmptyMessage(102);
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(102);
			}
		}
	};

	/**
	 * Second network step, started by message 100: checks the new email with the cached password
	 * through verifyAccount and posts 101 on result 100, otherwise 102. The result starts at 999,
	 * so a null cursor also ends in 102.
	 */
	Runnable usernameUpdateTask = new Runnable() {
		public void run() {
			CommCloudUserV5 communication = new CommCloudUserV5(ChangeUserEmailActivity.this);
			try {
				int result = 999;
				DataBaseTools dbTools = new DataBaseTools(ChangeUserEmailActivity.this);
				Cursor cursor = dbTools.selectData("TB_USERTOKEN", null,
						"iHealthID == '" + MyApplication.userName.replace("'", "''") + "'");

				MyApplication.apiHost = MyApplication.backupApiHost;
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						MyApplication.accessToken = cursor.getString(cursor.getColumnIndex("AccessToken"));
						MyApplication.refreshToken = cursor.getString(cursor.getColumnIndex("RefreshToken"));
						MyApplication.apiHost = cursor.getString(cursor.getColumnIndex("RegionHost"));
						result = communication.verifyAccount(newEmailEditText.getText().toString(), MyApplication.password, 0);
					} else {
						result = communication.verifyAccount(newEmailEditText.getText().toString(), MyApplication.password, 0);
					}
			    	cursor.close();
			    }

				if (result == 100) {
					handler.sendEmptyMessage(101);
				} else {
					handler.sendEmptyMessage(102);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				handler.sendEmptyMessage(102);
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sourceType = getIntent().getIntExtra("fromWhere", 0);
		// The handler is created on the main thread here, so its messages run on the UI thread and
		// may touch views.
		handler = new MyHandler(this);
		dbTools = new DataBaseTools(this);

		// Kept because message 101 overwrites MyApplication.userName before changeUserName
		// needs the old value.
		oldEmail = MyApplication.userName;

		initViews();
	}

	private void initViews() {
		setContentView(R.layout.activity_changeuseremail);
		passwordEditText = findViewById(R.id.password);
		newEmailEditText = findViewById(R.id.newemail);
		userEmailText = findViewById(R.id.useremail);
		updateLayout = findViewById(R.id.update);
		cancelLayout = findViewById(R.id.cancel);
		errorMsgText = findViewById(R.id.errormsg);
		updateText = findViewById(R.id.update_txt);
		cancelText = findViewById(R.id.cancel_txt);

		errorMsgText.setVisibility(View.INVISIBLE);

		updateLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);

		userEmailText.setText(MyApplication.userName);

		// German labels on both buttons get text size 12, and other languages keep the size from
		// the layout.
		if (Locale.getDefault().getLanguage().equals("de")) {
			updateText.setTextSize(12);
			cancelText.setTextSize(12);
		}
	}

	private Dialog progressDialog = null;

	/**
	 * Removes any earlier dialog before creating a new one, so progressDialog holds only the
	 * latest.
	 */
	private void showProgressDialog() {
		DialogControl.removeDialog(progressDialog);
		progressDialog = DialogControl.createCircleProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			errorMsgText.setVisibility(View.INVISIBLE);
			// With no network, the same 102 path as a server failure is used, which shows the
			// generic failure text.
			if(!NetworkUtil.isNetworkAvailable(this)){
				handler.sendEmptyMessage(102);
				return;
			}
			// Checks run in this order and stop at the first that fails; the comparison with the
			// current name uses the untrimmed text, while the format check uses the trimmed text
			// stored in newEmail.
			if (newEmailEditText.getText().toString().equals(MyApplication.userName)) {
				errorMsgText.setVisibility(View.VISIBLE);
				errorMsgText.setText(getResources().getString(R.string.new_email_should_not));
			} else if (newEmailEditText.getText().toString().equals("")) {
				errorMsgText.setVisibility(View.VISIBLE);
				errorMsgText.setText(getResources().getString(R.string.user_register1_warning_email_null));
			} else if (!Method.isEmailValid(newEmail = newEmailEditText.getText().toString().trim())
					|| newEmail.length() > 128) {
				errorMsgText.setVisibility(View.VISIBLE);
				errorMsgText.setText(getResources().getString(R.string.user_login_checkuser));
			} else if (passwordEditText.getText().toString().equals("")) {
				errorMsgText.setVisibility(View.VISIBLE);
				errorMsgText.setText(getResources().getString(R.string.user_login_checkpassword));
			} else if (passwordEditText.getText().toString().length() > 128 || passwordEditText.getText().toString().length() < 6) {
				errorMsgText.setVisibility(View.VISIBLE);
				errorMsgText.setText(getResources().getString(R.string.user_login_checkpassword));
			} else if (!passwordEditText.getText().toString().equals(MyApplication.password)) {
				errorMsgText.setVisibility(View.VISIBLE);
				errorMsgText.setText(getResources().getString(R.string.password_is_incorrect));
			} else {
				// Inputs and the update button stay disabled until a failure message re-enables
				// them or success closes the screen.
				newEmailEditText.setEnabled(false);
				passwordEditText.setEnabled(false);
				updateLayout.setEnabled(false);
				showProgressDialog();
				verifyThread = new Thread(emailChangeTask);
				verifyThread.start();
			}
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the activity weakly so queued messages don't keep a finished screen alive; a message
	 * that arrives after the activity is collected is dropped.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<ChangeUserEmailActivity> activityRef;

		public MyHandler(ChangeUserEmailActivity a) {
			activityRef = new WeakReference<>(a);
		}

		@Override
		public void handleMessage(Message msg) {
			ChangeUserEmailActivity activity = activityRef.get();
			if (activity == null)
				return;

			switch (msg.what) {
				case 100:
					// Starts the second step only after the first one returned 100.
					activity.updateThread = new Thread(activity.usernameUpdateTask);
					activity.updateThread.start();
					break;
				case 101:
					// Updates the global name, the saved preference and the cached password, then
					// renames the local database row from oldEmail; the screen closes only when
					// changeUserName returns true, and false is turned into message 102.
					MyApplication.userName = activity.newEmailEditText.getText().toString();
					UserSPUtil.setUserName(activity, MyApplication.userName);
					MyApplication.password = activity.passwordEditText.getText().toString();
					if (activity.dbTools.changeUserName(activity.oldEmail, activity.newEmailEditText.getText()
							.toString(), activity.passwordEditText.getText().toString())) {
						DialogControl.removeDialog(activity.progressDialog);
						switch (activity.sourceType) {
							case 0:
								Intent intent = new Intent();
								intent.setClass(activity, MyProfileActivity.class);
								activity.startActivity(intent);
								activity.finish();
								break;
							case 1:
								activity.setResult(RESULT_OK, new Intent());
								activity.finish();
								break;
							case 2:
								activity.setResult(RESULT_OK, new Intent());
								activity.finish();
								break;
						}
					} else {
						activity.handler.sendEmptyMessage(102);
					}
					break;
				case 102:
					DialogControl.removeDialog(activity.progressDialog);
					activity.errorMsgText.setVisibility(View.VISIBLE);
					activity.errorMsgText.setText(activity.getResources().getString(R.string.update_username_failed));
					activity.newEmailEditText.setEnabled(true);
					activity.passwordEditText.setEnabled(true);
					activity.updateLayout.setEnabled(true);
					break;
				case 201:
					// Only the first step produces 201, and it gets its own message text instead
					// of the generic failure.
					DialogControl.removeDialog(activity.progressDialog);
					activity.newEmailEditText.setEnabled(true);
					activity.passwordEditText.setEnabled(true);
					activity.updateLayout.setEnabled(true);
					activity.errorMsgText.setVisibility(View.VISIBLE);
					activity.errorMsgText.setText(activity.getResources().getString(R.string.user_register1_signin_toast_201));
					break;
			}

			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
