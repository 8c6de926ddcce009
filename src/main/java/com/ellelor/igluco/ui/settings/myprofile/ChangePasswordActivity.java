/*
 * Lets the signed-in user change their password. The update button checks the three fields on the
 * UI thread. A worker thread then sends the change to the cloud user service and, on success,
 * writes the new password to the local TB_UserInfo table and to MyApplication.password. The worker
 * reports its outcome only as an integer code posted to messageHandler, which dismisses the
 * progress dialog, shows a matching message and may set shouldFinish or shouldLogout. Those flags
 * are acted on only when the user presses OK in the message dialog: either the screen closes, or
 * local user data is wiped and the welcome screen opens.
 */
package com.ellelor.igluco.ui.settings.myprofile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.europeCloud.BackgroundCheckTimer;
import com.ellelor.igluco.net.europeCloud.MethodGetOTPand03Cert;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.UserWelcomeActivity;
import com.ellelor.igluco.utils.ExitApplication;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.AppIDFactory;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TargetsUtils;
import com.ellelor.igluco.utils.view.MaterialDialog;

import java.net.SocketTimeoutException;

import brivaza.androidBg.start.R;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 修改密码界面，校验用户输入的旧密码和新密码并提交到服务器。
 */
public class ChangePasswordActivity extends BaseActivityCommon {

    /**
     * All three inputs are read trimmed wherever they are checked or submitted, so leading and
     * trailing spaces never become part of a password.
     */
    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    /*
     * 上传和取消按钮：上传按钮提交修改后的密码，取消按钮关闭当前界面。
     */
    private RelativeLayout updateLayout, cancelLayout;
    /*
     * 每个EditText下面有一个显示该EditText是否获得焦点而变色的View。
     */
    private View oldPasswordLine, newPasswordLine, confirmPasswordLine;
    /**
     * Created lazily in the update click handler just before the worker thread starts;
     * showProgressDialog and every handler branch rely on it being non-null by then.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new dialog on each showMessageDialog call, so the OK listener dismisses the
     * dialog it belongs to.
     */
    private MaterialDialog messageDialog;


    /**
     * Holds only the most recent worker; each update click that passes validation starts a new
     * thread running updateRunnable.
     */
    private Thread updateThread;
    /**
     * Set by messageHandler and read by the OK button of the message dialog: shouldFinish closes
     * the activity, shouldLogout clears local account data.
     */
    private boolean shouldFinish = false, shouldLogout = false;
    /**
     * Used only during logout, to reset the "flag" entry of the "uploadflag" preferences file.
     */
    private android.content.SharedPreferences.Editor preferencesEditor;
    private android.content.SharedPreferences preferences;

