/*
 * Runs a contact form screen that loads ticket metadata from a remote ticket service and submits a
 * support ticket built from what the user enters. Loading is a chain of background threads linked
 * through messageHandler: the dynamic content task, then the locales task, then the ticket fields
 * task. Each task posts a message whose handler starts the next step, and a progress dialog stays
 * up until the chain ends or fails. Pickers launched for result fill in the product and request
 * fields. The send path checks the inputs on the main thread, then submits on a worker thread, and
 * the result comes back through the same handler.
 */
package com.ellelor.igluco.ui.settings.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.customers.EU.MessageDialog;
import com.ellelor.igluco.net.customers.EU.ZendeskService;
import com.ellelor.igluco.net.customers.EU.TicketRequest;
import com.ellelor.igluco.net.customers.EU.ContactField;
import com.ellelor.igluco.net.customers.EU.ZendeskLocale;
import com.ellelor.igluco.net.customers.EU.TicketField;
import com.ellelor.igluco.ui.BaseActivityCommon;

import java.util.ArrayList;
import java.util.Locale;

import brivaza.androidBg.start.R;

/**
 * The screen state is shared between worker threads and the main thread. The lists are assigned on
 * workers and read on the main thread only after the handler message that follows each assignment.
 */
public class ContactZendeskActivityForEU extends BaseActivityCommon {
	
	private static final String TAG = ContactZendeskActivityForEU.class.getSimpleName();
	
	private EditText emailInput,subjectInput,descriptionInput,serialInput;
	private TextView emailLabel,subjectLabel,snLabel;
	private TextView requestLabel,descriptionLabel ;
	private RelativeLayout backLayout,sendLayout,titleLayout,descriptionLayout;
	private TextView titleView ;
	private TextView productSelect ;
	private TextView requestSelect ;
	
	private ZendeskService zendeskService;
	private ArrayList<TicketField> ticketFields;
	private ArrayList<ContactField> contactFields;
	private ArrayList<ZendeskLocale> locales;
	private ArrayList<ZendeskLocale> dynamicContent;
	private TicketRequest ticketRequest;
	
	private Animation tipAnimation;
	/**
	 * The title bar color. onCreate replaces it with the intent extra, and it is passed on to both
	 * picker screens so they match.
	 */
	private int backgroundColor = 0xff41b5e8;
	
	/**
	 * Non-null only while the spinner is showing. showProgress and hideProgress use it as the flag
	 * for whether a dialog exists.
	 */
	private AlertDialog progressDialog = null;
	
	/**
	 * Set in onDestroy so that handler messages posted late by the worker threads are ignored once
	 * the activity is gone.
	 */
	private boolean destroyed = false;
	
	MessageDialog messageDialog;
	MessageDialog resultDialog;
	
	private InputMethodManager inputMethodManager;
	
    /**
     * Linear search by field name. If no field matches, it returns 0, so callers then act on the
     * first ticket field.
     */
    private int findFieldIndex(String field_name) {
    	int field_index = 0;
    	for (int i = 0; i < ticketFields.size(); i++) {
			if (ticketFields.get(i).getName().equals(field_name)) {
				field_index = i;
				break;
			}
		}
    	return field_index;
	}
    
    /**
     * Finds the position of the field's selected value among its tag names. It also falls back to
     * 0 when nothing matches, for example while the selected value is still empty.
     */
    private int findValueIndex(int field_index) {
    	int value_index = 0;
    	for (int i = 0; i < ticketFields.get(field_index).getTagNames().length; i++) {
			if (ticketFields.get(field_index).getSelectedValue().equals(ticketFields.get(field_index).getTagNames()[i])) {
				value_index = i;
				break;
			}
		}
    	return value_index;
	}
    
