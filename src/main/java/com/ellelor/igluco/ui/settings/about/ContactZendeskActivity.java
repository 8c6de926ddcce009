/*
 * Shows a support contact form (email, subject and a prefilled message) and sends it through
 * FeedbackUploader on a background thread. Send is enabled only once the message text is edited to
 * something non-empty. Sending needs a network and an email that passes Method.isEmail. While a
 * send runs, the inputs and back control are disabled and exitAllowed is cleared so the back key
 * cannot close the screen. A battery receiver registered in onResume keeps batteryLevel current
 * for the uploader, and resultHandler returns the upload outcome to the caller and finishes.
 */
package com.ellelor.igluco.ui.settings.about;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.customers.FeedbackUploader;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import java.util.Locale;

import brivaza.androidBg.start.R;

public class ContactZendeskActivity extends BaseActivityCommon {
	InputMethodManager inputMethodManager;
	private RelativeLayout backLayout;
	private TextView sendText,titleText;
	private EditText feedbackEdit;
	private LinearLayout zendeskLayout;
	/**
	 * Written by batteryReceiver as a percentage such as "90%", or "-1%" when the broadcast lacks
	 * a usable level or scale; it stays empty until the first broadcast arrives.
	 */
	private String batteryLevel = new String();
	private ProgressBar progressBar;
	private Animation tipAnimation = null; // 定义动画
	private BroadcastReceiver batteryReceiver;
	private IntentFilter batteryFilter;
	private FeedbackUploader feedbackUploader;
	private EditText emailEdit,subjectEdit;
	private TextView emailLabel,subjectLabel;
	/**
	 * Cleared when a send starts and read by onKeyDown; it is not set back, because the activity
	 * finishes once the result arrives.
	 */
	private boolean exitAllowed = true;
	private MaterialDialog tipDialog;
	
