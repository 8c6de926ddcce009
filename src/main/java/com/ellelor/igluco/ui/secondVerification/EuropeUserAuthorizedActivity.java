/*
 * Asks a user for consent with a local privacy policy page and two mutually exclusive checkboxes,
 * then records that consent on the server. Only the first checkbox lets the user continue; a click
 * then runs requestTask on a worker thread, and its result goes to MyHandler on the main thread.
 * Success stores the authorized flag in preferences and finishes with RESULT_OK, while failure or
 * a missing network shows a toast and keeps the screen open. A French device language or an FR
 * country code switches the page and labels to French.
 */
package com.ellelor.igluco.ui.secondVerification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.MaterialDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;

import brivaza.androidBg.start.R;

public class EuropeUserAuthorizedActivity extends Activity {
	private RelativeLayout checkbox1Layout;
	private RelativeLayout checkbox2Layout;
	private RelativeLayout yesLayout;
	private ImageView checkbox1Image;
	private ImageView checkbox2Image;
	private WebView policyWebView;
	private TextView yesText;
	private TextView agreeText;
	private TextView disagreeText;
	private MyHandler handler;
	/**
	 * Package-private so DismissDialogClickListener can dismiss it.
	 */
	MaterialDialog confirmDialog;

	// 0为未选中，1为选中
	private int checkbox1Checked = 0;
	private int checkbox2Checked = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_europeauthor);
		// Created on the main thread, so the handler's messages run on the UI thread.
		handler = new MyHandler(this);
		checkbox1Layout = (RelativeLayout) findViewById(R.id.checkbox1_rel);
		checkbox2Layout = (RelativeLayout) findViewById(R.id.checkbox2_rel);
		yesLayout = (RelativeLayout) findViewById(R.id.yes_rel);
		checkbox1Image = (ImageView) findViewById(R.id.checkbox_1);
		checkbox2Image = (ImageView) findViewById(R.id.checkbox_2);
		policyWebView = (WebView)findViewById(R.id.webview);
		agreeText = (TextView) findViewById(R.id.agree_txt);
		disagreeText = (TextView) findViewById(R.id.disagree_txt);
		yesText = (TextView)findViewById(R.id.yes);
		agreeText.setTypeface(MyApplication.mediumTypeface);
		disagreeText.setTypeface(MyApplication.mediumTypeface);

		// Wide viewport with overview mode fits the page to the screen width, and the text is set
		// to the largest size.
		final WebSettings webSetting = policyWebView.getSettings();
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setSupportZoom(true);
		webSetting.setTextSize(WebSettings.TextSize.LARGEST);
		String countryCode = Method.getCountryCode(this);
		// French content is chosen when the device language is fr or the country code is FR; the
		// same test picks the toast text in the continue click.
		if(Locale.getDefault().getLanguage().equals("fr") || countryCode.equals("FR")){
			policyWebView.loadUrl("file:///android_asset/security_policy_fr.html");
			agreeText.setText(getResources().getString(R.string.i_gave_my_consent_fr));
			disagreeText.setText(getResources().getString(R.string.i_disagree_fr));
			yesText.setText(getResources().getString(R.string.continueButton_fr));
		}else{
			policyWebView.loadUrl("file:///android_asset/security_policy_en.html");
			agreeText.setText(getResources().getString(R.string.i_gave_my_consent));
			disagreeText.setText(getResources().getString(R.string.i_disagree));
			yesText.setText(getResources().getString(R.string.continueButton));
		}
		// Checking box 1 turns the continue button blue and clears box 2; unchecking it turns the
		// button grey again.
		checkbox1Layout.setOnClickListener(new View.OnClickListener() {
			@RequiresApi
			@Override
			public void onClick(View v) {
				if(checkbox1Checked == 0){
					checkbox1Checked = 1;
					checkbox1Image.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blue_checked));
					yesLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_blue));
					if(checkbox2Checked == 1){
						checkbox2Checked = 0;
						checkbox2Image.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blue_uncheck));
					}
				}else{
					checkbox1Checked = 0;
					checkbox1Image.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blue_uncheck));
					yesLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_grey));
				}
			}
		});
		
		// Checking box 2 clears box 1 and greys the button, so at most one box is checked and box
		// 1 alone unlocks continue.
		checkbox2Layout.setOnClickListener(new View.OnClickListener() {
			@RequiresApi
			@Override
			public void onClick(View v) {
				if(checkbox2Checked == 0){
					checkbox2Checked = 1;
					checkbox2Image.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blue_checked));
					if(checkbox1Checked == 1){
						checkbox1Checked = 0;
						checkbox1Image.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blue_uncheck));
						yesLayout.setBackground(getResources().getDrawable(R.drawable.shape_button_grey));
					}
				}else{
					checkbox2Checked = 0;
					checkbox2Image.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blue_uncheck));
				}
			}
		});
		
		yesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without consent only a toast is shown; with consent, a missing network goes
				// straight to the 200 failure path.
				if(checkbox1Checked == 1){
					if(!NetworkUtil.isNetworkAvailable(EuropeUserAuthorizedActivity.this)){
						handler.sendEmptyMessage(200);
					}else{
						// The thread starts before the dialog is created, but its result is posted
						// to the main-thread queue and handled only after this click returns, so
						// the dialog exists by then.
						new Thread(requestTask).start();
						showProgressDialog();
					}
				}else{
					if(Locale.getDefault().getLanguage().equals("fr") || countryCode.equals("FR")){
						Toast.makeText(EuropeUserAuthorizedActivity.this, getResources().getString(R.string.without_consent_fr), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(EuropeUserAuthorizedActivity.this, getResources().getString(R.string.without_consent), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	/**
	 * Sends the consent with first argument "1" and the current user id; server code 100 posts
	 * 100, and any other code or an exception posts 200.
	 */
	Runnable requestTask = new Runnable() {
		@Override
		public void run() {
			CommCloudUserV5 communication = new CommCloudUserV5(EuropeUserAuthorizedActivity.this);
			try {
				// currentUserId is passed as its decimal text, e.g. 3 becomes "3".
				int result = communication.uploadVerify("1", ""+MyApplication.currentUserId);
				if(result == 100){
					handler.sendEmptyMessage(100);
				}else{
					handler.sendEmptyMessage(200);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(200);
			}
		}
	};

	private Dialog progressDialog = null;

	private void showProgressDialog() {
		DialogControl.removeDialog(progressDialog);
		progressDialog = DialogControl.createCircleProgressDialog(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling the superclass skips the default back handling, so the
		// back key doesn't close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the activity weakly; messages that arrive after it is collected are ignored.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<EuropeUserAuthorizedActivity> activityRef;

		public MyHandler(EuropeUserAuthorizedActivity a) {
			activityRef = new WeakReference<>(a);
		}

		@Override
		public void handleMessage(Message msg) {
			EuropeUserAuthorizedActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
				case 100:
					// Success removes the dialog, stores the authorized flag as 1 and returns
					// RESULT_OK to the caller.
					DialogControl.removeDialog(activity.progressDialog);
					activity.setResult(RESULT_OK, new Intent());
					UserSPUtil.setEuropeUserAuthorized(activity, 1);
					activity.finish();
					break;
				case 200:
					// Failure keeps the screen open, so the user can press continue again.
					DialogControl.removeDialog(activity.progressDialog);
					Toast.makeText(activity, activity.getResources().getString(R.string.update_username_failed), Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	}
}
