/*
 * Runs a sign-in screen that links an account to a third-party login, then pulls the user's
 * profile into the local database before moving on. attemptBind checks the typed email and
 * password and starts a chain of worker threads: bindRunnable, then thirdPartyTransmitRunnable,
 * then loginVerifyRunnable, then syncUserDataRunnable. Each thread reports only by sending an
 * integer code to the main-thread handler, which either starts the next thread or shows a dialog
 * and re-enables the inputs. The threads share the input fields, the email, userName and userId
 * fields, and static values on MyApplication such as sessionToken, accessToken and userName. The
 * sync step saves the profile, bottle and unit rows, then opens SignUpActivity or MainActivity.
 */
package com.ellelor.igluco.ui.signup;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import com.ellelor.igluco.utils.LogOutUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TestDate;
import com.ellelor.igluco.utils.view.InputMethodLayout;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.Date;
import java.util.Locale;

import brivaza.androidBg.start.R;

/**
 * A login screen that offers login via email/password.
 */
public class UserBindActivity extends BaseActivityCommon implements View.OnClickListener {
    /**
     * username
     */
    private String userName = "";

    /**
     * userid
     */
    private int userId = 0;

    /**
     * These point at the same widgets as emailInput and passwordInput, because onCreate looks them
     * up with the same view ids. Reading either name gives the same text.
     */
    private EditText userNameEdit,
            passwordEdit;

    /**
     * The activity itself, kept as a Context for the worker threads, for example for the data
     * transfer helper and for saving the logo.
     */
    private Context context = UserBindActivity.this;

    /**
     * Holds the thread that runs loginVerifyRunnable. The handler creates it when it receives code
     * 663.
     */
    private Thread loginThread;

    /**
     * Holds the thread that runs syncUserDataRunnable. The handler creates it when it receives
     * code 100, after the account check succeeds.
     */
    private Thread syncThread;

    /**
     * The dialog most recently opened by one of the show methods. Each show method replaces it,
     * and its button's listener dismisses whatever this field holds when the button is clicked.
     */
    private MaterialDialog dialog;

    /**
     * The runtime class name, used as the tag for the debug log lines in the worker threads.
     */
    private String className = this.getClass().getName();

    /**
     * set when leaving this screen for another activity
     */
    private boolean navigatingAway = false;

    /**
     * The back control. onClick handles it by opening UserLoginActivity and finishing this screen.
     */
    private RelativeLayout backLayout;
    private TextView getStartText, loginTitleText, forgotPasswordLabel;
    /**
     * The email and password inputs. Their focus changes and the keyboard state set the colour of
     * the icon views beside them.
     */
    private EditText emailInput, passwordInput;

    private TextView facebookText, forgotPasswordText;

    /**
     * The login button starts attemptBind. The second layout opens User_Bind_Creat.
     */
    private RelativeLayout loginButtonLayout,facebookButtonLayout;
    private View emailIconView, passwordIconView;
    /**
     * The root layout, which reports when the soft keyboard opens or closes so the icon of the
     * focused input can be recoloured.
     */
    private InputMethodLayout keyboardLayout;
    /**
     * Created in attemptBind only when the network is up. Most handler branches dismiss it, but
     * only if it is still showing and the activity is not finishing, so codes that arrive before
     * it exists still work.
     */
    private ProgressDialog progressDialog;
    /**
     * Set from the email input in attemptBind, after trailing spaces are removed.
     * showMessageAndGoToSignUp later passes it on as "iHealthID".
     */
    private String email;

