/*
 * Runs the screen where a user types an email and password to bind an existing cloud account, then
 * carries them through login and profile sync to the next screen. Each network step runs on its
 * own thread and reports an integer result code to uiHandler on the main thread. That handler
 * either starts the next step or shows a dialog, and it re-enables the inputs. The steps run in a
 * fixed order: bindRunnable (100 becomes 103), thirdPartyRunnable (663 or 666), loginRunnable (its
 * code, 100 on the success path), then syncRunnable (665, 4096, 555 or an error). The shared state
 * lives in MyApplication statics (tokens, host, user name, password) and in the input fields,
 * which every thread reads directly.
 */
package com.ellelor.igluco.ui.signup;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Unit;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.net.CommCloudBottleV5;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.ThirdDataTransmation;
import com.ellelor.igluco.net.data.BottleInfo;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.afterRegister.SignUpActivity;
import com.ellelor.igluco.ui.settings.about.TermsOfUseActivity;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TestDate;
import com.ellelor.igluco.utils.view.InputMethodLayout;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import brivaza.androidBg.start.R;

public class User_Bind_Creat extends BaseActivityCommon implements
		View.OnClickListener {

	private RelativeLayout backLayout;
	private TextView loginText;
	/**
	 * Bound to the same view id as signUpEmailInput, so both fields always hold the same text; the
	 * bind, login and sync steps read this one, while showSignUpDialog reads the other.
	 */
	private EditText accountInput;
	private EditText passwordInput;
	/**
	 * Acts as the submit button: its click calls attemptBind. It is disabled while a request is in
	 * flight and re-enabled by almost every handler code.
	 */
	private RelativeLayout loginLayout;
	private TextView getStartText;
	private EditText signUpEmailInput;
	private EditText signUpPasswordInput;
	private View emailIcon;
	private View passwordIcon;
	/**
	 * Reports keyboard state changes as integers; onCreate reacts only to -3 and -2.
	 */
	private InputMethodLayout inputMethodLayout;
	private TextView registerText;

	/**
	 * Holds only the newest dialog. Each show method replaces it, and the OK listeners dismiss
	 * through this field, so they close whichever dialog was created last.
	 */
	private MaterialDialog materialDialog;

	/**
	 * Created in attemptBind and left on screen through the bind, transfer, verify and sync steps.
	 * Codes 663, 100 and 103 leave it open; the other handled codes dismiss it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Nickname from the downloaded profile. When it is empty, the local part of the email replaces
	 * it before it is sent as the "Name" extra.
	 */
	private String userName = "";
	/**
	 * Stays 0 until syncRunnable's complete-profile branch copies the value it passes to setUserId
	 * into it; it is sent as the "ID" extra.
	 */
	private int userId = 0;

	/**
	 * The names are crossed: syncThread runs loginRunnable (code 663) and loginThread runs
	 * syncRunnable (code 100).
	 */
	private Thread syncThread, loginThread;

	/**
	 * Captured at construction time; it is the activity itself and is passed to helpers that run
	 * off the main thread.
	 */
	private Context context = User_Bind_Creat.this;

	/**
	 * Set to true just before each jump to another screen and cleared in onResume; this shown code
	 * never reads it.
	 */
	private boolean launchingNext = false;
	/**
	 * Transfers data under the current session token and user name, then posts 663 on success so
	 * the login check starts, or 666 so a login error dialog appears.
	 */
	Runnable thirdPartyRunnable = new Runnable() {

		@Override
		public void run() {
			ThirdDataTransmation thirdDataTransmation = new ThirdDataTransmation(
					context);
			if (thirdDataTransmation.transferData(MyApplication.sessionToken,
					MyApplication.userName)) {

				uiHandler.sendEmptyMessage(663);
			} else {
				uiHandler.sendEmptyMessage(666);
			}

		}
	};
	/**
	 * Used as the log tag for debug output.
	 */
	private String className = getClass().getName();
	/**
	 * Built with the no-argument constructor while the activity is being created on the main
	 * thread, so it runs on the main Looper. Background runnables post codes here so that all view
	 * and dialog changes happen on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each code either chains to the next network step (103, 663, 100) or ends the flow.
			// Ending the flow dismisses the progress dialog, re-enables the three inputs and shows
			// a message built from a string resource plus the code.
			switch (msg.what) {
			case 299: {
				// Skips dismissing once the activity is finishing, for example after a result
				// arrives late while the screen is closing.
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				// Re-enables the inputs that attemptBind disabled, so the user can correct them
				// and try again.
				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				// showLoginErrorDialog appends the code, so the text reads like "<message> (299)",
				// and its OK button opens UserLoginActivity.
				showLoginErrorDialog(getResources().getString(
						R.string.user_login_signin_toast_999), 299);

				break;
			}

			case 404: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showLoginErrorDialog(getResources().getString(
						R.string.user_login_signin_toast_000), 404);

				break;
			}
			// 同一服务器连接失败
			case 409: {

				// Uses showErrorDialog, whose OK button only closes the dialog and keeps the user
				// on this screen.
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog(
						getResources().getString(R.string.same_server_faild),
						409);
				break;
			}
			// Shows the same message as 299 and 999; only the code suffix differs.
			case 500: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}
				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showLoginErrorDialog(getResources().getString(
						R.string.user_login_signin_toast_999), 500);
				break;
			}
			// Posted by syncRunnable just before it opens SignUpActivity for an incomplete
			// profile, so it only cleans up and shows no dialog.
			case 555: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}
				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				break;
			}
			// The transfer succeeded. Login verification starts here, and the progress dialog
			// stays up for it.
			case 663: {

				syncThread = new Thread(loginRunnable);
				syncThread.start();
				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				break;
			}
			// Sync finished with a nonzero sport level. The dialog's OK button opens MainActivity
			// and finishes this screen.
			case 665: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}
				showMainDialog(getResources()
						.getString(R.string.link_time_reminder));
				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				break;
			}

			// The transfer step failed.
			case 666: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}
				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showLoginErrorDialog(getResources().getString(
						R.string.user_login_signin_toast_000), 666);
				break;
			}
			// Reached when any runnable throws. loginRunnable and syncRunnable also save the stack
			// trace in MyApplication.lastStackTrace first.
			case 999:
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}
				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showLoginErrorDialog(getResources().getString(
						R.string.user_login_signin_toast_999), 999);
				break;
			// Sync finished with sport level 0. The dialog's OK button opens SignUpActivity with
			// the entered credentials.
			case 4096: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}
				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showSignUpDialog(getResources().getString(
						R.string.user_contry_notice));
				break;
			}

			// Verification passed, so the entered account and password become the app-wide user
			// name and password before the profile sync starts. The progress dialog stays open.
			case 100: {

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				// The assignment inside the argument updates MyApplication.userName and the saved
				// preference with the same string.
				UserSPUtil.setUserName(User_Bind_Creat.this, MyApplication.userName = accountInput.getText()
						.toString());
				MyApplication.password = passwordInput.getText().toString();
				loginThread = new Thread(syncRunnable);
				loginThread.start();
				break;
			}
			case 101: {// 网络异常
				// Posted by attemptBind when no network is available, so that case goes through
				// the same cleanup as server errors.
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);

				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_902), 101);

				break;
			}
			// Shows the 901 message with code 102; showErrorDialog keeps the user on this screen.
			case 102: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_901), 102);

				break;
			}
			case 103:// 绑定第三方
				// The bind call returned 100; the transfer step runs next on its own thread.
				new Thread(thirdPartyRunnable).start();
				break;
			// Uses the register-screen string for 201 rather than a login string.
			case 201: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}
				showErrorDialog(
						getResources().getString(
								R.string.user_register1_signin_toast_201), 201);

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);

				break;
			}
			// Codes 202, 203 and 204 all show the same 204 message and differ only in the appended
			// code.
			case 202: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);

				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_204), 202);
				break;
			}
			case 203: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_204), 203);

				break;
			}
			case 204: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_204), 204);
				break;
			}
			// Codes 205, 206, 207 and 209 each have their own string resource.
			case 205: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_205), 205);

				break;
			}
			case 206: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_206), 206);

				break;
			}
			case 207: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_207), 207);

				break;
			}
			// Reached when verifyAccount returned 208 on both its first call and its one retry.
			case 208: {

				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_000), 208);
				break;
			}
			case 209: {

				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_209), 209);
				break;
			}

			// Codes 411 (unit sync failed) and 412 (profile not saved locally) come from
			// syncRunnable after the cloud download succeeded.
			case 411: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);

				showLoginErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_000), 411);
				break;
			}
			case 412: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}
				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showLoginErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_000), 412);
				break;
			}
			// Codes 414 and 415 share the generic 000 message and send the user to the login
			// screen on OK.
			case 414: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showLoginErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_000), 414);
				break;
			}
			case 415: {

				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showLoginErrorDialog(
						getResources().getString(
								R.string.user_login_signin_toast_000), 415);
				break;
			}

			// Any unlisted code, including one forwarded unchanged from the server calls, is shown
			// as the bare number. Passing 0 keeps showErrorDialog from appending it a second time.
			default: {
				if (progressDialog != null && progressDialog.isShowing()
						&& !isFinishing()) {
					progressDialog.dismiss();
				}

				accountInput.setEnabled(true);
				passwordInput.setEnabled(true);
				loginLayout.setEnabled(true);
				showErrorDialog("" + msg.what, 0);
				break;
			}

			}
			// Runs after every case; the base Handler implementation has no effect here.
			super.handleMessage(msg);
		}

	};

	/**
	 * Runs off the main thread, started by attemptBind. It reads the two input fields directly,
	 * and they are disabled at that point so their text cannot change mid-request.
	 */
	Runnable bindRunnable = new Runnable() {

		@Override
		public void run() {
			CommCloudUserV5 commCloudUserV5 = new CommCloudUserV5(
					User_Bind_Creat.this);
			try {
				// Sends the session token, the entered credentials, the current app user name and
				// the fallback host list, with a trailing flag of 1.
				int back = commCloudUserV5.bindThirdParty(
						MyApplication.sessionToken,
						accountInput.getText().toString(),
						passwordInput.getText().toString(),
						MyApplication.userName,
						MyApplication.fallbackApiHosts, 1);
				// Success is remapped to 103 because code 100 in the handler means "login
				// verified" and would skip the transfer step.
				if (back == 100) {
					uiHandler.sendEmptyMessage(103);
				} else {
					uiHandler.sendEmptyMessage(back);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes the generic 999 error.
				uiHandler.sendEmptyMessage(999);
			}
		}
	};

	/**
	 * Started by code 663. It restores any stored tokens and region host for the entered account,
	 * then asks the cloud to verify the credentials.
	 */
	Runnable loginRunnable = new Runnable() {

		@Override
		public void run() {
			if (MyApplication.isDebug) {
				AndonLogUtils.logInfo(className, "登陆校验");
			}
			CommCloudUserV5 commCloudUserV5 = new CommCloudUserV5(
					User_Bind_Creat.this);
			// Stays 404 if the token query returns a null cursor, so the user sees the generic
			// login error.
			int back = 404;
			try {

				DataBaseTools base = new DataBaseTools(User_Bind_Creat.this);

				// Single quotes in the account are doubled before it goes into the WHERE text; for
				// example, o'ne becomes o''ne, which keeps the literal intact.
				Cursor c_userToken = base.selectData(
						"TB_USERTOKEN", null,
						"iHealthID == '"
								+ accountInput.getText().toString()
										.replace("'", "''") + "'");
				// The backup host is the default. It is replaced only when a stored token row
				// supplies a RegionHost.
				MyApplication.apiHost = MyApplication.backupApiHost;
				if (c_userToken != null) {
					try {
					if (c_userToken.getCount() > 0) {

						// Only the first matching row is used if several share the same account.
						c_userToken.moveToFirst();
						MyApplication.accessToken = c_userToken.getString(c_userToken
								.getColumnIndex("AccessToken"));

						MyApplication.refreshToken = c_userToken
								.getString(c_userToken
										.getColumnIndex("RefreshToken"));
						MyApplication.apiHost = c_userToken.getString(c_userToken
								.getColumnIndex("RegionHost"));

						// The tokens and host set just above are static and shared, so
						// verifyAccount can read them from MyApplication.
						back = commCloudUserV5.verifyAccount(
								accountInput.getText().toString(),
								passwordInput.getText().toString(), 0);
						if (MyApplication.isDebug) {
							AndonLogUtils.logInfo(className, "cloud_back_1 = "
									+ back);
						}
						// A 208 result gets exactly one retry; a second 208 is posted as is and
						// shows the toast_000 error.
						if (back == 208) {

							back = commCloudUserV5.verifyAccount(
									accountInput.getText().toString(),
									passwordInput.getText().toString(), 0);
						}

					} else {
						// No stored row exists, so verification runs against the backup host with
						// whatever tokens MyApplication already holds.
						back = commCloudUserV5.verifyAccount(
								accountInput.getText().toString(),
								passwordInput.getText().toString(), 0);
						if (MyApplication.isDebug) {
							AndonLogUtils.logInfo(className, "cloud_back_2 = "
									+ back);
						}
						if (back == 208) {

							back = commCloudUserV5.verifyAccount(
									accountInput.getText().toString(),
									passwordInput.getText().toString(), 0);
						}

					}
					} finally {
						// The cursor is closed on every path, including when verifyAccount throws;
						// the outer catch then still posts 999.
						c_userToken.close();
					}
				}

				if (MyApplication.isDebug) {
					AndonLogUtils.logError(className, "发送消息：" + back);
				}
				// Posts the verify result as is: 100 starts the sync, and anything else is shown
				// as an error.
				uiHandler.sendEmptyMessage(back);

			} catch (Exception e) {
				e.printStackTrace();
				MyApplication.lastStackTrace = Method.stackTraceString(e);
				uiHandler.sendEmptyMessage(999);
			}
		}
	};

	/**
	 * Started by code 100. It downloads the profile and either sends an incomplete profile to
	 * SignUpActivity, or saves the profile, bottle data and units locally and then picks the next
	 * dialog.
	 */
	Runnable syncRunnable = new Runnable() {

		@Override
		public void run() {
			CommCloudUserV5 commCloudUserV5 = new CommCloudUserV5(
					User_Bind_Creat.this);
			CommCloudBottleV5 commCloudBottle = new CommCloudBottleV5(
					User_Bind_Creat.this);

			try {
				// Uses the user name and access token set by the handler and loginRunnable.
				int userBack = commCloudUserV5.downloadUser(
						MyApplication.userName, MyApplication.accessToken);
				if (MyApplication.isDebug) {
					AndonLogUtils.logInfo(className, userBack + "");
				}
				if (userBack == 100) {
					if (MyApplication.isDebug) {
						AndonLogUtils.logInfo(className, "同步用户数据成功");
					}
					// Kept in the field so that both this runnable and showSignUpDialog can fall
					// back to the email prefix when it is empty.
					userName = commCloudUserV5.userNetData.nickname;
					if (MyApplication.isDebug) {
						AndonLogUtils.logError(className, "userinfoname=="
								+ userName);
					}
					// The profile counts as incomplete if the nickname is empty, if any listed
					// field turns into an empty string, or if age or weight holds the -1 marker.
					// For example, age == -1 sends the user to SignUpActivity.
					if (commCloudUserV5.userNetData.nickname.equals("")
							|| (commCloudUserV5.userNetData.diabetesType + "")
									.equals("")
							|| (commCloudUserV5.userNetData.age + "")
									.equals("")
							|| (commCloudUserV5.userNetData.weightKg + "")
									.equals("")
							|| (commCloudUserV5.userNetData.birthday + "")
									.equals("")
							|| commCloudUserV5.userNetData.age == -1
							|| commCloudUserV5.userNetData.weightKg == -1.0) {
						if (MyApplication.isDebug) {
							AndonLogUtils.logInfo(className, "数据缺缺缺");
						}
						// Clears the progress dialog and re-enables the inputs on the main thread
						// before the screen is replaced.
						uiHandler.sendEmptyMessage(555);
						Intent intent = new Intent();
						intent.setClass(User_Bind_Creat.this,
								SignUpActivity.class);
						launchingNext = true;

						Bundle bundle = new Bundle();
						// Marks the launch source for SignUpActivity and passes along the
						// credentials, display name and ID.
						bundle.putInt("fromWhichActivity", 14);
						bundle.putString("iHealthID", accountInput.getText()
								.toString());
						bundle.putString("Password", passwordInput.getText()
								.toString());
						// The name falls back to the text before the first "@"; for example,
						// "name@host" gives "name".
						if (userName.equals("")) {
							userName = accountInput.getText()
									.toString().split("@")[0];
							if (MyApplication.isDebug) {
								AndonLogUtils
										.logError(
												className,
												"----------------------用户name为空，默认取邮箱名--------------------------------");
							}
						}
						bundle.putString("Name", userName);

						// Still the field's current value, which is 0 on a first pass because
						// userId is set only in the else branch below.
						bundle.putInt("ID", userId);

						intent.putExtras(bundle);
						startActivity(intent);
						// This screen is finished so that back navigation from the sign-up screen
						// does not return here.
						User_Bind_Creat.this.finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					} else {
						// Stays false unless the add or update below succeeds. If it stays false,
						// code 412 is posted.
						boolean ret = false;
						Data_TB_UserInfo userInfo = new Data_TB_UserInfo();
						userInfo.setUserName(accountInput.getText()
								.toString());
						MyApplication.displayName = userInfo.getUserName();
						userInfo.setPassWord(passwordInput.getText()
								.toString());
						// Whatever is passed to setUserId is also stored in userId for the "ID"
						// extra of later screens.
						userInfo.setUserId(commCloudUserV5.userNetData.gender);
						userId = commCloudUserV5.userNetData.gender;
						userInfo.setBirthDay(commCloudUserV5.userNetData.birthday);
						// Only the first entry is used as the email; an empty array stores "".
						String[] email = commCloudUserV5.userNetData.records;
						if (email.length > 0) {
							userInfo.setEmail(email[0]);
							if (MyApplication.isDebug) {
								AndonLogUtils.logDebug(className,
										"Email = " + userInfo.getEmail());
							}
						} else {
							userInfo.setEmail("");
						}
						userInfo.setGender(commCloudUserV5.userNetData.diabetesType);
						userInfo.setIsSporter(commCloudUserV5.userNetData.heightCm);
						userInfo.setName(commCloudUserV5.userNetData.nickname);
						userInfo.setHeight(commCloudUserV5.userNetData.age);
						userInfo.setWeight(commCloudUserV5.userNetData.weightKg);
						userInfo.setNation(commCloudUserV5.userNetData.email);
						userInfo.setLanguage(commCloudUserV5.userNetData.phone);
						userInfo.setUserCloud(commCloudUserV5.userNetData.unitType);
						userInfo.setTS(commCloudUserV5.userNetData.lastSyncTime);
						// The logo file name is the logo version plus ".png"; for example, version
						// 3 gives "3.png". The same version is also stored as the logo timestamp.
						userInfo.setLogo(commCloudUserV5.userNetData.logo.logoVersion
								+ ".png");
						userInfo.setLogoTS(commCloudUserV5.userNetData.logo.logoVersion);
						userInfo.setActivityLevel(commCloudUserV5.userNetData.status);
						// An avatar is saved only when the profile has a logo URL; the result is
						// only logged.
						if (!commCloudUserV5.userNetData.logo.logoUrl.equals("")) {

							boolean getAvatar = Method.saveAvatar(
									context,
									commCloudUserV5.userNetData.logo.logoUrl,
									"" + commCloudUserV5.userNetData.logo.logoVersion);
							if (MyApplication.isDebug) {
								AndonLogUtils.logDebug(className, "头像设置成功 = "
										+ getAvatar);
							}
						}

						// Remember-password and auto-login are both switched on for every bound
						// account.
						userInfo.setIsRememberPassword(1);
						userInfo.setAntoLogin(1);
						userInfo.setLastTime(TestDate.formatDate(new Date()));
						userInfo.setTimeZone(Method.getTimeZoneOffset() + "");
						userInfo.setUserNation(commCloudUserV5.userNetData.remark);

						// Builds the SET clause for the update path. Text columns are quoted with
						// embedded quotes doubled, for example Name='O''Hara'; numeric columns are
						// written bare; the final item has no trailing comma.
						StringBuffer buffer = new StringBuffer();
						buffer.append("UserName"
								+ "='"
								+ userInfo.getUserName().replace("'", "''")
								+ "' ,");
						buffer.append("PassWord"
								+ "='"
								+ userInfo.getPassWord().replace("'", "''")
								+ "' ,");
						buffer.append("UserId" + "="
								+ userInfo.getUserId() + " ,");
						buffer.append("BirthDay"
								+ "=" + userInfo.getBirthDay() + " ,");
						buffer.append("Email"
								+ "='" + userInfo.getEmail().replace("'", "''")
								+ "' ,");
						buffer.append("Gender" + "="
								+ userInfo.getGender() + " ,");
						buffer.append("IsSporter"
								+ "=" + userInfo.getIsSporter() + " ,");
						buffer.append("Name" + "='"
								+ userInfo.getName().replace("'", "''") + "' ,");
						buffer.append("Height" + "="
								+ userInfo.getHeight() + " ,");
						buffer.append("Weight" + "="
								+ userInfo.getWeight() + " ,");
						buffer.append("Nation"
								+ "='" + String.valueOf(userInfo.getNation()).replace("'", "''") + "' ,");
						buffer.append("Language"
								+ "='" + String.valueOf(userInfo.getLanguage()).replace("'", "''") + "' ,");
						buffer.append("UserCloud"
								+ "=" + userInfo.getUserCloud() + " ,");
						buffer.append("TS" + "="
								+ userInfo.getTS() + " ,");
						buffer.append("Logo" + "='"
								+ String.valueOf(userInfo.getLogo()).replace("'", "''") + "' ,");
						buffer.append("LogoTS" + "="
								+ userInfo.getLogoTS() + " ,");
						buffer.append("ActivityLevel"
								+ "=" + userInfo.getActivityLevel() + ",");
						buffer.append("IsRememberPassword"
								+ "=" + userInfo.getIsRememberPassword() + ",");
						buffer.append("AntoLogin"
								+ "=" + userInfo.getAntoLogin() + ",");
						buffer.append("LastTime"
								+ "='" + userInfo.getLastTime() + "',");
						buffer.append("TimeZone"
								+ "='" + userInfo.getTimeZone() + "',");
						buffer.append("User_NationChoose"
								+ "='" + String.valueOf(userInfo.getUserNation()).replace("'", "''") + "'");

						DataBaseTools dataBaseTools = new DataBaseTools(
								User_Bind_Creat.this);
						Data_TB_UserInfo data_TB_UserInfo = userInfo;
						String value = "UserName"
								+ "='"
								+ data_TB_UserInfo.getUserName().replace("'",
										"''") + "'";
						// Looks for an existing local row for this account to decide between
						// inserting and updating.
						Cursor userInfoCursor = dataBaseTools.selectData(
								"TB_UserInfo", null, value);
						if (userInfoCursor != null) {
							if (userInfoCursor.getCount() == 0) {
								if (MyApplication.isDebug) {
									AndonLogUtils
											.logError(
													className,
													"----------------------不存在用户信息，执行添加--------------------------------");
								}

								// The table goes through deleteData before the new row is added.
								dataBaseTools.deleteData("TB_UserInfo");
								ret = dataBaseTools.addData(
										"TB_UserInfo",
										data_TB_UserInfo);
							} else {
								if (MyApplication.isDebug) {
									AndonLogUtils
											.logError(
													className,
													"----------------------已经存在用户信息，执行更新--------------------------------");
								}
								// The update matches on the same UserName condition that the
								// lookup used.
								ret = dataBaseTools.updateData(
										"TB_UserInfo", value,
										buffer.toString());
							}
							// If the cursor is null, neither branch runs, ret stays false, and the
							// flow ends with 412.
							userInfoCursor.close();
						}

						// The bottle query is sent with bottle id "0".
						BottleInfo bottleInfo = new BottleInfo();
						bottleInfo.setBottleId("0");
						userBack = commCloudBottle.queryBottle(
								accountInput.getText().toString(),
								MyApplication.accessToken, bottleInfo);

						if (userBack == 100) {
							if (MyApplication.isDebug) {
								AndonLogUtils
										.logInfo(className, "首次登陆 查云成功 bottleid :"
												+ commCloudBottle.bottleData
														.getBottledId());
								AndonLogUtils
										.logInfo("StripManager",
												"首次登陆 查云成功 开瓶 日期 :"
														+ commCloudBottle.bottleData
																.getOpenDate());
								AndonLogUtils
										.logInfo("StripManager",
												"首次登陆 查云成功 云上二维码:"
														+ commCloudBottle.bottleData
																.getStripCode());
								AndonLogUtils
										.logInfo("StripManager",
												"首次登陆 查云成功 剩余试条数:"
														+ commCloudBottle.bottleData
																.getStripLeft());
							}

							boolean saveDataBase = false;
							// A null WHERE means any existing bottle row leads to an update
							// instead of an insert.
							Cursor bottleCursor = dataBaseTools.selectData(
									"TB_BottleInfo", null,
									null);
							if (bottleCursor != null) {
								if (bottleCursor.getCount() == 0) {
									if (MyApplication.isDebug) {
										AndonLogUtils
												.logError(
														className,
														"----------------------不存在BOTTLEINFO，执行添加--------------------------------");
									}
									saveDataBase = dataBaseTools.addData(
											"TB_BottleInfo",
											commCloudBottle.bottleData);
								} else {
									if (MyApplication.isDebug) {
										AndonLogUtils
												.logError(
														className,
														"----------------------已经存在BOTTLEINFO，执行更新--------------------------------");
									}
									saveDataBase = dataBaseTools
											.updateBottleInfoData(
													"TB_BottleInfo",
													commCloudBottle.bottleData);
								}
								bottleCursor.close();
							}
							// The bottle save result is only logged; a failed bottle save does not
							// stop the login.
							if (saveDataBase) {
								if (MyApplication.isDebug) {
									AndonLogUtils.logInfo(className,
											"数据库保存成功");
								}
							}

						} else {
							// A failed bottle query is also only logged, and the flow continues to
							// the unit sync.
							if (MyApplication.isDebug) {
								AndonLogUtils.logInfo(className, "查云失败");
							}
						}

						// From here on the flow runs only if the user profile row was saved.
						if (ret) {
							MyApplication.userName = accountInput.getText()
									.toString();
							UserSPUtil.setUserName(User_Bind_Creat.this, MyApplication.userName);

							// Writes the bottle id and strip code into the user row. This runs
							// even when the bottle query failed, in which case it uses whatever
							// bottleData holds, and String.valueOf turns null into "null".
							dataBaseTools
									.updateData(
											"TB_UserInfo",
											"UserName"
													+ " = '"
													+ MyApplication.userName
															.replace("'", "''")
													+ "'",
											"bottleID"
													+ "='"
													+ String.valueOf(commCloudBottle.bottleData
															.getBottledId()).replace("'", "''")
													+ "',"
													+ "StripCode"
													+ "= '"
													+ String.valueOf(commCloudBottle.bottleData
															.getStripCode()).replace("'", "''")
													+ "'");

							// Fills the list with units for the user; only the return code 100
							// decides the path.
							ArrayList<Data_TB_Unit> units = new ArrayList<Data_TB_Unit>();
							if (commCloudUserV5.syncUnit(
									MyApplication.userName,
									MyApplication.accessToken, units) == 100) {
								// Sport level 0 leads to the sign-up prompt (4096); any other
								// value leads to the main screen prompt (665).
								if (commCloudUserV5.userNetData.getSportLevel() == 0) {
									uiHandler.sendEmptyMessage(4096);
								} else {
									uiHandler.sendEmptyMessage(665);
								}

							} else {
								if (MyApplication.isDebug) {
									AndonLogUtils.logInfo(className, "保存数据库单位表失败");
								}
								// Unit sync failed, so the user is sent back to login with code
								// 411.
								uiHandler.sendEmptyMessage(411);
							}
						} else {
							if (MyApplication.isDebug) {
								AndonLogUtils.logInfo(className, "保存数据库失败");
							}
							uiHandler.sendEmptyMessage(412);
						}
					}
				} else {
					if (MyApplication.isDebug) {
						AndonLogUtils.logInfo(className, "同步用户数据失败");
					}
					// The profile download code is forwarded unchanged, so an unlisted value ends
					// up in the handler's default branch.
					uiHandler.sendEmptyMessage(userBack);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyApplication.lastStackTrace = Method.stackTraceString(e);
				uiHandler.sendEmptyMessage(999);
			}
		}
	};

	/**
	 * Prompts the user to complete sign-up. OK opens SignUpActivity with the same extras as the
	 * incomplete-profile path, finishes this screen, then dismisses the dialog. Touching outside
	 * does not close it.
	 */
	public void showSignUpDialog(String errorString) {
		materialDialog = new MaterialDialog(User_Bind_Creat.this);
		materialDialog.setMessageText(errorString);
		materialDialog.addFirstButtonText(getResources().getString(R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();

						intent.setClass(User_Bind_Creat.this,
								SignUpActivity.class);
						launchingNext = true;

						Bundle bundle = new Bundle();
						bundle.putInt("fromWhichActivity", 14);
						bundle.putString("iHealthID", signUpEmailInput.getText()
								.toString());
						bundle.putString("Password",
								signUpPasswordInput.getText().toString());
						// Reads signUpEmailInput, which is the same view as accountInput, so the
						// fallback matches syncRunnable's.
						if (userName.equals("")) {
							userName = signUpEmailInput.getText().toString()
									.split("@")[0];
						}
						bundle.putString("Name", userName);
						bundle.putInt("ID", userId);
						intent.putExtras(bundle);
						startActivity(intent);
						User_Bind_Creat.this.finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
						materialDialog.dismiss();
					}
				});
		materialDialog.setCanceledOnTouchOutside(false);
		materialDialog.show();
		return;
	}

	/**
	 * OK opens MainActivity with an empty bundle and finishes this screen.
	 */
	public void showMainDialog(String errorString) {
		materialDialog = new MaterialDialog(User_Bind_Creat.this);
		materialDialog.setMessageText(errorString);
		materialDialog.addFirstButtonText(getResources().getString(R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(User_Bind_Creat.this,
								MainActivity.class);
						launchingNext = true;
						Bundle bundle = new Bundle();

						intent.putExtras(bundle);
						startActivity(intent);
						User_Bind_Creat.this.finish();
						materialDialog.dismiss();
					}
				});
		materialDialog.show();
		return;
	}

	/*
	 * 错误提示框
	 */
	public void showLoginErrorDialog(String errorString1, int code) {
		// OK opens UserLoginActivity on top of this screen without finishing it.
		materialDialog = new MaterialDialog(User_Bind_Creat.this);
		// Code 0 means no suffix; any other code is shown in parentheses after the message.
		if (code == 0) {
			materialDialog.setMessageText(errorString1);
		} else {
			materialDialog.setMessageText(errorString1 + " (" + code + ")");
		}

		materialDialog.addFirstButtonText(getResources().getString(R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(User_Bind_Creat.this,
								UserLoginActivity.class);
						startActivity(intent);
						materialDialog.dismiss();
					}
				});

		materialDialog.show();

		return;
	}

	/*
	 * 错误提示框
	 */
	public void showErrorDialog(String errorString, int code) {

		// Shows a message with one OK button that only closes the dialog, so the user stays on
		// this screen. Code 0 shows the message without a code suffix.
		materialDialog = new MaterialDialog(User_Bind_Creat.this);
		if (code == 0) {
			materialDialog.setMessageText(errorString);
		} else {
			materialDialog.setMessageText(errorString + " (" + code + ")");
		}
		materialDialog.addFirstButtonText(getResources().getString(R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
					}
				});
		materialDialog.show();
		return;
	}

	/**
	 * Checks the input locally and starts the bind thread only when everything passes; no network
	 * call happens while any check fails.
	 */
	public void attemptBind() {

		// Checks run in order: an empty account, then a badly formed or longer-than-128 account,
		// then the password. An empty password falls through to the final else.
		if (accountInput.getText().toString().equals("")) {

			showErrorDialog(
					getResources().getString(R.string.user_login_checkuser), 0);
		} else if (!Method.isValidEmail(accountInput.getText()
				.toString())
				|| accountInput.getText().toString().length() > 128) {
			showErrorDialog(
					getResources().getString(R.string.user_login_checkuser), 0);
		} else if (!passwordInput.getText().toString().equals("")) {
			// Password length must be 6 to 128; for example, 5 characters and 129 characters are
			// both rejected, while 6 characters is accepted.
			if (passwordInput.getText().toString().length() > 128
					|| passwordInput.getText().toString()
							.length() < 6) {
				showErrorDialog(
						getResources().getString(
								R.string.user_login_checkpassword), 0);
			} else {
				// Inputs are locked before the request starts so they cannot be edited or
				// resubmitted; each handler exit path unlocks them.
				accountInput.setEnabled(false);
				passwordInput.setEnabled(false);
				loginLayout.setEnabled(false);
				if (!NetworkUtil.isNetworkAvailable(User_Bind_Creat.this)) {
					uiHandler.sendEmptyMessage(101);
				} else {

					// The dialog cannot be cancelled by back or an outside touch, so it stays up
					// until a result code dismisses it.
					progressDialog = new ProgressDialog(User_Bind_Creat.this);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.setTitle("");
					progressDialog.setMessage(getResources().getString(
							R.string.user_login_proDia_bind));
					progressDialog.show();
					new Thread(bindRunnable).start();
				}

			}
		} else {
			showErrorDialog(
					getResources().getString(R.string.user_login_checkpassword), 0);
		}
	}

	/**
	 * Only the back area is handled. It returns to UserBindActivity with a reverse slide and
	 * finishes this screen, the same as the hardware back key.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel: {
			Intent a = new Intent(this, UserBindActivity.class);
			startActivity(a);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			User_Bind_Creat.this.finish();
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userbind_creat);
		// This typeface is applied before the locale-based font reload below, so loginText keeps
		// the typeface that was active before this screen opened.
		loginText = (TextView) findViewById(R.id.login_txt);
		loginText.setTypeface(MyApplication.regularTypeface);

		backLayout = (RelativeLayout) findViewById(R.id.back_rel);
		backLayout.setOnClickListener(this);
		getStartText = (TextView) findViewById(R.id.getstart_txt);
		// signUpEmailInput and accountInput, and likewise the two password fields, are looked up
		// by the same ids, so each pair refers to one widget.
		signUpEmailInput = (EditText) findViewById(R.id.useremail_txt);
		signUpPasswordInput = (EditText) findViewById(R.id.userpassword_txt);
		emailIcon = findViewById(R.id.useremail_img);
		inputMethodLayout = (InputMethodLayout) findViewById(R.id.userlogin_rel);
		passwordIcon = findViewById(R.id.userpassword_img);
		accountInput = (EditText) findViewById(R.id.useremail_txt);
		passwordInput = (EditText) findViewById(R.id.userpassword_txt);
		loginLayout = (RelativeLayout) findViewById(R.id.login_rel);
		registerText = (TextView) findViewById(R.id.user_register1_txt);
		String agreeText = getString(R.string.user_register_txt);
		String termsText = getString(R.string.term_of_user_name);

		// Spans are set on the terms text alone, before the prefix is inserted. With
		// SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at index 0 stays outside them; for example, a
		// 10-character prefix plus a space moves both spans to start at 11.
		SpannableStringBuilder builder = new SpannableStringBuilder(termsText);
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(User_Bind_Creat.this,
						TermsOfUseActivity.class);
				startActivity(intent);
			}
		};
		builder.setSpan(clickableSpan, 0, termsText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, termsText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A space separates the prefix from the terms link in every language except Chinese.
		if (!Locale.getDefault().getLanguage()
				.equals(Locale.CHINESE.getLanguage())) {
			builder.insert(0, agreeText + " ");
		} else {
			builder.insert(0, agreeText);
		}

		registerText.setText(builder);
		// Without LinkMovementMethod, the ClickableSpan would not receive taps.
		registerText.setMovementMethod(LinkMovementMethod.getInstance());
		// Except for the eight listed languages, the shared MyApplication typefaces are reloaded
		// from assets. This changes them for every screen that reads them afterwards.
		if (!Locale.getDefault().getLanguage().equals("fr")
				&& !Locale.getDefault().getLanguage().equals("es")
				&& !Locale.getDefault().getLanguage().equals("hr")
				&& !Locale.getDefault().getLanguage().equals("de")
				&& !Locale.getDefault().getLanguage().equals("it")
				&& !Locale.getDefault().getLanguage().equals("cs")
				&& !Locale.getDefault().getLanguage().equals("sk")
				&& !Locale.getDefault().getLanguage().equals("tr")) {
			MyApplication.regularTypeface = Typeface.createFromAsset(
					getAssets(), "fonts/fzzdxjw.ttf");
			MyApplication.mediumTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/HelveticaNeue.ttf");
		}

		// The login text is set to 15 (scaled pixels) in German, Italian and French.
		if (Locale.getDefault().getLanguage().equals("de")
				|| Locale.getDefault().getLanguage().equals("it")
				|| Locale.getDefault().getLanguage().equals("fr")) {
			loginText.setTextSize(15f);
		}
		// Persian and Arabic right-align the two inputs.
		if (Locale.getDefault().getLanguage().equals("fa")
				|| Locale.getDefault().getLanguage().equals("ar")) {
			accountInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			passwordInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
		getStartText.setTypeface(MyApplication.regularTypeface);
		signUpEmailInput.setTypeface(MyApplication.regularTypeface);
		signUpPasswordInput.setTypeface(MyApplication.regularTypeface);
		// The icon is fully opaque white while its field has focus and half-transparent white
		// (alpha 0x80) otherwise.
		signUpEmailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emailIcon.setBackgroundColor(Color.parseColor("#ffffffff"));
				} else {
					emailIcon.setBackgroundColor(Color.parseColor("#80ffffff"));
				}
			}

		});
		signUpPasswordInput
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							passwordIcon.setBackgroundColor(Color
									.parseColor("#ffffffff"));
						} else {
							passwordIcon.setBackgroundColor(Color
									.parseColor("#80ffffff"));
						}
					}
				});
		// State -3 brightens the icon of the focused field and -2 dims it; other states are
		// ignored.
		inputMethodLayout
				.setOnkeyboarddStateListener(new InputMethodLayout.onKeyboardsChangeListener() {
					@Override
					public void onKeyboardStateChanged(int state) {
						switch (state) {
						case -3:
							if (signUpEmailInput.hasFocus()) {
								emailIcon.setBackgroundColor(Color
										.parseColor("#ffffffff"));
							} else if (signUpPasswordInput.hasFocus()) {
								passwordIcon.setBackgroundColor(Color
										.parseColor("#ffffffff"));
							}
							break;
						case -2:
							if (signUpEmailInput.hasFocus()) {
								emailIcon.setBackgroundColor(Color
										.parseColor("#80ffffff"));
							} else if (signUpPasswordInput.hasFocus()) {
								passwordIcon.setBackgroundColor(Color
										.parseColor("#80ffffff"));
							}
							break;
						}
					}
				});
		// Tapping the login area runs the local checks and, if they pass, starts the bind chain.
		loginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 登陆
				attemptBind();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back returns to UserBindActivity and finishes this screen, then still passes the event to
	 * the superclass and returns its result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			Intent a = new Intent(this, UserBindActivity.class);

			startActivity(a);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			User_Bind_Creat.this.finish();
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Cleared on each return to the foreground.
		launchingNext = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * A touch-down outside any view that consumes it hides the soft keyboard. HIDE_NOT_ALWAYS
	 * leaves it open if it was shown with the forced flag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 获取InputMethodManager，隐藏软键盘
			InputMethodManager manager = ((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			// Both checks are needed because there may be no focused view, or the view may not be
			// attached to a window yet.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		return super.onTouchEvent(event);
	}

}