    /*
     * messageHandler，当网络返回后根据返回码进行UI操作。
     */
    Handler messageHandler = new Handler() {
        // Runs on the main thread, since the Handler is constructed in a field initializer while
        // the activity is created there, binding it to that thread's Looper.
        @Override
        public void handleMessage(Message msg) {
            // msg.what is either a code returned by the server call or a local code from
            // updateRunnable (100 success, 404 local database failure, 901 exception, 902 no
            // network); every branch dismisses the progress dialog before showing its message.
            switch (msg.what) {

                // Success: showMessageDialog recognises this text and shows it without a title,
                // and OK closes the screen.
                case 100:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_change_password_toast_100));
                    shouldFinish = true;
                    break;
                // Code 101 sets neither flag, so after OK the user stays on this screen and can
                // try again; it reuses the same message text as 902.
                case 101:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_signin_toast_902));
                    break;
                case 201:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_register1_signin_toast_201));
                    shouldFinish = true;
                    break;
                case 202:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_checkuser));
                    shouldFinish = true;
                    break;
                case 203:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_register1_signin_toast_203));
                    shouldFinish = true;
                    break;
                case 204:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_signin_toast_204));
                    shouldFinish = true;
                    break;
                // Codes 205, 206, 207 and 209 set shouldLogout instead of shouldFinish, so
                // pressing OK wipes local account data and returns to the welcome screen.
                case 205:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_signin_toast_205));
                    shouldLogout = true;
                    break;
                case 206:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_signin_toast_206));
                    shouldLogout = true;
                    break;
                case 207:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_signin_toast_207));
                    shouldLogout = true;
                    break;
                case 209:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_signin_toast_209));
                    shouldLogout = true;
                    break;
                // Codes 214, 215, 299, 211, 404 and 500 all share one failure message and close
                // the screen on OK.
                case 214:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_change_password_toast_404));
                    shouldFinish = true;
                    break;
                case 215:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_change_password_toast_404));
                    shouldFinish = true;
                    break;
                case 299:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_change_password_toast_404));
                    shouldFinish = true;
                    break;
                case 211:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_change_password_toast_404));
                    shouldFinish = true;
                    break;
                case 404:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_change_password_toast_404));
                    shouldFinish = true;
                    break;
                case 500:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_change_password_toast_404));
                    shouldFinish = true;
                    break;
                case 901:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_signin_toast_901));
                    shouldFinish = true;
                    break;
                case 902:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_signin_toast_902));
                    shouldFinish = true;
                    break;
                case 999:
                    progressDialog.dismiss();
                    showMessageDialog(getResources().getString(R.string.user_login_signin_toast_999));
                    shouldFinish = true;
                    break;

                // Any code without its own case, for example 300, is shown as its bare number
                // ("300"), and the screen closes on OK.
                default:
                    progressDialog.dismiss();
                    showMessageDialog(String.valueOf(msg.what));
                    shouldFinish = true;
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /*
     * 加载布局并初始化界面元素。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        // Wires views and listeners only; progressDialog stays null here and is created on the
        // first valid submit.
        initViews();

    }

    /*
     * showProgressDialog函数用于在网络信息交互时显示进度对话框。
     */
    private void showProgressDialog(String message) {
        // Skips setup when the dialog is already visible, so a second call leaves the current
        // message in place. Being non-cancelable, it closes only when messageHandler dismisses it.
        if (!progressDialog.isShowing()) {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("");
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /*
     * 注册所有的UI元素：
     * 1：为上传和取消按钮添加OnClickListener；
     * 2：为每个EditText添加焦点变化监听，改变其下方View的颜色。
     */
    private void initViews() {
        updateLayout = (RelativeLayout) findViewById(R.id.update_rel);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_rel);
        oldPasswordLine = findViewById(R.id.line2);
        newPasswordLine = findViewById(androidx.core.R.id.line3);
        confirmPasswordLine = findViewById(R.id.line4);

        oldPasswordEdit = (EditText) findViewById(R.id.oldpassword_edit);
        newPasswordEdit = (EditText) findViewById(R.id.newpassword_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirmpassword_edit);

        // Validation runs in order: all three fields non-empty after trimming, then each 6 to 128
        // characters long, then new password equal to confirmation; the worker starts only when
        // all three pass.
        updateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the soft keyboard before any dialog appears; peekDecorView returns null
                // when the window has no decor view yet, and then this step is skipped.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Empty fields and out-of-range lengths both show the same check-password message,
                // so the message does not say which field failed.
                if (!oldPasswordEdit.getText().toString().trim().equals("") && !newPasswordEdit.getText().toString().trim().equals("") && !confirmPasswordEdit.getText().toString().trim().equals("")) {
                    // Bounds are inclusive and apply to trimmed text: "  abcde  " trims to 5
                    // characters and is rejected, while "abcdef" (6) passes. The old password is
                    // checked too, so a short old password is rejected locally without reaching
                    // the server.
                    if (oldPasswordEdit.getText().toString().trim().length() <= 128 && oldPasswordEdit.getText().toString().trim().length() >= 6
                            && newPasswordEdit.getText().toString().trim().length() <= 128 && newPasswordEdit.getText().toString().trim().length() >= 6
                            && confirmPasswordEdit.getText().toString().trim().length() <= 128 && confirmPasswordEdit.getText().toString().trim().length() >= 6
                            ) {

                        // A case-sensitive String.equals on the trimmed values, so "Secret1" and
                        // "secret1" count as a mismatch.
                        if (newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
                            if (null == progressDialog) {
                                progressDialog = new ProgressDialog(ChangePasswordActivity.this);
                            }
                            showProgressDialog(getResources().getString(R.string.setting_user_proDia_message_upload));
                            // The network call runs off the main thread, and its result comes back
                            // only through messageHandler.
                            updateThread = new Thread(updateRunnable);
                            updateThread.start();
                        } else {
                            showMessageDialog(getResources().getString(R.string.user_change_password_check_two_password));
                        }


                    } else {
                        showMessageDialog(getResources().getString(R.string.user_login_checkpassword));
                    }
                } else {
                    showMessageDialog(getResources().getString(R.string.user_login_checkpassword));
                }


            }
        });

        // Cancel only finishes the activity; nothing is sent or saved.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Each input recolours the line view beneath it: one colour while focused and another when
        // focus leaves. The three listeners differ only in the field and line they touch.
        oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    oldPasswordLine.setBackgroundColor(Color.parseColor("#66bb6a"));
                } else {
                    oldPasswordLine.setBackgroundColor(Color.parseColor("#e0e0e0"));
                }
            }
        });
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPasswordLine.setBackgroundColor(Color.parseColor("#66bb6a"));
                } else {
                    newPasswordLine.setBackgroundColor(Color.parseColor("#e0e0e0"));
                }
            }
        });
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmPasswordLine.setBackgroundColor(Color.parseColor("#66bb6a"));
                } else {
                    confirmPasswordLine.setBackgroundColor(Color.parseColor("#e0e0e0"));
                }
            }
        });

    }


    /**
     * Builds a fresh MaterialDialog with one OK button. What OK does depends on shouldFinish and
     * shouldLogout when it is pressed, not when the dialog was built.
     */
    public void showMessageDialog(String message) {
        messageDialog = new MaterialDialog(ChangePasswordActivity.this);
        // Matches on the displayed text, so only the success message (code 100) gets an empty
        // title; every other message gets the standard title.
        if (message.equals(getResources().getString(R.string.user_change_password_toast_100))) {
            messageDialog.setTitleText("");
        } else {
            messageDialog.setTitleText(getResources().getString(R.string.user_login_proDia_title));

        }
        messageDialog.setMessageText(message);
        messageDialog.addFirstButtonText(getResources().getString(R.string.ok), new View.OnClickListener() {
            public void onClick(View v) {
                // If both flags are set, finish() is called first and the logout block still runs
                // in the same click.
                if (shouldFinish) {
                    finish();
                }
                // Teardown runs in this order: cancel the timer loop and background check timer,
                // clear the stored certificate, reset app-wide flags and API hosts, then delete
                // all local table data.
                if (shouldLogout) {
                    LoopControl.getInstance().cancelTimerLoop();
                    // 关闭背景定时检查功能
                    BackgroundCheckTimer.getInstance().stopTimer();
                    MethodGetOTPand03Cert.clearCertificate();
                    MyApplication.isSamsungHealthConnected = false;
                    MyApplication.isPushEnabled = false;
                    MyApplication.apiHost = "https://api.cloudservice.example:443";
                    MyApplication.backupApiHost = "https://api.cloudservice.example:443";

                    DataBaseTools dbTools = new DataBaseTools(ChangePasswordActivity.this);
                    // The rest of the reset runs only when deleteAllTableData returns true. If it
                    // returns false, the timers and certificate are already cleared, but the user
                    // name, app ID and preferences stay, and the dialog simply closes.
                    if (dbTools.deleteAllTableData()) {
                        new AppIDFactory(ChangePasswordActivity.this).reset();
                        // Writes 0 to "flag" in the private "uploadflag" file; commit() writes
                        // synchronously before navigation begins.
                        preferences = getSharedPreferences("uploadflag", Context.MODE_PRIVATE);
                        preferencesEditor = preferences.edit();
                        preferencesEditor.putInt("flag", 0);
                        preferencesEditor.commit();
                        MyApplication.userName = "";
                        UserSPUtil.setUserName(ChangePasswordActivity.this, "");
                        TargetsUtils.resetGlucoseTargets();
                        // Main activities are finished before the welcome screen starts, and this
                        // activity then finishes too.
                        ExitApplication.getInstance().finishMainActivities();
                        Intent intent = new Intent();
                        intent.setClass(ChangePasswordActivity.this, UserWelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                // Runs on every OK press, whichever flags were set.
                messageDialog.dismiss();

            }
        });
        messageDialog.show();
    }


    /*
     * 与服务器交互必须另外开启一个线程，该Runnable即为此线程的run函数：
     * 1：首先判断是否能连接网络，如果连接不上则直接反馈结果；
     * 2：若能连接上，则提交修改密码请求，成功后更新本地数据库中的密码；
     * 3：然后根据返回的结果通过handler实现后续的操作。
     */
    Runnable updateRunnable = new Runnable() {

        // Each path ends by posting one code to messageHandler, which is what dismisses the
        // progress dialog shown before the thread started.
        public void run() {
            Message msg = null;
            CommCloudUserV5 mUser = new CommCloudUserV5(ChangePasswordActivity.this);
            try {
                // With no network available, no request is made and 902 is reported.
                if (!NetworkUtil.isNetworkAvailable(ChangePasswordActivity.this)) {
                    msg = messageHandler.obtainMessage(902);
                    messageHandler.sendMessage(msg);
                } else {
                    int httpResultCode;
                    // Sends the user name held in MyApplication with the trimmed old and new
                    // passwords; the int returned is treated as a result code.
                    httpResultCode = mUser.changePassword(MyApplication.userName, oldPasswordEdit.getText().toString().trim(), newPasswordEdit.getText().toString().trim());
                    // Only 100 counts as success, and the local copy is updated only after the
                    // server has accepted the change.
                    if (httpResultCode == 100) {
                        DataBaseTools dbTools = new DataBaseTools(ChangePasswordActivity.this);
                        // Single quotes are doubled for the SQL literal, so the new password it's
                        // becomes PassWord='it''s'. The user name in the WHERE clause gets the
                        // same escaping.
                        String password = "PassWord='" + newPasswordEdit.getText().toString().trim().replace("'", "''") + "'";
                        if (dbTools.updateData("TB_UserInfo", "UserName = '" + MyApplication.userName.replace("'", "''") + "'", password)) {
                            // The in-memory password changes only after both the server and the
                            // local database update succeed.
                            MyApplication.password = newPasswordEdit.getText().toString().trim();
                            msg = messageHandler.obtainMessage(100);
                            messageHandler.sendMessage(msg);
                        } else {
                            // When the server accepts the change but the local write fails, 404 is
                            // reported, which shows the shared failure message.
                            msg = messageHandler.obtainMessage(404);
                            messageHandler.sendMessage(msg);
                        }
                    } else {
                        // Any other server code is passed through unchanged; codes without their
                        // own case in messageHandler are shown as bare numbers.
                        msg = messageHandler.obtainMessage(httpResultCode);
                        messageHandler.sendMessage(msg);
                    }
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                // Connection timeouts, socket timeouts and any other exception all map to 901, so
                // every failure here shows the same message.
                msg = messageHandler.obtainMessage(901);
                messageHandler.sendMessage(msg);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                msg = messageHandler.obtainMessage(901);
                messageHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                msg = messageHandler.obtainMessage(901);
                messageHandler.sendMessage(msg);

            }
        }
    };

}