    /**
     * Runs on the main thread and is the only place the worker threads' result codes touch the UI.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 100, 103 and 663 start the next worker thread and leave the progress dialog
            // open, so a single dialog covers the whole chain. Most other codes end the chain:
            // they dismiss the dialog and turn the inputs and the login button back on.
            switch (msg.what) {
                // Shows the error dialog whose OK button opens the login screen, with 299 appended
                // to the message.
                case 299:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorAndGoToLogin(getResources().getString(R.string.user_login_signin_toast_999), 299);
                    break;

                // The account check passed. The typed name and password are stored before the sync
                // thread starts, because syncUserDataRunnable reads MyApplication.userName when it
                // calls downloadUser.
                case 100:// 成功
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    // Saved both in memory and in shared preferences through UserSPUtil, so the
                    // account name is still known after the process restarts.
                    MyApplication.userName = userNameEdit.getText().toString();
                    UserSPUtil.setUserName(UserBindActivity.this, userNameEdit.getText().toString());
                    MyApplication.password = passwordEdit.getText().toString();
                    syncThread = new Thread(syncUserDataRunnable);
                    syncThread.start();
                    break;
                // Sent by attemptBind when no network is available, before any progress dialog
                // exists. That is why this branch does not dismiss one.
                case 101:// 网络
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_902), 101);
                    break;
                case 102:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_901), 102);
                    break;
                // The bind call returned 100, so the data transfer step runs next on a new thread.
                // The progress dialog stays visible.
                case 103:
                    Thread bindThread = new Thread(thirdPartyTransmitRunnable);
                    bindThread.start();
                    break;

                // From here on, each listed code dismisses the progress dialog, turns the inputs
                // back on and shows a message with the code appended. Codes 202, 203 and 204 share
                // the same message text.
                case 201:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    showErrorDialog(getResources().getString(R.string.user_register1_signin_toast_201), 201);
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    break;
                case 202:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_204), 202);
                    break;
                case 203:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_204), 203);
                    break;
                case 204:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_204), 204);
                    break;
                case 205:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_205), 205);
                    break;
                case 206:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_206), 206);
                    break;
                case 207:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_207), 207);
                    break;
                case 208:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    // Before the message is shown, the stored session is cleared with
                    // LogOutUtils.logOut.
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_000), 208);
                    break;
                case 209:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    LogOutUtils exitUtils = new LogOutUtils();
                    exitUtils.logOut(UserBindActivity.this);
                    showErrorDialog(getResources().getString(R.string.user_login_signin_toast_209), 209);
                    break;
                // The data transfer step failed. The dialog's OK button opens UserLoginActivity.
                case 666:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorAndGoToLogin(getResources().getString(R.string.user_login_signin_toast_000), 666);
                    break;
                case 500:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorAndGoToLogin(getResources().getString(R.string.user_login_signin_toast_999), 500);
                    break;
                case 409:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorDialog(getResources().getString(R.string.same_server_faild), 409);
                    break;
                // Only resets the UI. In this case syncUserDataRunnable itself opens
                // SignUpActivity right after sending this code.
                case 555:// 云存储数据缺失
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    break;
                // The profile was saved and its sport level is not 0. The app opens MainActivity
                // with fromWhichActivity set to 13 and sets MyApplication.isTokenRefreshing before
                // it starts the activity.
                case 665:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    Intent i = new Intent();
                    i.setClass(UserBindActivity.this, MainActivity.class);
                    // This flag is set just before each navigation away from this screen and
                    // cleared again in onResume.
                    navigatingAway = true;
                    Bundle b = new Bundle();
                    b.putInt("fromWhichActivity", 13);
                    MyApplication.isTokenRefreshing = true;
                    i.putExtras(b);
                    startActivity(i);
                    // The inputs are turned back on after finish(). This only changes views of an
                    // activity that is already closing.
                    finish();
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    break;
                // The data transfer succeeded. The account is now checked on a new thread, and the
                // progress dialog stays up until that thread reports back.
                case 663:
                    loginThread = new Thread(loginVerifyRunnable);
                    loginThread.start();
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    break;
                case 411:// 存储单位表失败
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorAndGoToLogin(getResources().getString(R.string.user_login_signin_toast_000), 411);
                    break;
                case 412:// 存储数据库失败
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorAndGoToLogin(getResources().getString(R.string.user_login_signin_toast_000), 412);
                    break;
                case 414:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorAndGoToLogin(getResources().getString(R.string.user_login_signin_toast_000), 414);
                    break;
                case 415:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorAndGoToLogin(getResources().getString(R.string.user_login_signin_toast_000), 415);
                    break;
                case 999:// 异常
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showErrorAndGoToLogin(getResources().getString(R.string.user_login_signin_toast_999), 999);
                    break;
                // The profile was saved but its sport level is 0. Confirming the message opens
                // SignUpActivity so the user can finish the profile.
                case 4096:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    showMessageAndGoToSignUp(getResources().getString(R.string.user_contry_notice));
                    break;
                // Any code not listed above, such as a raw server result, is shown as the message
                // itself with code 0, so it is not appended a second time. For example, 404 shows
                // just "404".
                default:
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    userNameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    loginButtonLayout.setEnabled(true);
                    // For example, 404 from loginVerifyRunnable ends up here and shows "404" as
                    // the whole message.
                    showErrorDialog(msg.what + "", 0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Doubles each single quote so the value can be placed inside a quoted SQL string literal. For
     * example, O'Neil becomes O''Neil. String.valueOf turns a null value into the text "null"
     * rather than throwing an error.
     */
    private static String escapeSqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Opens User_Bind_Creat and finishes this screen, so pressing back from there does not come
     * back here.
     */
    private void openCreateAccount() {
        Intent intent = new Intent(this, User_Bind_Creat.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shown for code 4096. It cannot be closed by touching outside, so the user has to press OK,
     * which opens SignUpActivity with the email, the typed password, a display name and userId.
     */
    public void showMessageAndGoToSignUp(String message) {
        dialog = new MaterialDialog(this);
        dialog.setMessageText(message);
        dialog.addFirstButtonText(getResources().getString(R.string.ok), new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(UserBindActivity.this, SignUpActivity.class);
                navigatingAway = true;
                Bundle b = new Bundle();
                b.putInt("fromWhichActivity", 13);
                b.putString("iHealthID", email);
                b.putString("Password", passwordInput.getText().toString());
                if (userName.equals("")) {
                    userName = email.split("@")[0];
                }
                b.putString("Name", userName);
                b.putInt("ID", userId);
                i.putExtras(b);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                dialog.dismiss();
            }
        });

        // Touching outside does not close this dialog, so it can only end through the OK button,
        // which performs the navigation.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows an error message, followed by its code unless the code is 0.
     */
    public void showErrorDialog(String message, int errorCode) {
        // Unlike showMessageAndGoToSignUp, this dialog leaves the default touch-outside behaviour
        // unchanged.
        dialog = new MaterialDialog(this);
        // Code 0 is the no-code case used for input checks and for unknown codes. Any other code
        // is appended, so 205 shows as "message (205)".
        if (errorCode == 0) {
            dialog.setMessageText(message);
        } else {
            dialog.setMessageText(message + " (" + errorCode + ")");
        }
        dialog.addFirstButtonText(getResources().getString(R.string.ok), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows an error message; confirming it opens the login screen.
     */
    public void showErrorAndGoToLogin(String message, int errorCode) {
        // Used for failures in the later steps and for exceptions.
        dialog = new MaterialDialog(this);
        if (errorCode == 0) {
            dialog.setMessageText(message);
        } else {
            dialog.setMessageText(message + " (" + errorCode + ")");
        }
        dialog.addFirstButtonText(getResources().getString(R.string.ok), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens UserLoginActivity and dismisses the dialog. This activity stays open
                // underneath.
                Intent i = new Intent(UserBindActivity.this, UserLoginActivity.class);
                startActivity(i);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Checks the input on the main thread and starts the chain only when every check passes. Each
     * failure shows a dialog with code 0, so no number is added to the message.
     */
    public void attemptBind() {
        // Empty input is caught here, before the email is trimmed. A value made only of spaces
        // passes this check but then fails the email check below.
        if (userNameEdit.getText().toString().equals("")) {
            showErrorDialog(getResources().getString(R.string.user_login_checkuser), 0);

        } else {
            // Reads the same text as userNameEdit, because both fields hold the same view.
            email = emailInput.getText().toString();
            if (MyApplication.isDebug) {
                AndonLogUtils.d("HSS", "mEmail.length()=" + email.length());
            }

            // strip trailing spaces
            for (int i = email.length(); (i > 0); i--) {
                if (email.substring(email.length() - 1, email.length()).equals(" ")) {
                    email = email.substring(0, email.length() - 1);
                }
            }

            // The email must pass Method.isEmail and be at most 128 characters long.
            if (Method.isEmail(email) && email.length() < 129) {
                if (!passwordEdit.getText().toString().equals("")) {
                    // The password must be 6 to 128 characters long. A 5-character password is
                    // rejected here.
                    if (passwordEdit.getText().toString().length() > 128 || passwordEdit.getText().toString().length() < 6) {
                        showErrorDialog(getResources().getString(R.string.user_login_checkpassword), 0);

                    } else {
                        // The inputs stay off until the handler turns them back on. This blocks a
                        // second bind while a chain is still running.
                        userNameEdit.setEnabled(false);
                        passwordEdit.setEnabled(false);
                        loginButtonLayout.setEnabled(false);

                        // When offline, code 101 goes through the handler as well, so the inputs
                        // are turned back on in one place.
                        if (!NetworkUtil.isNetworkAvailable(this)) {
                            handler.sendEmptyMessage(101);
                        } else {
                            // The dialog cannot be cancelled by the user, so it stays visible
                            // until a handler branch dismisses it.
                            progressDialog = new ProgressDialog(this);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.setTitle("");
                            progressDialog.setMessage(getResources().getString(R.string.user_login_proDia_bind));
                            progressDialog.show();

                            // The bind network call must not run on the main thread, so it runs on
                            // its own thread and reports through the handler.
                            Thread bindThread = new Thread(bindRunnable);
                            bindThread.start();
                        }
                    }
                } else {
                    showErrorDialog(getResources().getString(R.string.user_login_checkpassword), 0);
                }
            } else {
                showErrorDialog(getResources().getString(R.string.user_login_checkuser), 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back control is handled here. The other buttons get their own listeners in
        // onCreate.
        switch (view.getId()) {
            case R.id.back_rel:
                Intent i = new Intent(this, UserLoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userbind);
        // The inputs and icons must be looked up after setContentView. Before that call,
        // findViewById has no layout to search.
        keyboardLayout = (InputMethodLayout) findViewById(R.id.userlogin_rel);
        loginTitleText = (TextView) findViewById(R.id.login_txt);
        // This uses the value MyApplication.regularTypeface holds before the locale check below
        // may replace it. The later setTypeface calls use the new value.
        loginTitleText.setTypeface(MyApplication.regularTypeface);

        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        backLayout.setOnClickListener(this);

        facebookButtonLayout = (RelativeLayout) findViewById(R.id.userlogin_btn_facebokk);
        facebookText = (TextView) findViewById(R.id.facebook_text);

        forgotPasswordLabel = (TextView) findViewById(R.id.forgotpassword_txt);
        getStartText = (TextView) findViewById(R.id.getstart_txt);
        emailInput = (EditText) findViewById(R.id.useremail_txt);
        passwordInput = (EditText) findViewById(R.id.userpassword_txt);
        emailIconView = findViewById(R.id.useremail_img);
        passwordIconView = findViewById(R.id.userpassword_img);

        // For German, Italian and French, the Facebook label and the title use a smaller text size
        // of 15.
        if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals("it")
                || Locale.getDefault().getLanguage().equals("fr")) {
            facebookText.setTextSize(15);
            loginTitleText.setTextSize(15);
        }

        // For any language not in this list, both shared typefaces are loaded from the app's font
        // assets. Every later screen that reads them gets these fonts.
        if (!Locale.getDefault().getLanguage().equals("fr") && !Locale.getDefault().getLanguage().equals("es")
                && !Locale.getDefault().getLanguage().equals("hr") && !Locale.getDefault().getLanguage().equals("de")
                && !Locale.getDefault().getLanguage().equals("it") && !Locale.getDefault().getLanguage().equals("cs")
                && !Locale.getDefault().getLanguage().equals("sk") && !Locale.getDefault().getLanguage().equals("tr")) {
            // Loaded from the app's assets and stored on MyApplication, so the fonts are shared
            // with other screens.
            MyApplication.regularTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/fzzdxjw.ttf");
            MyApplication.mediumTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/HelveticaNeue.ttf");
        }

        // Same ids as emailInput and passwordInput, so these names refer to the same two widgets.
        userNameEdit = (EditText) findViewById(R.id.useremail_txt);
        passwordEdit = (EditText) findViewById(R.id.userpassword_txt);
        // For Persian and Arabic, the text alignment of both inputs is changed with a gravity
        // value.
        if (Locale.getDefault().getLanguage().equals("fa") || Locale.getDefault().getLanguage().equals("ar")) {
            userNameEdit.setGravity(21);
            passwordEdit.setGravity(21);
        }

        loginButtonLayout = (RelativeLayout) findViewById(R.id.login_rel);
        forgotPasswordText = (TextView) findViewById(R.id.forgotpassword_txt);

        // These run after the possible font change above, so they pick up the font chosen for the
        // current language.
        getStartText.setTypeface(MyApplication.regularTypeface);
        emailInput.setTypeface(MyApplication.regularTypeface);
        passwordInput.setTypeface(MyApplication.regularTypeface);
        facebookText.setTypeface(MyApplication.regularTypeface);
        forgotPasswordLabel.setTypeface(MyApplication.regularTypeface);

        /**
         * email输入框焦点改变监听事件，根据焦点不同修改图标背景颜色
         */
        emailInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon next to the email input gets one background colour while the input has
                // focus and another when it loses focus.
                if (hasFocus) {
                    emailIconView.setBackgroundColor(Color.parseColor("#ffffffff"));
                } else {
                    emailIconView.setBackgroundColor(Color.parseColor("#80ffffff"));
                }

            }
        });
        /**
         * 密码输入框输入框焦点改变监听事件，根据焦点不同修改图标背景颜色
         */
        passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordIconView.setBackgroundColor(Color.parseColor("#ffffffff"));
                } else {
                    passwordIconView.setBackgroundColor(Color.parseColor("#80ffffff"));
                }
            }
        });

        /**
         * 软键盘状态监听，根据键盘状态修改有焦点输入框的图标背景颜色
         */
        keyboardLayout.setOnkeyboarddStateListener(new InputMethodLayout.onKeyboardsChangeListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // This reacts only to the two states handled below. It recolours the icon of
                // whichever input has focus, and the email input is checked first.
                switch (state) {
                    case -3:// 键盘状态为显示
                        if (emailInput.hasFocus()) {
                            emailIconView.setBackgroundColor(Color.parseColor("#ffffffff"));
                        } else if (passwordInput.hasFocus()) {
                            passwordIconView.setBackgroundColor(Color.parseColor("#ffffffff"));
                        }
                        break;
                    case -2:// 键盘状态为隐藏
                        if (emailInput.hasFocus()) {
                            emailIconView.setBackgroundColor(Color.parseColor("#80ffffff"));
                        } else if (passwordInput.hasFocus()) {
                            passwordIconView.setBackgroundColor(Color.parseColor("#80ffffff"));
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        forgotPasswordText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a fixed web address with an ACTION_VIEW intent, which leaves it to
                // whatever app on the device handles that link.
                Uri uri = Uri
                        .parse("https://cloud.vendor.example/UserAuthWeb/password_find.aspx?NotJump");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                UserBindActivity.this.startActivity(intent);
            }
        });

        /**
         * 登录按钮事件
         */
        loginButtonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // All checks and the start of the background chain happen in attemptBind.
                attemptBind();
            }
        });

        facebookButtonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves this screen for User_Bind_Creat, which closes this activity.
                openCreateAccount();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens UserLoginActivity and finishes this screen. The key event is still passed on
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, UserLoginActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Clears the flag that the navigation branches set, so it is false each time the screen
        // comes back into view.
        navigatingAway = false;

        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Hide the soft keyboard when the screen is touched.

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On a touch-down the soft keyboard is closed, but only when a view has focus and has
            // a window token. Without that token, hideSoftInputFromWindow has no window to act on.
            InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus, so it is checked before the
            // token is read.
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }

    // bind runnable
    Runnable bindRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs in a worker thread. It sends the typed email and password, with the stored
            // session token, MyApplication.userName and the fallback hosts, to bindThirdParty.
            CommCloudUserV5 comCloudUser = new CommCloudUserV5(UserBindActivity.this);
            try {

                // The last argument, 2, is passed to bindThirdParty as it is.
                int result = comCloudUser.bindThirdParty(MyApplication.sessionToken,
                        userNameEdit.getText().toString(), passwordEdit.getText().toString(),
                        MyApplication.userName, MyApplication.fallbackApiHosts, 2);
                // Success is turned into code 103 so the handler starts the transfer step. Any
                // other result is passed on as it is, and the matching handler branch shows its
                // message.
                if (result == 100) {
                    handler.sendEmptyMessage(103);
                } else {
                    handler.sendEmptyMessage(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(999);
            }
        }
    };

    // thirdPartyTransmitRunnable
    Runnable thirdPartyTransmitRunnable = new Runnable() {

        @Override
        public void run() {
            // Uses the activity context stored in the field. This runs after a successful bind.
            ThirdDataTransmation thirdDataTransmation = new ThirdDataTransmation(UserBindActivity.this.context);
            boolean transResult = thirdDataTransmation.transferData(MyApplication.sessionToken,
                    MyApplication.userName);
            // true leads to code 663, which starts the account check. false leads to 666, which
            // shows an error and offers the login screen.
            if (transResult) {
                handler.sendEmptyMessage(663);
            } else {
                handler.sendEmptyMessage(666);
            }
        }
    };

    Runnable loginVerifyRunnable = new Runnable() {
        @Override
        public void run() {

            if (MyApplication.isDebug) {
                AndonLogUtils.i("HSS", "登陆校验");
            }

            CommCloudUserV5 comCloudUser = new CommCloudUserV5(UserBindActivity.this);
            // Starts at 404, so if the token query returns no cursor, no check is made and the
            // handler shows "404".
            int userCloudBack = 404;
            try {

                DataBaseTools dataBaseTools = new DataBaseTools(UserBindActivity.this);

                // Looks up the stored tokens for the typed account. The account name is put inside
                // a quoted SQL literal with single quotes doubled.
                Cursor uesrTokenCursor = dataBaseTools.selectData("TB_USERTOKEN", null, "iHealthID == '"
                        + userNameEdit.getText().toString().replace("'", "''") + "'");
                // AccessToken RefreshToken RegionHost

                MyApplication.apiHost = MyApplication.backupApiHost;

                // Before this check the API host has already been reset to the backup host. It is
                // replaced below only when a token row exists for this account.
                if (uesrTokenCursor != null) {
                    try {
                    if (uesrTokenCursor.getCount() > 0) {
                        uesrTokenCursor.moveToFirst();
                        MyApplication.accessToken = uesrTokenCursor.getString(uesrTokenCursor.getColumnIndex
                                ("AccessToken"));
                        MyApplication.refreshToken = uesrTokenCursor.getString(uesrTokenCursor
                                .getColumnIndex("RefreshToken"));
                        // A stored row supplies the access token, refresh token and region host,
                        // which are set before verifyAccount runs.
                        MyApplication.apiHost = uesrTokenCursor.getString(uesrTokenCursor
                                .getColumnIndex("RegionHost"));

                        // Both branches call verifyAccount the same way. The difference is whether
                        // the stored tokens and host were loaded first.
                        userCloudBack = comCloudUser.verifyAccount(userNameEdit
                                .getText().toString(), passwordEdit.getText().toString(), 0);

                        if (MyApplication.isDebug) {
                            AndonLogUtils.i(className, "cloud_back_1 = " + userCloudBack);
                        }

                        // A result of 208 gets exactly one more try. Whatever the second call
                        // returns is the final result.
                        if (userCloudBack == 208) {
                            userCloudBack = comCloudUser.verifyAccount(userNameEdit
                                    .getText().toString(), passwordEdit.getText().toString(), 0);
                        }

                    } else {
                        userCloudBack = comCloudUser.verifyAccount(userNameEdit
                                .getText().toString(), passwordEdit.getText().toString(), 0);
                        if (MyApplication.isDebug) {
                            AndonLogUtils.i(className, "cloud_back_2 = " + userCloudBack);
                        }

                        if (userCloudBack == 208) {
                            userCloudBack = comCloudUser.verifyAccount(userNameEdit
                                    .getText().toString(), passwordEdit.getText().toString(), 0);
                        }
                    }
                    } finally {
                        // Closed in finally, so the cursor is released even when verifyAccount
                        // throws. The outer catch then reports 999.
                        uesrTokenCursor.close();
                    }
                }

                if (MyApplication.isDebug) {
                    AndonLogUtils.d(className, "发送消息：" + userCloudBack);
                }

                // 100 leads to the handler branch that starts the sync thread. Any other code goes
                // to its error branch.
                if (userCloudBack == 100) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(userCloudBack);
                }

            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.lastStackTrace = Method.getStackTraceString(e);
                handler.sendEmptyMessage(999);
            }
        }
    };

    Runnable syncUserDataRunnable = new Runnable() {

        @Override
        public void run() {
            // Downloads the profile, saves it and the unit settings locally, fetches the bottle
            // data, then picks the next screen. Any exception is reported as 999.
            CommCloudUserV5 comCloudUser = new CommCloudUserV5(UserBindActivity.this);
            CommCloudBottleV5 commCloudBottleV5 = new CommCloudBottleV5(UserBindActivity.this);
            try {
                // Uses the name and access token stored by the handler's 100 branch and by
                // loginVerifyRunnable.
                int result = comCloudUser.downloadUser(MyApplication.userName, MyApplication.accessToken);
                if (MyApplication.isDebug) {
                    AndonLogUtils.i(className, "" + result);
                }

                if (result == 100) {
                    if (MyApplication.isDebug) {
                        AndonLogUtils.i(className, "同步用户数据成功");
                    }
                    // The nickname becomes userName, which is later used as the display name
                    // passed to SignUpActivity.
                    userName = comCloudUser.userNetData.nickname;
                    if (MyApplication.isDebug) {
                        AndonLogUtils.d(className, "userinfoname" + "==" + userName);
                    }
                    // check the data
                    if (comCloudUser.userNetData.nickname.equals("")
                            || (comCloudUser.userNetData.diabetesType + "").equals("")
                            || (comCloudUser.userNetData.age + "").equals("")
                            || (comCloudUser.userNetData.weightKg + "").equals("")
                            || (comCloudUser.userNetData.birthday + "").equals("")
                            || comCloudUser.userNetData.age == -1 || comCloudUser.userNetData.weightKg == -1) {
                        if (MyApplication.isDebug) {
                            AndonLogUtils.i(className, "数据缺缺缺");
                        }
                        // Code 555 only turns the UI back on. This thread then opens
                        // SignUpActivity itself with the typed credentials, so the user can fill
                        // in the missing profile values.
                        handler.sendEmptyMessage(555);
                        Intent i = new Intent();
                        i.setClass(UserBindActivity.this, SignUpActivity.class);
                        // These are the same extras as in showMessageAndGoToSignUp, except that
                        // the account comes from userNameEdit rather than the email field.
                        navigatingAway = true;
                        Bundle b = new Bundle();
                        b.putInt("fromWhichActivity", 13);
                        MyApplication.isTokenRefreshing = true;

                        // The password passed here is the one typed on this screen, not one from
                        // the downloaded profile.
                        b.putString("iHealthID", userNameEdit.getText().toString());
                        b.putString("Password", passwordEdit.getText().toString());
                        if (userName.equals("")) {
                            userName = userNameEdit.getText().toString().split("@")[0];
                            if (MyApplication.isDebug) {
                                AndonLogUtils.d(className, "----------------------用户name为空，默认取邮箱名--------------------------------");
                            }
                        }

                        b.putString("Name", userName);
                        b.putInt("ID", userId);
                        i.putExtras(b);
                        startActivity(i);
                        // The activity is finished before the transition is set. No handler
                        // message follows this branch.
                        finish();

                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

                    } else {
                        // The profile is complete. Its fields are copied into a Data_TB_UserInfo
                        // row, stored, and then the unit and bottle data are handled.
                        DataBaseTools dataBaseTools = new DataBaseTools(UserBindActivity.this);
                        boolean insert_result = false;

                        Data_TB_UserInfo tb_user = new Data_TB_UserInfo();
                        tb_user.setUserName(userNameEdit.getText().toString());
                        MyApplication.displayName = tb_user.getUserName();
                        tb_user.setPassWord(passwordEdit.getText().toString());
                        tb_user.setUserId(comCloudUser.userNetData.gender);
                        // userId takes the same downloaded value stored as the row's UserId.
                        // showMessageAndGoToSignUp later passes it on as "ID".
                        userId = comCloudUser.userNetData.gender;
                        tb_user.setBirthDay(comCloudUser.userNetData.birthday);

                        // The first entry of records becomes the stored email. An empty array
                        // stores an empty string.
                        String[] tempEmail = comCloudUser.userNetData.records;

                        if (tempEmail.length > 0) {
                            tb_user.setEmail(tempEmail[0]);
                            if (MyApplication.isDebug) {
                                AndonLogUtils.v(className, "Email = " + tb_user.getEmail());
                            }
                        } else {
                            tb_user.setEmail("");
                        }
                        tb_user.setGender(comCloudUser.userNetData.diabetesType);
                        tb_user.setIsSporter(comCloudUser.userNetData.heightCm);
                        tb_user.setName(comCloudUser.userNetData.nickname);
                        tb_user.setHeight(comCloudUser.userNetData.age);
                        tb_user.setWeight(comCloudUser.userNetData.weightKg);

                        tb_user.setNation(comCloudUser.userNetData.email);
                        tb_user.setLanguage(comCloudUser.userNetData.phone);

                        tb_user.setUserCloud(comCloudUser.userNetData.unitType);
                        tb_user.setTS(comCloudUser.userNetData.lastSyncTime);

                        // The logo file name is the logo version followed by ".png". The same
                        // version is stored as LogoTS.
                        tb_user.setLogo(comCloudUser.userNetData.logo.logoVersion + ".png");
                        tb_user.setLogoTS(comCloudUser.userNetData.logo.logoVersion);
                        tb_user.setActivityLevel(comCloudUser.userNetData.status);

                        // The logo image is saved only when the download gave a non-empty URL. The
                        // result is only logged.
                        if (!comCloudUser.userNetData.logo.logoUrl.equals("")) {
                            boolean status = Method.saveLogo(context,
                                    comCloudUser.userNetData.logo.logoUrl,
                                    comCloudUser.userNetData.logo.logoVersion + "");
                            if (MyApplication.isDebug) {
                                AndonLogUtils.v(className, "头像设置成功 = " + status);
                            }
                        }

                        // Both remember-password and auto-login are set to 1 on each successful
                        // sync.
                        tb_user.setIsRememberPassword(1);
                        tb_user.setAntoLogin(1);

                        tb_user.setLastTime(TestDate.formatDate(new Date()));
                        tb_user.setTimeZone(Method.getTimeZone() + "");
                        tb_user.setUserNation(comCloudUser.userNetData.remark);

                        // This UPDATE's SET part writes the same values as the insert path. Text
                        // columns are quoted with single quotes doubled, and numeric columns are
                        // written as they are.
                        String updateSql_tb_user = "UserName='" + tb_user.getUserName().replace("'", "''")
                                + "' ,PassWord='" + tb_user.getPassWord().replace("'", "''") + "' ,UserId="
                                + tb_user.getUserId() + " ,BirthDay=" + tb_user.getBirthDay() + " ,Email='"
                                + tb_user.getEmail().replace("'", "''") + "' ,Gender=" + tb_user.getGender()
                                + " ,IsSporter=" + tb_user.getIsSporter() + " ,Name='"
                                + tb_user.getName().replace("'", "''") + "' ,Height=" + tb_user.getHeight()
                                + " ,Weight=" + tb_user.getWeight() + " ,Nation='" + escapeSqlLiteral(tb_user.getNation())
                                + "' ,Language='" + escapeSqlLiteral(tb_user.getLanguage()) + "' ,UserCloud="
                                + tb_user.getUserCloud() + " ,TS=" + tb_user.getTS() + " ,Logo='" + tb_user.getLogo()
                                + "' ,LogoTS=" + tb_user.getLogoTS() + " ,ActivityLevel="
                                + tb_user.getActivityLevel() + ",IsRememberPassword="
                                + tb_user.getIsRememberPassword() + ",AntoLogin=" + tb_user.getAntoLogin() + ",LastTime='"
                                + tb_user.getLastTime() + "',TimeZone='" + tb_user.getTimeZone()
                                + "',User_NationChoose='" + escapeSqlLiteral(tb_user.getUserNation()) + "'";

                        // Matches the row by the typed account name. The same condition is reused
                        // below for the TB_Unit lookup.
                        String whereIdName = "UserName='" + tb_user.getUserName().replace("'", "''") + "'";

                        // A row with this name decides between insert and update. If the query
                        // returns no cursor, insert_result stays false and the handler gets 412.
                        Cursor cursor = dataBaseTools.selectData("TB_UserInfo", null, whereIdName);

                        if (cursor != null) {
                            if (cursor.getCount() == 0) {
                                if (MyApplication.isDebug) {
                                    AndonLogUtils.d(className,
                                            "----------------------不存在用户信息，执行添加--------------------------------");
                                }
                                insert_result = dataBaseTools.addData("TB_UserInfo", tb_user);
                            } else {
                                if (MyApplication.isDebug) {
                                    AndonLogUtils.d(className,
                                            "----------------------已经存在用户信息，执行更新--------------------------------");
                                }
                                // An existing row is overwritten with the SET text built above,
                                // and the update result decides whether the flow goes on.
                                insert_result = dataBaseTools.updateData("TB_UserInfo", whereIdName,
                                        updateSql_tb_user);
                            }
                            cursor.close();
                        }

                        // Bottle id "0" is sent as the starting value to downloadBottleInfo. The
                        // downloaded data is read from commCloudBottleV5.bottleInfo.
                        BottleInfo mBottleInfo = new BottleInfo();
                        mBottleInfo.setBottleId("0");
                        // A failed bottle download is only logged. It does not stop the profile
                        // and unit steps that follow.
                        int bottle_back = commCloudBottleV5.downloadBottleInfo(userNameEdit.getText().toString(),
                                MyApplication.accessToken, mBottleInfo);
                        if (bottle_back == 100) {
                            if (MyApplication.isDebug) {
                                AndonLogUtils
                                        .i(className, "首次登陆 查云成功 bottleid :" + commCloudBottleV5.bottleInfo.getBottledId());
                            }
                            if (MyApplication.isDebug) {
                                AndonLogUtils.i(className, "首次登陆 查云成功 开瓶 日期 :"
                                        + commCloudBottleV5.bottleInfo.getOpenDate());
                            }
                            if (MyApplication.isDebug) {
                                AndonLogUtils.i(className, "首次登陆 查云成功 云上二维码:"
                                        + commCloudBottleV5.bottleInfo.getStripCode());
                            }
                            if (MyApplication.isDebug) {
                                AndonLogUtils.i(className, "首次登陆 查云成功 剩余试条数:"
                                        + commCloudBottleV5.bottleInfo.getStripLeft());
                            }

                            // The bottle table is handled as one record: it is added when the
                            // table is empty and updated otherwise. The result is only logged.
                            boolean status = false;
                            // A null selection reads every row, so any existing bottle row sends
                            // the code to the update path.
                            Cursor bottlecursor = dataBaseTools.selectData("TB_BottleInfo", null, null);
                            if (bottlecursor != null) {
                                if (bottlecursor.getCount() == 0) {
                                    if (MyApplication.isDebug) {
                                        AndonLogUtils.d(className,
                                                "----------------------不存在BOTTLEINFO，执行添加--------------------------------");
                                    }
                                    status = dataBaseTools.addData("TB_BottleInfo", commCloudBottleV5.bottleInfo);
                                } else {
                                    if (MyApplication.isDebug) {
                                        AndonLogUtils.d(className,
                                                "----------------------已经存在BOTTLEINFO，执行更新--------------------------------");
                                    }

                                    status = dataBaseTools.updateBottleInfoData("TB_BottleInfo",
                                            commCloudBottleV5.bottleInfo);

                                }
                                bottlecursor.close();
                            }

                            if (status) {
                                if (MyApplication.isDebug) {
                                    AndonLogUtils.i(className, "数据库保存成功");
                                }
                            }
                        } else {
                            if (MyApplication.isDebug) {
                                AndonLogUtils.i(className, "查云失败");
                            }
                        }

                        // All later steps depend on the profile row having been added or updated.
                        // If that failed, code 412 is sent.
                        if (insert_result) {
                            MyApplication.userName = userNameEdit.getText().toString();
                            String currentLoginAccount = MyApplication.userName;
                            UserSPUtil.setUserName(UserBindActivity.this, currentLoginAccount);
                            // set the unite table
                            Data_TB_Unit userUniteData = new Data_TB_Unit();

                            // One timestamp is used for every unit setting in this row.
                            Long time = Method.getTimestamp();

                            userUniteData.setUserName(userNameEdit.getText().toString());
                            userUniteData.setBPUnit(0);
                            userUniteData.setBPUnitTS(time);

                            // The blood-glucose unit is 0 only when the time zone offset is
                            // exactly -4, -5, -6 or -7, and 1 otherwise. For example, -5 gives 0
                            // and +1 gives 1.
                            double netGULUnitMolPerL = Method.getTimeZoneOffset();
                            if (netGULUnitMolPerL == -4 || netGULUnitMolPerL == -5
                                    || netGULUnitMolPerL == -6 || netGULUnitMolPerL == -7) {
                                userUniteData.setBGUnit(0);
                            } else {
                                userUniteData.setBGUnit(1);
                            }

                            // Reads back the country code just stored as User_NationChoose. If no
                            // row is found, the code stays empty and neither override below
                            // applies.
                            Cursor natioCursor = new DataBaseTools(UserBindActivity.this).selectData("TB_UserInfo",
                                    null, "UserName = '" + MyApplication.userName.replace("'", "''") + "'");
                            String nation = "";
                            if (natioCursor != null && natioCursor.getCount() > 0) {
                                natioCursor.moveToFirst();
                                nation = natioCursor.getString(natioCursor.getColumnIndex("User_NationChoose"));
                                AndonLogUtils.d(className, "nation==" + nation);
                                natioCursor.close();
                            }

                            Locale l = Locale.getDefault();

                            // A stored country of "CA" or "HR" forces the glucose unit to 1,
                            // whatever the time zone gave. For example, offset -5 with "CA" ends
                            // up as 1.
                            if (nation.equals("CA")) {
                                if (MyApplication.isDebug) {
                                    AndonLogUtils.d(className, "加拿大地区");
                                }
                                userUniteData.setBGUnit(1);
                            }

                            if (nation.equals("HR")) {// 克罗地亚地区
                                if (MyApplication.isDebug) {
                                    AndonLogUtils.d(className, "克罗地亚地区");
                                }
                                userUniteData.setBGUnit(1);
                            }

                            // The glucose timestamp is set after the overrides, so it goes with
                            // the final unit value.
                            userUniteData.setBGUnitTS(time);

                            // Height, weight, food weight and length units are always set to 1,
                            // each with the same timestamp.
                            userUniteData.setHeightUnit(1);
                            userUniteData.setHeightUnitTS(time);

                            userUniteData.setWeightUnit(1);
                            userUniteData.setWeightUnitTS(time);

                            userUniteData.setFoodWeightUnit(1);
                            userUniteData.setFoodWeightUnitTS(time);

                            userUniteData.setLengthUnit(1);
                            userUniteData.setLengthUnitTS(time);

                            String whereIdName2 = "UserName = '"
                                    + MyApplication.userName.replace("'", "''") + "'";

                            // Now holds the result of the unit step instead of the profile step. A
                            // missing cursor leaves it false, which leads to code 411.
                            insert_result = false;
                            // An existing unit row counts as success and is left as it is. A new
                            // row is added only when none exists.
                            Cursor cursorUnite = dataBaseTools.selectData("TB_Unit", null, whereIdName);

                            if (cursorUnite != null) {
                                // In this branch the existing row is kept. userUniteData is built
                                // but not written.
                                if (cursorUnite.getCount() > 0) {
                                    insert_result = true;
                                    if (MyApplication.isDebug) {
                                        AndonLogUtils.d(className,
                                                "----------------------已经存在用户单位，执行更新--------------------------------");
                                    }
                                } else {

                                    insert_result = dataBaseTools.addData("TB_Unit", userUniteData);

                                    if (MyApplication.isDebug) {
                                        AndonLogUtils.d(className,
                                                "----------------------用户单位不存在，执行添加--------------------------------");
                                    }

                                }
                                cursorUnite.close();
                            }

                            // The bottle id and strip code are copied into the profile row
                            // whatever bottle_back was. On a failed download they come from
                            // whatever bottleInfo holds.
                            dataBaseTools.updateData("TB_UserInfo", whereIdName2, "bottleID='"
                                    + escapeSqlLiteral(commCloudBottleV5.bottleInfo.getBottledId()) + "',StripCode= '"
                                    + escapeSqlLiteral(commCloudBottleV5.bottleInfo.getStripCode()) + "'");

                            // Sport level 0 leads to code 4096, which shows a message and then
                            // opens SignUpActivity. Any other level leads to 665, which opens
                            // MainActivity.
                            if (insert_result) {
                                if (comCloudUser.userNetData.getSportLevel() == 0) {
                                    handler.sendEmptyMessage(4096);
                                } else {
                                    handler.sendEmptyMessage(665);
                                }
                            } else {
                                if (MyApplication.isDebug) {
                                    AndonLogUtils.i(className, "保存数据库单位表失败");
                                }
                                // The unit row could not be read or added. The handler shows an
                                // error with a button that opens the login screen.
                                handler.sendEmptyMessage(411);
                            }
                        } else {
                            if (MyApplication.isDebug) {
                                AndonLogUtils.i(className, "保存数据库失败");
                            }
                            // The profile row could not be stored. The handler shows an error with
                            // a button that opens the login screen.
                            handler.sendEmptyMessage(412);
                        }

                    }

                } else {
                    if (MyApplication.isDebug) {
                        AndonLogUtils.i(className, "同步用户数据失败");
                    }
                    // A failed download passes its code to the handler as it is. Unlisted values
                    // are shown as the message.
                    handler.sendEmptyMessage(result);
                }

            } catch (Exception e) {
                // The stack trace text is kept in MyApplication.lastStackTrace before 999 is sent.
                // The handler then shows the general error and offers the login screen.
                e.printStackTrace();
                MyApplication.lastStackTrace = Method.getStackTraceString(e);
                handler.sendEmptyMessage(999);
            }

        }
    };
}