	/**
	 * Sets or clears only the translucent-status bit, leaving other window flags as they were; the
	 * edited params take effect only once written back with setAttributes.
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
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status bar with a top_bg_color tint, applied only on API 19 and above where
		// the flag exists.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager mStatusbar = new SystemBarTintManager(this);
			mStatusbar.setStatusBarTintEnabled(true);
			mStatusbar.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.zendesk_contact_zendesk);
		exitAllowed=true;
		inputMethodManager = (InputMethodManager)getApplicationContext()  
                .getSystemService(Context.INPUT_METHOD_SERVICE);  
		
		tipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip); // 载入动画

		LinearInterpolator lin = new LinearInterpolator();
		tipAnimation.setInterpolator(lin);
		
		backLayout = (RelativeLayout)findViewById(R.id.setting_shop_back);
		sendText = (TextView)findViewById(R.id.send);
		sendText.setTypeface(MyApplication.regularTypeface);
		titleText = (TextView)findViewById(R.id.title_txt);
		feedbackEdit = (EditText)findViewById(R.id.editText1);
		feedbackEdit.setTypeface(MyApplication.regularTypeface);
		
		emailEdit = (EditText)findViewById(R.id.yourEmailET);
		emailEdit.setTypeface(MyApplication.regularTypeface);
		subjectEdit = (EditText)findViewById(R.id.subjectET);
		subjectEdit.setTypeface(MyApplication.regularTypeface);
		
		emailLabel = (TextView)findViewById(R.id.yourEmailTV);
		emailLabel.setTypeface(MyApplication.regularTypeface);
		subjectLabel = (TextView)findViewById(R.id.subjectTV);
		subjectLabel.setTypeface(MyApplication.regularTypeface);
		
		emailLabel.setText(getString(R.string.yourEmail));
		subjectLabel.setText(getString(R.string.subject));
		
		// The stored user name prefills the email field only when it already looks like an email
		// address.
		if(Method.isEmail(MyApplication.userName))
			emailEdit.setText(MyApplication.userName);
		
		// Italian text gets smaller sizes; at a design width of 480 the title shrinks further to
		// 17 while send stays at 10.
		if(java.util.Locale.getDefault().getLanguage().equals("it")){
			sendText.setTextSize(10);
			titleText.setTextSize(19);
			if(MyApplication.designScreenWidth == 480){
				sendText.setTextSize(10);
				titleText.setTextSize(17);
			}
		}
	
				
		// Send starts disabled; only the text watcher below enables it.
		sendText.setTextColor(Color.GRAY);
		sendText.setEnabled(false);
		
		if(MyApplication.isDebug)Log.e("ContactZendeskActivity", "" + java.util.Locale.getDefault().getCountry().toUpperCase());
		
			// This template is set before the watcher is attached, so it does not enable send; the
			// user must change the text first.
			feedbackEdit.setText("What product are you contacting us about?\n\n"+
						"Describe your issue/concern/feedback in detail:\n\n"+
						"When and where was the product purchased:\n");
		
		zendeskLayout = (LinearLayout)findViewById(R.id.zendeskLL);
		// Tapping the form area moves focus to the message field and asks for the soft keyboard.
		zendeskLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				feedbackEdit.setFocusableInTouchMode(true);
				feedbackEdit.requestFocus();
				inputMethodManager.showSoftInput(feedbackEdit, InputMethodManager.SHOW_IMPLICIT);
			}
			
		});
		
		// onTextChanged stores the new text in temp and afterTextChanged reads it, so this relies
		// on the framework calling them in that order for each edit; clearing the field gives
		// length 0, which greys out and disables send.
		feedbackEdit.addTextChangedListener(new TextWatcher(){
			private CharSequence temp;
			
			@Override
			public void afterTextChanged(Editable s) {
				if(temp.length()==0){
					sendText.setTextColor(Color.GRAY);
					sendText.setEnabled(false);
				}else{
					sendText.setTextColor(Color.WHITE);
					sendText.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
			
		});
		
		sendText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(ContactZendeskActivity.this)) {
					// An empty or malformed email skips the send and shows the no_email alert
					// instead.
					if(!emailEdit.getText().toString().equals("") && Method.isEmail(emailEdit.getText().toString())){
						// Everything the user could change or use to leave is disabled for the
						// length of the upload.
						sendText.setTextColor(Color.GRAY);
						sendText.setEnabled(false);
						backLayout.setEnabled(false);
						feedbackEdit.setEnabled(false);
						emailEdit.setEnabled(false);
						subjectEdit.setEnabled(false);
						zendeskLayout.setEnabled(false);
						exitAllowed = false;
						progressBar = (ProgressBar)findViewById(R.id.zendeskProgressBar);
						progressBar.setVisibility(View.VISIBLE);
						progressBar.startAnimation(tipAnimation);
						
						if(inputMethodManager.isActive()){  
	                        inputMethodManager.hideSoftInputFromWindow(ContactZendeskActivity.this.getCurrentFocus().getApplicationWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);   
	            		}    					
						// A new uploader is made for each send, using the battery level as it
						// stands at this moment.
						feedbackUploader  = new FeedbackUploader(getApplicationContext(),batteryLevel);
						
						// The network call runs off the main thread; its outcome is turned into
						// the send_succ or send_failed string and posted to resultHandler.
						new Thread(){
							public void run(){
								Message msg = new Message();
								msg.obj = (feedbackUploader.sendFeedback(emailEdit.getText().toString(),subjectEdit.getText().toString(), feedbackEdit.getText().toString()))?getString(R.string.send_succ):getString(R.string.send_failed);
								resultHandler.sendMessage(msg);
							}
						}.start();
						
						
					}else{
						new AlertDialog.Builder(ContactZendeskActivity.this)
						.setMessage(getString(R.string.no_email))
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}
				}else{
					// Without a network nothing is sent; a dialog explains, and its OK button only
					// dismisses it.
					tipDialog = new MaterialDialog(ContactZendeskActivity.this);
		            tipDialog.setMessageText(getResources().getString(R.string.user_login_signin_toast_902));
		            tipDialog.addSecondButton(getResources().getString(R.string.ok),new View.OnClickListener() {
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					});
		            tipDialog.show();
				}
			}
			
		});
		
		backLayout.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if(MyApplication.isDebug)Log.e("ContactZendeskActivity", "取消发送，退出ContactZendeskActivity！");
				finish();
			}
			
		});
		
		// Percentage is integer math, level*100/scale: level 45 with scale 50 gives 90, and 7 of 9
		// gives 77 after truncation.
		batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int rawLevel = intent.getIntExtra("level", -1);
			    int scale = intent.getIntExtra("scale", -1);
			    int level = -1;
			    if (rawLevel >= 0 && scale > 0) {
			        level = (rawLevel * 100) / scale;
			    }
			    batteryLevel = level + "%";
			}
		};
		
	}

	/**
	 * Created with the activity, so it handles messages on the main thread, where touching views
	 * and finishing are allowed.
	 */
	Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			if(MyApplication.isDebug)Log.e("ContactZendeskActivity", "提交反馈，退出ContactZendeskActivity！");
			Intent intent = new Intent();
			// The caller receives the result string under "zendesk_result" with result code 1.
			intent.putExtra("zendesk_result", result);
			setResult(1, intent);
			finish();
		}
		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Releases the receiver that onResume registered.
        unregisterReceiver(batteryReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes only while no send is running and returns false in both cases;
		// other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(exitAllowed)
				finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	protected void onResume() {
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once and
		// batteryLevel is normally filled before a send.
		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, batteryFilter);
		super.onResume();
	}
}