	/**
	 * Colors one character red: the span runs from length-2 to length-1. For "Email *:" (length
	 * 8), that covers index 6, the asterisk. The string needs at least two characters, or setSpan
	 * gets a negative start and throws.
	 */
	private SpannableStringBuilder highlightSecondLastChar(String s) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(s);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff0000);
		ssb.setSpan(colorSpan, s.length() - 2, s.length() - 1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ssb;
	}
	
	/**
	 * Disables send every time, but builds and shows the dialog only when none exists, so repeated
	 * calls do not stack dialogs. The 300-pixel width is applied after show(), when the dialog
	 * window has its attributes.
	 */
	private void showProgress() {
		sendLayout.setEnabled(false);
		if (progressDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ProgressBar progressBar = new ProgressBar(this);
			builder.setView(progressBar);
			progressDialog = builder.create();
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			WindowManager.LayoutParams params = progressDialog.getWindow()
					.getAttributes();
			params.width = 300;
			progressDialog.getWindow().setAttributes(params);
		}
	}
	
	/**
	 * Re-enables send and dismisses the dialog, then clears the reference so the next showProgress
	 * builds a fresh one.
	 */
	private void hideProgress() {
		sendLayout.setEnabled(true);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private boolean isValidEmail(String email) {
        if (email.equals("")) {
            return false;
        }
        String regex = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(regex);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    } 
	
	private boolean isNotEmpty(String message) {
		if (message.equals("")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Dispatches on view id. Back closes the screen. Send validates the inputs, builds the ticket,
	 * and submits it off the main thread.
	 */
	public void ViewClicked(View v) {
		int vID = v.getId();
		switch (vID) {
		case R.id.setting_shop_back:
			Log.e(TAG, "click cancel button -----------------");
			// getCurrentFocus() is dereferenced here, so this path expects some view to hold focus
			// while the keyboard is reported active.
			if (null != inputMethodManager && inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Shared application flag, set on every path in this class that closes the screen.
			MyApplication.contactPageClosed = true;
			finish();
			break;
		case R.id.send:
			Log.e(TAG, "click send button -----------------");
			
			if (null != inputMethodManager && inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

			// The spinner goes up before validation. Every failing branch below must post a
			// message that hides it again, or send stays disabled.
			showProgress();
			
			// Checks run in a fixed order: email, subject, product, request type, description. The
			// first empty or invalid one ends the chain with the same notice message.
			if ( isValidEmail( emailInput.getText().toString() ) == true ) {
				Log.e(TAG, "click send button -----------------checkEmail--------------");
				if (isNotEmpty(subjectInput.getText().toString())) {
					Log.e(TAG, "click send button -----------------checkSubject--------------");
					if (isNotEmpty(productSelect.getText().toString())) {
						Log.e(TAG, "click send button -----------------checkSlectProduct--------------");
						if (isNotEmpty(requestSelect.getText().toString())) {
							Log.e(TAG, "click send button -----------------checkRequest--------------");
							if (isNotEmpty(descriptionInput.getText().toString())) {
								Log.e(TAG, "click send button -----------------checkDescription--------------");
								ticketRequest = new TicketRequest();
								// The tag list always starts with two fixed tags. Then, for each
								// ticket field with a selection, it adds the tag that field's tag
								// map links to the selected value. An unknown key makes get return
								// null, and that null is added as is.
								ArrayList<String> tagList = new ArrayList<String>();
								tagList.add("android");
								tagList.add("igluco");
								for (int i = 0; i < ticketFields.size(); i++) {
									if (!ticketFields.get(i).getSelectedValue().equals("")) {
										tagList.add( ticketFields.get(i).getTagMap().get(ticketFields.get(i).getSelectedValue()));
									}
								}
								
								// Only two contact fields get values here: the serial number from
								// the input and the stored user account. The rest keep whatever
								// the service loaded.
								for (int i = 0; i < contactFields.size(); i++) {
									if (contactFields.get(i).getName().equals("SN")) {
										contactFields.get(i).setValue( serialInput.getText().toString() );
									}else if(contactFields.get(i).getName().equals("iHealth ID")){
										contactFields.get(i).setValue( MyApplication.userAccount );
									}
								}
								
								ticketRequest.setTags(tagList);
								ticketRequest.setSubject (subjectInput.getText().toString() );
								ticketRequest.setEmail ( emailInput.getText().toString() );
								ticketRequest.setDescription(descriptionInput.getText().toString());
								// The requester name is filled with the email text, because the
								// form has no separate name input.
								ticketRequest.setRequesterName(emailInput.getText().toString());
								ticketRequest.setSerialNumber(serialInput.getText().toString());
								ticketRequest.setCustomFields(contactFields);
								for (String tag : tagList) {
									Log.e("tags", "tag = " + tag);
								}
								
								// submitTicket runs on a worker thread. The outcome goes back as
								// message code 0x0800, with ticketResult 100 on success and 0 on
								// failure, plus the localized text. showResult closes the screen
								// only for 100.
								new Thread(){
									public void run() {
										boolean boo = zendeskService.submitTicket(ticketRequest);
										Message msg = new Message();
										String messageStr;
										Bundle data = new Bundle();
										if (boo) {
											messageStr = getString(R.string.success_message);
											data.putInt("ticketResult", 100);
										}else{
											messageStr = getString(R.string.fail_message);
											data.putInt("ticketResult", 0);
										}
										data.putString("messageStr", messageStr);
										msg.what = 0x0800;
										msg.setData(data);
										messageHandler.sendMessage(msg);
									};
								}.start();
							} else {
								Log.e(TAG, "click send button -----------------checkDescription--------------false");
								messageHandler.sendEmptyMessage(0x00d3);// Show message
							}
						} else {
							Log.e(TAG, "click send button -----------------checkRequest--------------false");
							messageHandler.sendEmptyMessage(0x00d3);// Show message
						}
					} else {
						Log.e(TAG, "click send button -----------------checkSlectProduct--------------false");
						messageHandler.sendEmptyMessage(0x00d3);// Show message
					}
				} else {
					Log.e(TAG, "click send button -----------------checkSubject--------------false");
					messageHandler.sendEmptyMessage(0x00d3);// Show message
				}
			} else {
				Log.e(TAG, "click send button -----------------checkEmail--------------false");
				messageHandler.sendEmptyMessage(0x00d3);// Show message
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Modal notice. Code 999 means loading failed, and pressing OK then closes the screen. Any
	 * other code, such as the 0 used for validation, just dismisses the dialog so the user can fix
	 * the form.
	 */
	public void showMessage(String message, final int results) {
		messageDialog = new MessageDialog(this);
		messageDialog.setMessage(message);
		messageDialog.setPositiveButton(getResources().getString(R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
						if (results == 999) {
							MyApplication.contactPageClosed = true;
							finish();
						}
					}
				});
		messageDialog.setCancelable(false);
				messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.show();
	}
	
	/**
	 * Shows the submission outcome. Only a result of 100 closes the screen on OK, so after a
	 * failure the filled form stays for another try.
	 */
	public void showResult(String message, final int results) {
		resultDialog = new MessageDialog(this);
		resultDialog.setMessage(message);
		resultDialog.setPositiveButton(getResources().getString(R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resultDialog.dismiss();
						if (results == 100) {
							MyApplication.contactPageClosed = true;
							finish();
						}
					}
				});
		resultDialog.setCancelable(false);
				resultDialog.setCanceledOnTouchOutside(false);
		resultDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both pickers use request code 11. Both selectors are re-enabled first, whatever the
		// result code, because each click disabled its own selector to block double launches.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
			productSelect.setClickable(true);
			requestSelect.setClickable(true);
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 11:
				// mItemPosition is the ticket field index the picker was given, and it decides
				// whether the product or the request label is updated. data is read only on
				// RESULT_OK.
				String mTagValue = data.getStringExtra("mTagValue");
				int mItemPosition = data.getIntExtra("mItemPosition", 0);
				Log.e(TAG, mTagValue);
				if ( ticketFields.get(mItemPosition).getName().equals("Product reference")) {
					String productName = mTagValue;
					// Product values may be of the form "a::b", and only the part after the first
					// "::" is shown. For "x::Cuff", the label reads "Cuff", but the full "x::Cuff"
					// is stored below as the selected value, so the tag map lookup at send time
					// uses the full string.
					if (mTagValue.contains("::")) {
						String[] Param = mTagValue.split("::");
						productName = Param[1];
					}
					productSelect.setText(productName);
					productSelect.setClickable(true);
				} else {
					requestSelect.setText(mTagValue);
					requestSelect.setClickable(true);
				}
				
				ticketFields.get(mItemPosition).setSelectedValue(mTagValue);

				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zendesk_contact_zendesk_eu);
		// The extra's default color is used when the caller passes none, replacing the field's
		// initial value.
		backgroundColor = getIntent().getIntExtra("backgroundColor", 0xff48a0dc);
		titleLayout = (RelativeLayout) findViewById(R.id.title_rel);
		titleLayout.setBackgroundColor( backgroundColor);
		
		inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		tipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lir = new LinearInterpolator();
		tipAnimation.setInterpolator(lir);
		
		emailLabel = (TextView) findViewById(R.id.yourEmailTV);
		String emailStr = emailLabel.getText().toString();
		// Each of these labels has its second-to-last character tinted red. The label text comes
		// from the layout.
		emailLabel.setText(highlightSecondLastChar(emailStr));
		
		subjectLabel = (TextView) findViewById(R.id.subjectTV);
		String subjectStr = subjectLabel.getText().toString();
		subjectLabel.setText(highlightSecondLastChar(subjectStr));
		
		snLabel = (TextView) findViewById(R.id.snTV);
		String snStr = snLabel.getText().toString();
		snLabel.setText(highlightSecondLastChar(snStr));

		requestLabel = (TextView) findViewById(R.id.tv_lableRequest);
		String requestStr = requestLabel.getText().toString();
		requestLabel.setText(highlightSecondLastChar(requestStr));
		
		descriptionLabel = (TextView) findViewById(R.id.tv_labelDescription);
		String descriptionStr = descriptionLabel.getText().toString();
		descriptionLabel.setText(highlightSecondLastChar(descriptionStr));

		backLayout = (RelativeLayout) findViewById(R.id.setting_shop_back);
		sendLayout = (RelativeLayout) findViewById(R.id.send);
		titleView = (TextView) findViewById(R.id.title);
		descriptionInput = (EditText) findViewById(R.id.edt_desprition);
		emailInput = (EditText) findViewById(R.id.yourEmailET);
		subjectInput = (EditText) findViewById(R.id.subjectET);
		serialInput  = (EditText) findViewById(R.id.edt_serialNumber);

		productSelect = (TextView) findViewById(R.id.tv_slect);
		productSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click handler disables itself until onActivityResult re-enables it.
				// Everything passed depends on ticketFields already being loaded.
				productSelect.setClickable(false);
				Intent intent = new Intent();
				intent.setClass(ContactZendeskActivityForEU.this, ZendeskApiChooseTagPictureActivity.class);
				intent.putExtra("mTagsNames", ticketFields.get( findFieldIndex("Product reference") ).getTagNames() );
				intent.putExtra("mTagsValues", ticketFields.get( findFieldIndex("Product reference") ).getTagValues() );
				intent.putExtra("mTagValuePosition", findValueIndex( findFieldIndex("Product reference") ) );
				intent.putExtra("mItemPosition", findFieldIndex("Product reference"));
				intent.putExtra("mTagChooseTitle", getResources().getString( R.string.slect_product));
				intent.putExtra("backgroundColor", backgroundColor);
				startActivityForResult(intent, 11);
			}
		});;

		requestSelect = (TextView) findViewById(R.id.tv_request);
		requestSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSelect.setClickable(false);
				Intent intent = new Intent();
				intent.setClass(ContactZendeskActivityForEU.this, ZendeskApiChooseTagProblemActivity.class);
				// Unlike the product picker, this one gets no tag values, only names.
				intent.putExtra("mTagsNames", ticketFields.get( findFieldIndex("Object of the request") ).getTagNames() );
				intent.putExtra("mTagValuePosition", findValueIndex( findFieldIndex("Object of the request") ) );
				intent.putExtra("mItemPosition", findFieldIndex("Object of the request"));
				intent.putExtra("mTagChooseTitle", getResources().getString( R.string.request));
				intent.putExtra("backgroundColor", backgroundColor);
				startActivityForResult(intent, 11);
			}
		});
		
		// The stored account prefills the email box only when it passes the same check send uses.
		if (isValidEmail(MyApplication.userAccount)) {
			emailInput.setText(MyApplication.userAccount);
		}
		
		descriptionLayout = (RelativeLayout) findViewById(R.id.edt_desprition_rl);
		descriptionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "click the edt_desprition_rl");
				descriptionInput.setFocusableInTouchMode(true);
				descriptionInput.requestFocus();
				inputMethodManager.showSoftInput(descriptionInput, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		// The progress dialog covers the whole loading chain. Only the ticket fields success
		// (0x0400) or a failure (0x03e7) hides it.
		showProgress();
		// The service is set up before the first worker thread starts, and it is released in
		// onDestroy.
		zendeskService = new ZendeskService(this);
		zendeskService.init();
		new Thread(dynamicContentTask).start();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Pending messages are dropped and the destroyed flag stops any that arrive later. A
		// worker still running can still post, but its message is ignored.
		messageHandler.removeCallbacksAndMessages(null);
		hideProgress();
		super.onDestroy();
		// The service is released last, after the base class teardown.
		zendeskService.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "有按键按下了~~~~ keyCode = " + keyCode);
		switch (keyCode) {
		// Back is handled like the back button: the page is marked closed and the screen finishes.
		// Returning false does not pass the key on to the base class.
		case KeyEvent.KEYCODE_BACK:
			MyApplication.contactPageClosed = true;
			finish();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * First step of the loading chain. On success it posts 0x0100, which starts the locales task.
	 * Failures and exceptions both post 0x03e7, which ends loading with a message that closes the
	 * screen.
	 */
	Runnable dynamicContentTask = new Runnable() {
		@Override
		public void run() {
			try {
				// The list starts empty, so ticketFieldsTask receives a non-null list even though
				// it runs only after a successful load.
				dynamicContent = new ArrayList<ZendeskLocale>();
				if (zendeskService.loadDynamicContent()) {
					dynamicContent = zendeskService.dynamicContent;
					if (MyApplication.isDebug) {
						Log.e(TAG, " ----------------- dynamicContent.size() = " + dynamicContent.size());
					}
					messageHandler.sendEmptyMessage(0x0100);
				} else {
					messageHandler.sendEmptyMessage(0x03e7);// Show message
				}
			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.sendEmptyMessage(0x03e7);// Show message
			}
		}
	};
	
	/**
	 * Second step. On success it posts 0x0200, which starts the ticket fields task, and any
	 * failure posts the same 0x03e7.
	 */
	Runnable localesTask = new Runnable() {
		@Override
		public void run() {
			try {
				locales = new ArrayList<ZendeskLocale>();
				if (zendeskService.loadLocales()) {
					locales = zendeskService.locales;
					if (MyApplication.isDebug) {
						Log.e(TAG, " ----------------- localesAgent.size() = " + locales.size());
					}
					messageHandler.sendEmptyMessage(0x0200);
				} else {
					messageHandler.sendEmptyMessage(0x03e7);// Show message
				}
			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.sendEmptyMessage(0x03e7);// Show message
			}
		}
	};

	/**
	 * Final step. It maps the device language to "de", "fr" or "en", looks up that code's id among
	 * the loaded locales, and loads the fields for that id.
	 */
	Runnable ticketFieldsTask = new Runnable() {
		@Override
		public void run() {
			try {
				ticketFields = new ArrayList<TicketField>();
				contactFields = new ArrayList<ContactField>();
				String language = null;
				// Any language other than German or French falls back to English. For example, a
				// device set to "es" looks up "en".
				if (Locale.getDefault().getLanguage().equals("de")) {
					language = "de";
				} else if (Locale.getDefault().getLanguage().equals("fr")) {
					language = "fr";
				} else{
					language = "en";
				}
				if (MyApplication.isDebug) {
					Log.e(TAG, "-------------------- Locale.getDefault().getLanguage() = "
							+ Locale.getDefault().getLanguage());
					Log.e(TAG, "-------------------- language = " + language);
				}
				
				int Locale_id;// 手机默认语言在此系统中的id
				// Used when no loaded locale has a matching code. Otherwise the first match wins
				// and the loop stops.
				Locale_id = 1;// 默认的id
				if (MyApplication.isDebug) {
					Log.e(TAG, "默认Locale_id = " + Locale_id);
					Log.e(TAG, "-------------------- localesAgent.size() = " + locales.size());
				}
				for (int j = 0; j < locales.size(); j++) {
					if (MyApplication.isDebug) {
						Log.e(TAG, "-------------------- locales.get(j).getLocaleCode() = "
								+ locales.get(j).getLocaleCode());
						Log.e(TAG, "-------------------- locales.get(j).getLocaleId() = "
								+ locales.get(j).getLocaleId());
					}
					if (locales.get(j).getLocaleCode().equals(language)) {
						Locale_id = locales.get(j).getLocaleId();
						if (MyApplication.isDebug) {
							Log.e(TAG, "取得Locale_id = " + Locale_id);
						}
						break;
					}
				}
				

				// On success, both field lists are taken from the service together, and message
				// 0x0400 only hides the progress dialog.
				boolean boo = zendeskService.loadTicketFields(Locale_id, dynamicContent);
				if (boo) {
					ticketFields = zendeskService.ticketFields;
					contactFields = zendeskService.contactFields;
					Message message = new Message();
					message.what = 0x0400;
					messageHandler.sendMessage(message);
				} else {
					messageHandler.sendEmptyMessage(0x03e7);// Show message
				}

			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.sendEmptyMessage(0x03e7);// Show message
			}
		}
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there.
	 * That makes it safe for the handler to touch views and dialogs that the worker threads must
	 * not touch.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Checked first, so no dialog is shown or thread started for a destroyed activity.
			if (destroyed) {
				return;
			}

			switch (msg.what) {
			case 0x03e7: // 999
				hideProgress();
				showMessage(getResources().getString(R.string.user_login_signin_toast_999),999);
				break;
			case 0x00d3:
				hideProgress();
				// A validation failure passes code 0, so the notice dialog leaves the screen open.
				showMessage( getResources().getString(R.string.notice_message), 0);
				break;
			case 0x0800:
				hideProgress();
				Bundle data = msg.getData();
				// ticketResult decides in showResult whether OK closes the screen.
				showResult(data.getString("messageStr"), data.getInt("ticketResult"));
				break;
			case 0x0400:
				hideProgress();
				break;
			case 0x0100:
				Log.e(TAG, " getLocalesAgentRunnable -----------------");
				// The chain moves on from the main thread: each success message starts a new
				// worker for the next step.
				new Thread(localesTask).start();
				break;
			case 0x0200:
				Log.e(TAG, " getTicketFieldsRunnable -----------------");
				new Thread(ticketFieldsTask).start();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
