/*
 * Runs an emailed-code second verification step. On creation it asks the server to send a code to
 * MyApplication.userName and starts a 60-second resend countdown. A hidden EditText collects the
 * typed digits and mirrors each one into six TextViews, and the verify button checks the code on a
 * worker thread. The worker threads do network calls and post numbered messages to MyHandler,
 * which runs on the main thread. It shows toasts or error dialogs, chains the host lookup and
 * result upload after a correct code, and finishes the activity on success. Back, from the button
 * or the hardware key, wipes the stored session and returns to the login screen.
 */
package com.ellelor.igluco.ui.secondVerification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.europeCloud.BackgroundCheckTimer;
import com.ellelor.igluco.net.europeCloud.MethodGetOTPand03Cert;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SecendVerifyBackModel;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.ui.signup.UserLoginActivity;
import com.ellelor.igluco.utils.ExitApplication;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.AppIDFactory;
import com.ellelor.igluco.utils.SharedPreferences.BaseSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TargetsUtils;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.MaterialDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brivaza.androidBg.start.R;

import retrofit2.Response;

/**
 * 二次验证页面
 * */
public class SecondVerificationActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backLayout;
	private RelativeLayout verifyLayout;
	private RelativeLayout editEmailLayout;
	private TextView userEmailText;
	private TextView resendText;
	private TextView problemText;
	private TextView youHaveLoggedText;
	private TextView anEmailText;
	private TextView emailText;
	private TextView[] codeViews;
	private String inputCode;
	/**
	 * Number of digit boxes, used to size codeViews and as the bound of the TextWatcher loop;
	 * initViews fills indexes 0 to 5 one by one, and the verify button compares against a literal
	 * 6.
	 */
	private static int codeLength = 6;
	private EditText codeEdit;
	private InputCompleteListener listener;
	private MaterialDialog dialog;

	/**
	 * Request code for starting ChangeUserEmailActivity; onActivityResult matches on it to show
	 * the new address and resend the code.
	 */
	private final int changeEmailRequestCode = 107;
	MyHandler handler;
	String nation = "";

	/**
	 * Stays true until the first countdown finishes or an email change returns; while it is true,
	 * handler message 100 shows no toast, so the automatic send from onCreate is silent.
	 */
	private boolean firstSend = true;
	/**
	 * Starts as NetManager's default api in onCreate; submitVerifyResult and SetEmailStatusTask
	 * replace it after pointing NetManager at the user's region host.
	 */
	RequestApi requestApi = null;

	/**
	 * 60000 ms total with 1000 ms ticks; the link shows whole seconds left, e.g. 45000 ms
	 * remaining prints the resend text followed by "45 s".
	 */
	final MyCountDownTimer resendTimer = new MyCountDownTimer(60000, 1000);
	/**
	 * Circle progress shown while a code check runs; handler cases 102 to 106 remove it.
	 */
	private Dialog progressDialog = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any worker thread starts, so their sendEmptyMessage calls always have a
		// target.
		handler = new MyHandler(this);

		// Region sent with the captcha request and uploaded as "region"; getStringExtra gives null
		// when the starting intent has no such extra.
		nation = getIntent().getStringExtra("nation");

		// 初始化请求
		requestApi = NetManager.getInstance().getRequestApi();

		// 初始化界面
		initViews();

		// 发送请求，请求验证码
		sendVerificationCode();
		// onTick makes the resend link unclickable, so it cannot be used until onFinish.
		resendTimer.start();
	}

	private void initViews() {
		setContentView(R.layout.activity_secondverification);


		// One box per digit, in order code1 to code6, so box i shows the i-th typed character.
		codeViews = new TextView[codeLength];
		codeViews[0] = (TextView) findViewById(R.id.code1);
		codeViews[1] = (TextView) findViewById(R.id.code2);
		codeViews[2] = (TextView) findViewById(R.id.code3);
		codeViews[3] = (TextView) findViewById(R.id.code4);
		codeViews[4] = (TextView) findViewById(R.id.code5);
		codeViews[5] = (TextView) findViewById(R.id.code6);

		codeViews[0].setTypeface(MyApplication.regularTypeface);
		codeViews[1].setTypeface(MyApplication.regularTypeface);
		codeViews[2].setTypeface(MyApplication.regularTypeface);
		codeViews[3].setTypeface(MyApplication.regularTypeface);
		codeViews[4].setTypeface(MyApplication.regularTypeface);
		codeViews[5].setTypeface(MyApplication.regularTypeface);

		userEmailText = (TextView) findViewById(R.id.user_email_txt);
		resendText = (TextView) findViewById(R.id.resend_txt);
		problemText = (TextView) findViewById(R.id.problem_txt);
		backLayout = (RelativeLayout) findViewById(R.id.back_rel);
		verifyLayout = (RelativeLayout) findViewById(R.id.verify_btn);
		editEmailLayout = (RelativeLayout) findViewById(R.id.edit_email);  // "change your email"

		codeEdit = (EditText) findViewById(R.id.code_edit);
		codeEdit.setCursorVisible(false);  // 输入内容由codeViews逐位显示
		youHaveLoggedText = (TextView)findViewById(R.id.you_have_logged_txt);
		anEmailText = (TextView)findViewById(R.id.an_email_txt);
		emailText = (TextView)findViewById(R.id.email);


		// The regular typeface is applied only when the language is not Spanish, Italian or
		// French; in those locales these six views keep their layout font.
		if(!(Locale.getDefault().getLanguage().equals("es"))
		&&!(Locale.getDefault().getLanguage().equals("it"))
		&&!(Locale.getDefault().getLanguage().equals("fr"))) {

			youHaveLoggedText.setTypeface(MyApplication.regularTypeface);
			anEmailText.setTypeface(MyApplication.regularTypeface);
			emailText.setTypeface(MyApplication.regularTypeface);
			userEmailText.setTypeface(MyApplication.regularTypeface);
			resendText.setTypeface(MyApplication.regularTypeface);
			problemText.setTypeface(MyApplication.regularTypeface);
		}
		// The address shown is MyApplication.userName, the same value passed to the
		// verification requests and used as the SpManager key.
		userEmailText.setText(MyApplication.userName);

		resendText.setAutoLinkMask(Linkify.ALL);
		resendText.setOnClickListener(this);
		problemText.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		verifyLayout.setOnClickListener(this);
		editEmailLayout.setOnClickListener(this);

		/**
		 * 状态为0时隐藏"change your email"链接，否则显示
		 * */
		if (UserSPUtil.getChangeEmailStatus(this) == 0) {
			editEmailLayout.setVisibility(View.GONE);
		} else {
			editEmailLayout.setVisibility(View.VISIBLE);
		}

		// The EditText is the only real input. After each edit this watcher re-reads the whole
		// text and redraws all six boxes, so deleting a digit also clears its box; e.g. the text
		// "12" gives boxes "1" and "2" followed by four empty ones.
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) { // 输入一个字符，就会调用一次
				inputCode = codeEdit.getText().toString();

				if (listener != null) {
					// Reports completion once the length reaches codeLength; characters past the
					// sixth are not drawn in any box.
					if (inputCode.length() >= codeLength) {
						listener.onCodeComplete();
					} else {
						listener.onCodeIncomplete();
					}
				}
				for (int i = 0; i < codeLength; i++) {
					if (i < inputCode.length()) {
						codeViews[i].setText(String.valueOf(inputCode.charAt(i)));  // 输一个就显示一个
					} else {
						codeViews[i].setText("");
					}
				}
			}
		});

	}

	/**
	 * 返回按钮
	 * 注销
	 * */
	private void logout() {

		// Background timers and the certificate are dropped first, then in-memory flags and hosts
		// are set back to their defaults.
		LoopControl.getInstance().cancelTimerLoop();
		BackgroundCheckTimer.getInstance().stopTimer();
		MethodGetOTPand03Cert.clearCertificate();

		MyApplication.isSamsungHealthConnected = false;
		MyApplication.isPushEnabled = false;
		MyApplication.apiHost = "https://api.glucose-cloud.example:443";
		MyApplication.backupApiHost = "https://api.glucose-cloud.example:443";
		MyApplication.isSingleUnit = false;
		MyApplication.isStripChangedToGdh = false;
		MyApplication.isStripChangedToGod = false;
		MyApplication.isDatabaseUpgraded = false;
		// 移除各种标记值，设置为默认值
		BaseSPUtil.clearMeterAndUserInfo();
		StripSPUtil.setStripType(SecondVerificationActivity.this, "");
		StripSPUtil.clearStripInfo(SecondVerificationActivity.this);
		UserSPUtil.resetMealtimeDefaults(SecondVerificationActivity.this);
		// These three host entries are keyed by MyApplication.userName, so they must be
		// cleared before userName is reset to "" further down.
		SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", "");
		SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", "");
		SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", "");
		DataBaseTools dBtools = new DataBaseTools(this);

		// The rest of the reset and the move to the login screen run only if deleteAllTableData
		// returns true; on false the activity stays open, with the steps above already applied.
		if (dBtools.deleteAllTableData()) {
			AppIDFactory appIDFactory = new AppIDFactory(this);
			appIDFactory.reset();
			SharedPreferences preferences = getSharedPreferences("uploadflag", Context.MODE_PRIVATE);
			// commit writes synchronously, so the flag is stored before the login screen starts.
			preferences.edit().putInt("flag", 0).commit();
			MyApplication.userName = "";
			UserSPUtil.setUserName(SecondVerificationActivity.this, "");
			MyApplication.password = "";
			MyApplication.currentUserId = 0;
			MyApplication.weekCount = 0;
			MyApplication.userAccount = "";
			Method.clearUserData(SecondVerificationActivity.this);
			TargetsUtils.resetGlucoseTargets();
			UserSPUtil.setProgressEndDate(this, "");
			UserSPUtil.setProgressStartDate(this, "");
			UserSPUtil.setProgressDateType(SecondVerificationActivity.this, 1);
			SharedPreferences.Editor push_editor = getSharedPreferences("notify_push", Context.MODE_PRIVATE).edit();
			push_editor.putInt("notifyStatus", 1);
			push_editor.commit();
			SharedPreferences.Editor strip_editor = getSharedPreferences("notify_strip", Context.MODE_PRIVATE).edit();
			strip_editor.putInt("notifyNum", 5);
			strip_editor.commit();
			MyApplication.bottleId = "";

			// 回到登录页面
			ExitApplication.getInstance().finishMainActivities();
			Intent intent = new Intent();
			MyApplication.hasNoReadings = false;
			intent.setClass(SecondVerificationActivity.this, UserLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 提交验证结果
	 * */
	private void submitVerifyResult() {
		// Runs off the main thread because Retrofit's execute() blocks. It makes two calls in
		// sequence: it fetches the service host list, then uploads status "1" to the region host.
		// Only a response1 resultMessage of "200" posts 103. A non-200 code, any other message, a
		// list size other than one, or an IOException posts 104, the error dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response<BasicModel<HostListModel>> response = requestApi.getServicesList
							(MyApplication.abgVersion).execute();
					if (response.code() == 200
							&& response.body().getResultMessage().equals("100")) {
						List<HostListModel> list = response.body().getReturnValue();
						// Exactly one entry is accepted. Its cn, us and eu hosts are stored for
						// this user under slots 0, 1 and 2, and SpCloudUtil.getStripRegionHost
						// then supplies the host given to NetManager.
						if (list.size() == 1) {
							SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", list.get(0).getCn());
							SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", list.get(0).getUs());
							SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", list.get(0).getEu());

							NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
							// Fetched again after setHost; the upload below uses this new instance
							// instead of the one built in onCreate.
							requestApi = NetManager.getInstance().getRequestApi();
							try {
							Map<String, String> params = new HashMap<>();
							params.put("region", nation);
							params.put("status", "1");
								// Unlike SetEmailStatusTask, this upload also sends the device id.
								params.put("deviceid",NetTools.getDeviceId(SecondVerificationActivity.this));
							Response<SecendVerifyBackModel> response1 = requestApi.uploadSecondVerifyResult(MyApplication.accessToken
									, MyApplication.userName, params).execute();
							if(response1.code() == 200) {
								if (response1.body().getResultMessage().equals("200")) {
									handler.sendEmptyMessage(103);
								} else {
									handler.sendEmptyMessage(104);
								}
							} else {
								handler.sendEmptyMessage(104);
							}
							} catch(IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(104);
							}
						} else {
							handler.sendEmptyMessage(104);
						}
					} else {
						handler.sendEmptyMessage(104);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(104);
				}
			}
		}).start();
	}

	/**
	 * 发送验证码
	 * */
	private void sendVerificationCode() {
		// Sends the code request in the device language. Only result 100 posts message 100; other
		// results produce no message, and exceptions are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CommCloudUserV5 commCloudUserV5 = new CommCloudUserV5(SecondVerificationActivity.this);
				try {
					int backResult = commCloudUserV5.getVerifyCaptcha(MyApplication.userName, nation, Locale.getDefault().getLanguage());//发送验证码
					if(backResult == 100) {
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showLoading() {
		// Dismisses any earlier progress dialog first, so only the newest one is referenced by
		// progressDialog.
		DialogControl.removeDialog(progressDialog);
		progressDialog = DialogControl.createCircleProgressDialog(SecondVerificationActivity.this);
	}

	/**
	 * 比较验证码
	 * */
	private void checkCode(final String code) {
		// A verifyCaptcha result of 100 posts 101, which makes the handler start
		// submitVerifyResult. Any other result, or an exception, posts 102, the wrong-code dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CommCloudUserV5 commCloudUserV5 = new CommCloudUserV5(SecondVerificationActivity.this);
				try {
					int backResult = commCloudUserV5.verifyCaptcha(MyApplication.userName, code);//发送
					if(backResult == 100) {
						handler.sendEmptyMessage(101);
					} else {
						handler.sendEmptyMessage(102);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(102);
				}
			}
		}).start();
	}

	/**
	 * 修改邮箱返回后重新发送验证码
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns act; a cancelled email change leaves the current countdown
		// running.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case changeEmailRequestCode:
					// The address shown is MyApplication.userName as it stands after the change
					// screen. The timer is cancelled and restarted, so the countdown begins again
					// from 60 s.
					userEmailText.setText(MyApplication.userName);
					sendVerificationCode();
					resendTimer.cancel();
					resendTimer.start();  //  启动refresh timer

					// Cleared so that message 100 from this send shows the confirmation toast.
					firstSend = false;
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Leaving by the back button logs out, the same as the hardware back key in onKeyDown.
			case R.id.back_rel: {
				logout();
			}
			break;
			case R.id.edit_email: {
				Intent toEditEmail = new Intent();
				toEditEmail.setClass(SecondVerificationActivity.this, ChangeUserEmailActivity.class);
				toEditEmail.putExtra("fromWhere", MyApplication.fromSecondVerification);
				startActivityForResult(toEditEmail, changeEmailRequestCode);
			}
			break;
			case R.id.resend_txt: {
				sendVerificationCode();
				// Reached only after onFinish has made the link clickable; restarting the timer
				// disables the link again for 60 s.
				resendTimer.start();
			}
			break;
			case R.id.problem_txt: {
				startActivity(new Intent(SecondVerificationActivity.this, ProblemSecondVerificationActivity.class));
			}
			break;
			case R.id.verify_btn: {
				String code = codeEdit.getText().toString();
				// Any length other than 6 shows the dialog without a network call, e.g. "12345"
				// never reaches checkCode.
				if (code.length()==6) {
					showLoading();
					checkCode(code);
				} else {
					// 验证码不是6位时的提示
					dialog = new MaterialDialog(this);
					dialog.setTitleText(getResources().getString(R.string.user_login_proDia_title));
					dialog.setMessageText(getResources().getString(R.string.verify_code_not_6));
					dialog.addFirstButtonText(getResources().getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setFirstButtonTextColor(Color.parseColor("#4b78ff"));
					dialog.show();
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Drives the resend link. During ticks the link is unclickable, light blue, and shows the
	 * seconds left; on finish it becomes white, underlined and clickable.
	 */
	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 这里会在刷新结束之后，改变文字颜色
			resendText.setText((getResources().getString(R.string.resend)));
			resendText.setTextColor(Color.parseColor("#ffffff"));
			resendText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			resendText.getPaint().setAntiAlias(true);//抗锯齿
			resendText.setClickable(true);
			// Finishing the first countdown also ends the silent period, so later resend
			// confirmations show a toast.
			firstSend = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			resendText.setClickable(false);
			resendText.setText((getResources().getString(R.string.resend) + " " + millisUntilFinished / 1000 +" s"));  // 显示秒
			resendText.setTextColor(Color.parseColor("#91cdee"));
			// Setting the paint flags replaces the underline flag set in onFinish, so the text is
			// not underlined while counting.
			resendText.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Callback for full or partial code entry; the watcher calls it only when listener is
	 * non-null.
	 */
	public interface InputCompleteListener {
		void onCodeComplete();

		void onCodeIncomplete();
	}

	/**
	 * 处理验证跳转
	 */
	static class MyHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while messages are pending;
		 * handleMessage drops any message once the activity is gone.
		 */
		private final WeakReference <SecondVerificationActivity> activityRef;

		public MyHandler(SecondVerificationActivity inActivity) {
			activityRef = new WeakReference<> (inActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			final SecondVerificationActivity activity = activityRef.get();
			if(activity == null) {
				return;
			}
			// Messages: 100 means a code was sent; 101 means the code was correct and the result
			// upload starts; 102, 104 and 106 dismiss the progress dialog and show the
			// verify-code-error dialog; 103 and 105 store second-verify status 0 and finish. 105
			// and 106 come from SetEmailStatusTask.
			switch(msg.what) {
				case 100:
				// 首次发送时不显示Toast
					if (!activity.firstSend) {
						Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.a_new_verification)+ " " + (MyApplication.userName),Toast.LENGTH_LONG);
						toast.show();
					}
				break;

				case 101:
					activity.submitVerifyResult();
				break;
				case 102: // 验证码错误的提示框
					DialogControl.removeDialog(activity.progressDialog);
					activity.dialog = new MaterialDialog(activity);
					activity.dialog.setTitleText(activity.getResources().getString(R.string.user_login_proDia_title));
					activity.dialog.setMessageText(activity.getResources().getString(R.string.verify_code_error));
					activity.dialog.addFirstButtonText(activity.getResources().getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.dialog.dismiss();
						}
					});
					activity.dialog.setFirstButtonTextColor(Color.parseColor("#4b78ff"));
					activity.dialog.show();
				break;
				case 103:
					// 代表验证成功，可以正常登录了。
					UserSPUtil.setSecondVerifyStatus(activity, 0);
					DialogControl.removeDialog(activity.progressDialog);
					activity.finish();
				break;
				case 104:
					DialogControl.removeDialog(activity.progressDialog);
					activity.dialog = new MaterialDialog(activity);
					activity.dialog.setTitleText(activity.getResources().getString(R.string.user_login_proDia_title));
					activity.dialog.setMessageText(activity.getResources().getString(R.string.verify_code_error));
					activity.dialog.addFirstButtonText(activity.getResources().getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.dialog.dismiss();
						}
					});
					activity.dialog.setFirstButtonTextColor(Color.parseColor("#4b78ff"));
					activity.dialog.show();
					break;
				case 105:
					// 代表验证成功，可以正常登录了。
					UserSPUtil.setSecondVerifyStatus(activity, 0);
					DialogControl.removeDialog(activity.progressDialog);
					activity.finish();
					break;
				case 106:
					DialogControl.removeDialog(activity.progressDialog);
					activity.dialog = new MaterialDialog(activity);
					activity.dialog.setTitleText(activity.getResources().getString(R.string.user_login_proDia_title));
					activity.dialog.setMessageText(activity.getResources().getString(R.string.verify_code_error));
					activity.dialog.addFirstButtonText(activity.getResources().getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.dialog.dismiss();
						}
					});
					activity.dialog.setFirstButtonTextColor(Color.parseColor("#4b78ff"));
					activity.dialog.show();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key runs the same full logout as the back button.
			logout();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
