/*
 * Shows and edits the signed-in user's profile (name, gender, height, weight, birthday, nation and
 * avatar) and saves it to the cloud and to the local database. loadUserInfoFromDb fills the
 * activity's fields from the TB_Unit and TB_UserInfo rows, refreshViews copies those fields into
 * the views, and text watchers keep typed numbers within their ranges. Tapping save posts message
 * 1000 to MyHandler, which checks the active height and weight fields and then runs uploadTask on
 * a new thread. That task uploads the profile, writes the same values back into TB_UserInfo and
 * posts a result code, which the handler turns into closing the screen or showing an error dialog.
 * Avatars come from the photo picker, a gallery pick or a camera capture, and logout stops timers,
 * clears tables and settings and opens the welcome screen.
 */
package com.ellelor.igluco.ui.settings.myprofile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Unit;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.net.europeCloud.BackgroundCheckTimer;
import com.ellelor.igluco.net.europeCloud.MethodGetOTPand03Cert;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.UserWelcomeActivity;
import com.ellelor.igluco.ui.secondVerification.ChangeUserEmailActivity;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.CommonUtil;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.ExitApplication;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.AppIDFactory;
import com.ellelor.igluco.utils.SharedPreferences.BaseSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TargetsUtils;
import com.ellelor.igluco.utils.TestDate;
import com.ellelor.igluco.utils.ToastUtil;
import com.ellelor.igluco.utils.manage.Bimp;
import com.ellelor.igluco.utils.manage.FileUtils;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.PhotoDialog;
import com.ellelor.igluco.utils.view.ScrollForeverTextView;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.ixtavex.kit.utils.AndonSharedPrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brivaza.androidBg.start.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener: initViews registers it on the gender options, back,
 * save, password, birthday, logout, avatar and account-name views, and onClick dispatches on the
 * view id.
 */
public class MyProfileActivity extends BaseActivityCommon implements View.OnClickListener {
    /**
     * Log tag used by the pushOfflineStats callbacks.
     */
    private static String TAG = "MyProfileActivity";
    private RelativeLayout titleLayout, userBgLayout, backLayout, saveLayout, genderLayout, logoutLayout;
    private LinearLayout maleLayout, femaleLayout, heightFtLayout, birthdayLayout;
    private RelativeLayout weightKgLayout, weightLbLayout, weightStLayout, heightCmLayout;
    private ImageView maleImage, femaleImage, genderImage, genderBgImage;
    private TextView editButton, emailText, passwordText, usernameText, birthdayText;
    private TextView usernameEditButton;
    private EditText nameEdit, heightCmEdit, heightFtEdit, heightInEdit, weightKgEdit, weightLbsEdit,
            weightStEdit, weightStLbEdit;
    /**
     * userName is shown in emailText, password in passwordText, and displayName in both
     * usernameText and nameEdit. loadUserInfoFromDb leaves userName and displayName at their old
     * value when the column is empty, but copies PassWord as it is.
     */
    private String userName = "", password = "", displayName = "";
    private ProgressDialog progressDialog;
    private MyHandler handler;
    private PhotoDialog photoDialog;
    /**
     * 1 selects the male colours and drawables and 2 the female ones. loadUserInfoFromDb maps the
     * Gender column 0 to 1 and 1 to 2. uploadTask maps back: gender 2 becomes 1 and any other
     * value becomes 0.
     */
    private int gender = 1;
    private float dpDimension;
    /**
     * heightUnit 0 means centimetres in heightCmEdit; any other value shows feet and inches.
     * weightUnit 0 is kg, 1 is pounds and any other value is stones plus pounds. Both are read
     * from TB_Unit and stay at 1 when no unit row exists.
     */
    private int heightUnit = 1, weightUnit = 1;
    /**
     * Display text for the current units. In feet mode refreshViews splits heightValue at an
     * apostrophe and uploadTask builds it as feet + "'" + inches, so 5 ft 7 in is "5'7". In stones
     * mode the separator is a colon, so 12 st 3 lb is "12:3".
     */
    private String heightValue = "", weightValue = "", birthdayDisplay = "";
    private Bitmap avatarBitmap;
    /**
     * avatarId is a decimal timestamp string that names the avatar file imageDir/avatarId.png and
     * is parsed as the logo version on upload. birthdate is the date string sent to
     * ChangeBirthdateActivity and parsed by Method.parseDate, and birthdayDate is a time string
     * joined to it for display.
     */
    private String avatarId = "", birthdate = "", birthdayDate = "";
    private String nationName = "";
    private int sporterType = 2;
    private int activityLevel = 1;
    private Date birthDate;
    private String email = "";
    private int userId = 0;
    private String language = "";
    private String nationChoose = "";
    MaterialDialog materialDialog;
    /**
     * MyHandler sets these when it shows an error dialog, and onDialogConfirm reads them when OK
     * is pressed. finishOnError closes the screen, and logoutOnError (set for code 209) runs the
     * logout steps.
     */
    private boolean finishOnError = false;
    private boolean logoutOnError = false;
    /**
     * Holds the thread of the latest upload. Each valid save creates and starts a new thread
     * running uploadTask.
     */
    private Thread uploadThread;
    /**
     * Set to true whenever a new avatar bitmap is accepted and reset in onResume.
     */
    boolean avatarChanged = false;
    /**
     * Directory for avatar files. saveBitmapToFile writes avatarId.png here, and onCameraCaptured
     * writes its cropped square here.
     */
    private static final String imageDir = FileUtils.basePath + "/iGlucose";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide how to
     * read the returned Intent.
     */
    private final int REQUEST_PICK_CROP = 16;
    private final int REQUEST_CAMERA_DATA = 17;
    private final int REQUEST_CROP_RESULT = 18;
    private final int REQUEST_PICK_IMAGE = 9;
    private final int REQUEST_PICK_FILE = 8;
    private final int REQUEST_TAKE_PICTURE = 19;
    private ScrollForeverTextView nationText;
    /**
     * nationCode is the User_NationChoose value read in initViews. countryCodes and countryNames
     * are parallel arrays built from R.array.countries. nationIndex is the matched entry, or the
     * "nationValue" returned by the nation screen.
     */
    private String nationCode = "";
    private String[] countryCodes;
    private String[] countryNames;
    private int nationIndex = 0;
    private String[] countries;
    /**
     * REQUEST_PASSWORD has no case in onActivityResult, so the password screen's result falls to
     * the default branch and changes nothing here.
     */
    private final int REQUEST_BIRTHDAY = 1;
    private final int REQUEST_PASSWORD = 2;
    private final int REQUEST_NATION = 3;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private RequestApi requestApi = null;
    private final int REQUEST_EMAIL = 107;
    /**
     * Filled by loadUserInfoFromDb with every unit column and its timestamp from the TB_Unit row.
     */
    private Data_TB_Unit dtUnit;

    /**
     * Both launchers are registered as field initialisers, so they exist before the activity
     * reaches STARTED, as the Activity Result API requires. The photo picker passes the chosen
     * URI, or null when nothing was chosen, to onPhotoPicked.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher = registerForActivityResult(
            new ActivityResultContracts.PickVisualMedia(),
            uri -> onPhotoPicked(uri)
    );

    /**
     * Runs the ACTION_PICK intent built in openGallery and hands its result to onPickResult.
     */
    ActivityResultLauncher<Intent> startActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPickResult(result)
    );

    /**
     * Forwards the URI only for RESULT_OK with a non-null Intent and URI. A cancelled pick or an
     * empty result leaves the avatar unchanged.
     */
    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) {
                onPhotoPicked(uri);
            }
        }
    }

    /**
     * Static, and holding the activity through a WeakReference, so a queued message does not keep
     * a closed activity reachable. handleMessage returns when the reference has been cleared. The
     * handler is created in onCreate on the main thread, so codes posted by uploadTask from its
     * background thread run on the main thread, where views can be touched.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MyProfileActivity> activityRef;

        public MyHandler(MyProfileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyProfileActivity mActivity = activityRef.get();
            if (mActivity == null) {
                return;
            }
            // Runs for every code, including 1000, so the progress dialog of an earlier upload is
            // closed before the next validation starts.
            DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
            switch (msg.what) {
                // 100 rereads the local rows and redraws every view from them.
                case 100:
                    DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
                    mActivity.loadUserInfoFromDb();
                    mActivity.refreshViews();
                    break;
                // 101 is posted by uploadTask when no network is available. The error cases that
                // follow (101, 102, 222, 500, 999 and default) all set finishOnError, so OK on
                // their dialog closes the screen.
                case 101:
                    DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
                    mActivity.showMessageDialog(
                            mActivity.getResources().getString(R.string.user_login_signin_toast_902), 101);
                    mActivity.finishOnError = true;
                    break;
                case 102:
                    DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
                    mActivity.showMessageDialog(
                            mActivity.getResources().getString(R.string.user_login_signin_toast_901), 102);
                    mActivity.finishOnError = true;
                    break;
                // 200 means the upload and the local write both succeeded, so the screen closes
                // without a dialog.
                case 200:
                    DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
                    mActivity.finish();
                    break;
                // 209 arrives as a return code of uploadUser. Instead of closing the screen, it
                // sets logoutOnError, so OK on the dialog runs the logout steps in
                // onDialogConfirm.
                case 209:
                    DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
                    mActivity.showMessageDialog(
                            mActivity.getResources().getString(R.string.user_login_signin_toast_209), 209);
                    mActivity.logoutOnError = true;
                    break;
                // 222 is posted when the upload succeeded but the local TB_UserInfo write returned
                // false or the cursor was null.
                case 222:
                    DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
                    mActivity.showMessageDialog(mActivity.getResources().getString(
                            R.string.setting_user_upload_toast_222), 222);
                    mActivity.finishOnError = true;
                    break;
                case 500:
                    DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
                    mActivity.showMessageDialog(mActivity.getResources().getString(
                            R.string.setting_user_update_toast_111), 500);
                    mActivity.finishOnError = true;
                    break;
                // 999 comes from any exception inside uploadTask, for example field text that
                // Integer.parseInt, Float.parseFloat or Long.parseLong rejects.
                case 999:
                    DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
                    mActivity.showMessageDialog(mActivity.getResources().getString(
                            R.string.user_login_signin_toast_999), 999);
                    mActivity.finishOnError = true;
                    break;
                // 1000 is posted by the save click. Only the fields of the active units are
                // checked: cm alone, or feet and inches, and then kg, pounds, or stones and
                // pounds. Each passing combination shows the upload dialog and starts uploadTask
                // on a new thread. For example, heightUnit 1 with feet "5" and inches "" shows the
                // height toast and uploads nothing. A heightUnit other than 0 or 1, or a
                // weightUnit outside 0 to 2, starts nothing.
                case 1000:
                    if (mActivity.heightUnit == 0) {
                        if (mActivity.heightCmEdit.getText().toString().equals("")) {
                            ToastUtil.showToast(mActivity, mActivity.getResources().getString(
                                    R.string.height_blank));
                        } else if (mActivity.weightUnit == 0) {
                            if (mActivity.weightKgEdit.getText().toString().equals("")) {
                                ToastUtil.showToast(mActivity, mActivity.getResources().getString(
                                        R.string.weight_blank));

                            } else {
                                mActivity.progressDialog = DialogUtil.showProgressDialog(mActivity,
                                        mActivity.getResources().getString(
                                                R.string.setting_user_proDia_message_upload));
                                mActivity.uploadThread = new Thread(mActivity.uploadTask);
                                mActivity.uploadThread.start();
                            }
                        } else if (mActivity.weightUnit == 1) {
                            if (mActivity.weightLbsEdit.getText().toString().equals("")) {
                                ToastUtil.showToast(mActivity, mActivity.getResources().getString(
                                        R.string.weight_blank));
                            } else {
                                mActivity.progressDialog = DialogUtil.showProgressDialog(mActivity,
                                        mActivity.getResources().getString(
                                                R.string.setting_user_proDia_message_upload));
                                mActivity.uploadThread = new Thread(mActivity.uploadTask);
                                mActivity.uploadThread.start();
                            }
                        } else if (mActivity.weightUnit == 2) {
                            if (mActivity.weightStEdit.getText().toString().equals("") ||
                                    mActivity.weightStLbEdit.getText().toString().equals("")) {
                                ToastUtil.showToast(mActivity, mActivity.getResources().getString(
                                        R.string.weight_blank));

                            } else {
                                mActivity.progressDialog = DialogUtil.showProgressDialog(mActivity,
                                        mActivity.getResources().getString(
                                                R.string.setting_user_proDia_message_upload));
                                mActivity.uploadThread = new Thread(mActivity.uploadTask);
                                mActivity.uploadThread.start();
                            }
                        }
                    } else if (mActivity.heightUnit == 1) {
                        if (mActivity.heightFtEdit.getText().toString().equals("") ||
                                mActivity.heightInEdit.getText().toString().equals("")) {
                            ToastUtil.showToast(mActivity, mActivity.getResources().getString(
                                    R.string.height_blank));
                        } else if (mActivity.weightUnit == 0) {
                            if (mActivity.weightKgEdit.getText().toString().equals("")) {
                                ToastUtil.showToast(mActivity, mActivity.getResources().getString(
                                        R.string.weight_blank));
                            } else {
                                mActivity.progressDialog = DialogUtil.showProgressDialog(mActivity,
                                        mActivity.getResources().getString(
                                                R.string.setting_user_proDia_message_upload));
                                mActivity.uploadThread = new Thread(mActivity.uploadTask);
                                mActivity.uploadThread.start();
                            }
                        } else if (mActivity.weightUnit == 1) {
                            if (mActivity.weightLbsEdit.getText().toString().equals("")) {
                                ToastUtil.showToast(mActivity, mActivity.getResources().getString(
                                        R.string.weight_blank));
                            } else {
                                mActivity.progressDialog = DialogUtil.showProgressDialog(mActivity,
                                        mActivity.getResources().getString(
                                                R.string.setting_user_proDia_message_upload));
                                mActivity.uploadThread = new Thread(mActivity.uploadTask);
                                mActivity.uploadThread.start();
                            }
                        } else if (mActivity.weightUnit == 2) {
                            if (mActivity.weightStEdit.getText().toString().equals("") ||
                                    mActivity.weightStLbEdit.getText().toString().equals("")) {
                                ToastUtil.showToast(mActivity, mActivity.getResources().getString(
                                        R.string.weight_blank));

                            } else {
                                mActivity.progressDialog = DialogUtil.showProgressDialog(mActivity,
                                        mActivity.getResources().getString(
                                                R.string.setting_user_proDia_message_upload));
                                mActivity.uploadThread = new Thread(mActivity.uploadTask);
                                mActivity.uploadThread.start();
                            }
                        }
                    }
                    break;

                // Any other code returned by uploadUser is shown with the generic update message
                // and its number, for example "... (404)".
                default:
                    DialogUtil.dismissDialog(mActivity.progressDialog, mActivity);
                    mActivity.showMessageDialog(mActivity.getResources().getString(
                            R.string.setting_user_update_toast_111), msg.what);
                    mActivity.finishOnError = true;
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Copies the activity's fields into the views, so it must run after initViews and after
     * loadUserInfoFromDb. The header colour and drawables follow gender, and only the selected
     * gender option gets its highlighted image here.
     */
    private void refreshViews() {
        if (gender == 1) {
            titleLayout.setBackgroundColor(Color.parseColor("#8bc34a"));
            userBgLayout.setBackgroundColor(Color.parseColor("#8bc34a"));
            genderImage.setImageResource(R.drawable.usergender_male);
            genderBgImage.setImageResource(R.drawable.usergender_male_bg);
            maleImage.setImageResource(R.drawable.userinfo_male_2);
        } else {
            titleLayout.setBackgroundColor(Color.parseColor("#fcc626"));
            userBgLayout.setBackgroundColor(Color.parseColor("#fcc626"));
            genderImage.setImageResource(R.drawable.usergender_female);
            genderBgImage.setImageResource(R.drawable.usergender_female_bg);
            femaleImage.setImageResource(R.drawable.userinfo_female_2);
        }
        usernameText.setText(displayName);
        if (MyApplication.isDebug) Log.e("HSS", "imageName==" + avatarId);
        // With a stored avatar, the loaded bitmap replaces the gender drawable in genderImage. If
        // loading the bitmap gave null, the gender drawables are applied again, so the header
        // still shows a picture.
        if (avatarId != "") {
            if (avatarBitmap != null) {
                genderImage.setImageBitmap(avatarBitmap);
            } else {
                if (gender == 1) {
                    titleLayout.setBackgroundColor(Color.parseColor("#8bc34a"));
                    userBgLayout.setBackgroundColor(Color.parseColor("#8bc34a"));
                    genderImage.setImageResource(R.drawable.usergender_male);
                    genderBgImage.setImageResource(R.drawable.usergender_male_bg);
                    maleImage.setImageResource(R.drawable.userinfo_male_2);
                } else {
                    titleLayout.setBackgroundColor(Color.parseColor("#fcc626"));
                    userBgLayout.setBackgroundColor(Color.parseColor("#fcc626"));
                    genderImage.setImageResource(R.drawable.usergender_female);
                    genderBgImage.setImageResource(R.drawable.usergender_female_bg);
                    femaleImage.setImageResource(R.drawable.userinfo_female_2);
                }
            }
        }
        // Set values
        emailText.setText(userName);
        // The stored password is written into passwordText as plain text.
        passwordText.setText(password);
        nameEdit.setText(displayName);
        // heightUnit 0 shows the single cm field. Any other value shows the feet and inch pair.
        if (heightUnit == 0) {
            heightCmLayout.setVisibility(View.VISIBLE);
            heightFtLayout.setVisibility(View.GONE);
            heightCmEdit.setText(heightValue);
        } else {
            heightCmLayout.setVisibility(View.GONE);
            heightFtLayout.setVisibility(View.VISIBLE);
            // "5'7" gives feet "5" and inches "7". Text without an apostrophe, such as an empty
            // heightValue, leaves both fields blank.
            String[] heightParts = heightValue.split("'");
            String feet = "", inches = "";
            if (heightParts.length > 1) {
                feet = heightParts[0];
                inches = heightParts[1];
            }
            heightFtEdit.setText(feet);
            heightInEdit.setText(inches);
        }
        // Exactly one weight layout is visible: kg for 0, pounds for 1 and stones for any other
        // value.
        if (weightUnit == 0) {
            weightKgLayout.setVisibility(View.VISIBLE);
            weightLbLayout.setVisibility(View.GONE);
            weightStLayout.setVisibility(View.GONE);
            weightKgEdit.setText(weightValue);
        } else if (weightUnit == 1) {
            weightKgLayout.setVisibility(View.GONE);
            weightLbLayout.setVisibility(View.VISIBLE);
            weightStLayout.setVisibility(View.GONE);
            weightLbsEdit.setText(weightValue);
        } else {
            weightKgLayout.setVisibility(View.GONE);
            weightLbLayout.setVisibility(View.GONE);
            weightStLayout.setVisibility(View.VISIBLE);
            // "12:3" gives 12 stones and 3 pounds. Text without a colon leaves both fields blank.
            String[] weightParts = weightValue.split(":");
            String stones = "", pounds = "";
            if (weightParts.length > 1) {
                stones = weightParts[0];
                pounds = weightParts[1];
            }
            weightStEdit.setText(stones);
            weightStLbEdit.setText(pounds);
        }
        // birthdayDisplay is built in loadUserInfoFromDb, or in onActivityResult after the
        // birthday screen returns.
        birthdayText.setText(birthdayDisplay);
    }

    /**
     * Adds a watcher for decimal fields that keeps one fractional digit, adds a leading zero to a
     * bare dot, blocks leading zeros and clamps to maxValue. minValue is only compared with -1:
     * passing -1 for either bound turns off clamping, and no lower bound is applied. Each setText
     * here runs the watcher again on the new text.
     */
    private void addDecimalRangeWatcher(final EditText editText, final double maxValue, final double minValue) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most one digit after the dot. Typing "12.34" becomes "12.3" with the
                // cursor at the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero may be followed only by a dot, so "07" becomes "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
                // This check runs only when the change starts at the third character or later.
                // Because maxValue is a double, the clamped text has a decimal part: typing "300"
                // into the kg field (limit 255) gives "255.0", and the pound field clamps to
                // "562.1".
                if (start > 1 && minValue != -1 && maxValue != -1) {
                    double d;
                    if (s.toString().endsWith(".")) {
                        d = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
                    } else {
                        d = Double.parseDouble(s.toString());
                    }
                    if (d > maxValue) {
                        s = String.valueOf(maxValue);
                        editText.setText(s);
                        editText.setSelection(editText.getText().toString().length());
                    } else if (d < 0) {
                        s = String.valueOf(0);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including pasted text and the first two characters that
                // onTextChanged skips. Text that does not parse counts as 0 and is left alone, so
                // pasting "999" into the kg field gives "255.0".
                if (s != null && !s.equals("") && minValue != -1 && maxValue != -1) {
                    Double d;
                    try {
                        if (s.toString().endsWith(".")) {
                            d = Double.valueOf(Double.parseDouble(s.toString().substring(0, s.toString().length() - 1)));
                        } else {
                            d = Double.valueOf(Double.parseDouble(s.toString()));
                        }
                    } catch (NumberFormatException e) {
                        d = 0.0;
                    }
                    if (d > maxValue) {
                        editText.setText(String.valueOf(maxValue));
                        editText.setSelection(editText.getText().toString().length());
                    }
                }
            }
        });
    }


    /**
     * Runs on the thread started by message 1000. It builds a UserNetData from the form and the
     * loaded fields, uploads it, mirrors it into TB_UserInfo on success, and reports a single code
     * back through handler.
     */
    Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            CommCloudUserV5 cloudUser = new CommCloudUserV5(MyProfileActivity.this);
            try {
                UserNetData userData = new UserNetData();
                // UserNetData slots carry other profile values: the gender slot holds userId,
                // diabetesType holds the gender, heightCm holds sporterType, age holds the height
                // in cm, email holds nationChoose, remark holds the nation, and phone holds the
                // language. The local write later reads them back from the same slots.
                userData.setGender(userId);
                userData.setBirthday(Method.parseDate(birthdate));
                // Ten empty strings, with only the first set to the loaded email. That first entry
                // is later stored in the Email column.
                String[] records = new String[10];
                for (int i = 0; i < 10; i++) {
                    records[i] = "";
                }
                records[0] = email;
                userData.setRecords(records);
                // gender 2 is sent as 1 and any other value as 0. This matches how
                // loadUserInfoFromDb reads the Gender column back.
                if (gender == 2) {
                    userData.setDiabetesType(1);
                } else {
                    userData.setDiabetesType(0);
                }

                // sporterType travels in the heightCm slot and is stored as IsSporter.
                userData.setHeightCm(sporterType);
                userData.setNickname(nameEdit.getText().toString());
                // heightValue is overwritten with the typed text before conversion. In cm mode the
                // text is parsed as an int. In feet mode "5'7" is passed to Method.feetInchToCm
                // and the float result is truncated, so 170.9 is sent as 170.
                if (heightUnit == 0) {
                    heightValue = heightCmEdit.getText().toString();
                    userData.setAge(Integer.parseInt(heightValue));
                } else {
                    heightValue = heightFtEdit.getText().toString()
                            + "'" + heightInEdit.getText().toString();
                    Log.e("hss", "mHeightIn_edit.getText().toString()==" + heightInEdit.getText().toString());
                    float h = Method.feetInchToCm(heightValue);
                    AndonLogUtils.logError("hss", "h==" + h);
                    userData.setAge((int) h);
                }
                // Weight is always sent in kg: the kg text is parsed directly, pounds go through
                // Method.lbsToKg, and the "st:lb" text such as "12:3" goes through
                // Method.stoneToKg.
                if (weightUnit == 0) {
                    weightValue = weightKgEdit.getText().toString();
                    userData.setWeightKg(Float.parseFloat(weightValue));
                } else if (weightUnit == 1) {
                    weightValue = weightLbsEdit.getText().toString();
                    userData.setWeightKg(Method.lbsToKg(Float.parseFloat(weightValue)));
                } else {
                    weightValue = weightStEdit.getText().toString() + ":" + weightStLbEdit.getText().toString();
                    userData.setWeightKg(Method.stoneToKg(weightValue));
                }

                // nationChoose ends up in the Nation column. The remark, which is the name
                // returned by the nation screen or else nationCode, ends up in User_NationChoose.
                userData.setEmail(nationChoose);
                if (nationName.equals("")) {
                    userData.setRemark(nationCode);
                } else {
                    userData.setRemark(nationName);
                }
                if (MyApplication.isDebug)
                    AndonLogUtils.logError("HSS", "nationStr==" + nationName);
                // The language read from the Language column is sent in the phone slot.
                userData.setPhone(language);

                // unitType is fixed at 1 and stored as UserCloud. The current timestamp becomes
                // the TS column.
                userData.setUnitType(1);
                userData.setLastSyncTime(Method.getCurrentTimestamp());
                // avatarId plus ".png" is never empty, so only the result of getLogoName decides
                // whether logo.logoUrl is set.
                String name = avatarId + ".png";
                if (!name.equals("")) {
                    String imageName = Method.getLogoName(name);
                    if (!imageName.equals("")) {
                        userData.logo.logoUrl = imageName;
                    }
                }
                // An empty avatarId sends logo version 0. Any other value must parse as a long,
                // otherwise the exception ends in code 999.
                if (avatarId.equals("")) {
                    userData.logo.logoVersion = 0L;
                } else {
                    userData.logo.logoVersion = Long.parseLong(avatarId);
                }

                userData.setStatus(activityLevel);
                // Without a network connection nothing is sent and 101 is posted.
                if (!NetworkUtil.isNetworkAvailable(MyProfileActivity.this)) {
                    handler.sendEmptyMessage(101);
                } else {
                    // The account sent is the current text of emailText, with the access token
                    // held in MyApplication. The return code decides the rest: 100 means success,
                    // and any other value is posted to the handler unchanged.
                    int error = cloudUser.uploadUser(emailText.getText().toString(), MyApplication.accessToken, userData);
                    if (error == 100) {
                        // The local row is rebuilt from what was just sent, so TB_UserInfo matches
                        // the cloud copy. IsRememberPassword and AntoLogin are set to 1.
                        Data_TB_UserInfo userInfo = new Data_TB_UserInfo();
                        userInfo.setUserName(emailText.getText().toString());
                        userInfo.setPassWord(passwordText.getText().toString());
                        userInfo.setUserId(userData.getGender());
                        userInfo.setBirthDay(userData.getBirthday());
                        String[] strRecords = userData.getRecords();
                        if (strRecords.length > 0) {
                            userInfo.setEmail(strRecords[0]);
                        } else {
                            userInfo.setEmail("");
                        }
                        userInfo.setGender(userData.getDiabetesType());
                        userInfo.setIsSporter(userData.getHeightCm());
                        userInfo.setName(userData.getNickname());
                        userInfo.setHeight(userData.getAge());
                        userInfo.setWeight(userData.getWeightKg());
                        userInfo.setNation(userData.getEmail());
                        userInfo.setUserNation(userData.getRemark());
                        userInfo.setLanguage(userData.getPhone());
                        userInfo.setUserCloud(userData.getUnitType());
                        userInfo.setTS(userData.getLastSyncTime());
                        // Logo becomes "<version>.png" and LogoTS the number. With avatarId ""
                        // this is "0.png", only 5 characters, which the length > 5 test in
                        // loadUserInfoFromDb rejects, so no avatar is loaded for it.
                        userInfo.setLogo(userData.logo.logoVersion + ".png");
                        userInfo.setLogoTS(userData.logo.logoVersion);
                        userInfo.setActivityLevel(userData.getStatus());
                        userInfo.setIsRememberPassword(1);
                        userInfo.setAntoLogin(1);

                        DataBaseTools dbTools = new DataBaseTools(MyProfileActivity.this);
                        // Builds a comma-separated list of column=value pairs for updateData. Text
                        // values are wrapped in single quotes with any embedded quote doubled, so
                        // a'b is written as 'a''b'. Numbers are inserted as they are.
                        String strWhere = "UserName='" + userInfo.getUserName().replace("'", "''")
                                + "' ,PassWord='" + userInfo.getPassWord().replace("'", "''")
                                + "' ,UserId=" + userInfo.getUserId()
                                + " ,BirthDay=" + userInfo.getBirthDay()
                                + " ,Email='" + userInfo.getEmail().replace("'", "''")
                                + "' ,Gender=" + userInfo.getGender()
                                + " ,IsSporter=" + userInfo.getIsSporter()
                                + " ,Name='" + userInfo.getName().replace("'", "''")
                                + "' ,Height=" + userInfo.getHeight()
                                + " ,Weight=" + userInfo.getWeight()
                                + " ,Nation='" + userInfo.getNation().replace("'", "''")
                                + "' ,Language='" + userInfo.getLanguage().replace("'", "''")
                                + "' ,UserCloud=" + userInfo.getUserCloud()
                                + " ,TS=" + userInfo.getTS()
                                + " ,Logo='" + userInfo.getLogo().replace("'", "''")
                                + "' ,LogoTS=" + userInfo.getLogoTS()
                                + " ,ActivityLevel=" + userInfo.getActivityLevel()
                                + " ,IsRememberPassword=" + userInfo.getIsRememberPassword()
                                + " ,AntoLogin=" + userInfo.getAntoLogin()
                                + ",User_NationChoose = '" + String.valueOf(userInfo.getUserNation()).replace("'", "''") + "'";
                        Boolean result = false;
                        // The existing row is looked up by MyApplication.userName. If found, it is
                        // updated with the assignment list; if not, the whole object is inserted.
                        // A null cursor leaves result false and leads to 222.
                        Cursor cursor = dbTools.selectData("TB_UserInfo", null,
                                "UserName = '" + MyApplication.userName.replace("'", "''") + "'");
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                result = dbTools.updateData("TB_UserInfo", "", strWhere);
                                if (MyApplication.isDebug)
                                    AndonLogUtils.logError("SSAct_User", "----------------------已经存在用户信息，执行更新--------------------------------");
                            } else {
                                result = dbTools.addData("TB_UserInfo", userInfo);
                                if (MyApplication.isDebug)
                                    AndonLogUtils.logError("SSAct_User", "----------------------用户信息不存在，执行添加--------------------------------");
                            }
                            cursor.close();
                        }
                        if (result) {
                            handler.sendEmptyMessage(200);
                        } else {
                            handler.sendEmptyMessage(222);
                        }
                    } else {
                        // Codes 101, 102, 209, 222 and 500 have their own handler cases; any other
                        // code reaches the default dialog.
                        handler.sendEmptyMessage(error);

                    }
                }

            } catch (Exception e) {
                // Any exception in building, uploading or saving is reported as 999.
                e.printStackTrace();
                handler.sendEmptyMessage(999);
            }
        }
    };

    /**
     * Reads the unit row and then the profile row for MyApplication.userName into the activity's
     * fields. A missing row leaves the fields at their defaults or earlier values, and TB_UserInfo
     * is read only when the TB_Unit cursor is not null.
     */
    private void loadUserInfoFromDb() {
        DataBaseTools dbTools = new DataBaseTools(this);
        // The unit row is read before the profile row because heightUnit and weightUnit decide how
        // the stored cm and kg values are formatted below. Both rows are keyed by
        // MyApplication.userName matched against UserName.
        Cursor cursor = dbTools.selectData("TB_Unit", null,
                "UserName = '" + MyApplication.userName.replace("'", "''") + "'");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // weightUnit and heightUnit are taken straight from the row, and dtUnit receives a
                // full copy of every unit and its timestamp.
                dtUnit = new Data_TB_Unit();
                cursor.moveToFirst();
                weightUnit = cursor.getInt(cursor.getColumnIndex("WeightUnit"));
                heightUnit = cursor.getInt(cursor.getColumnIndex("HeightUnit"));
                dtUnit.setBGUnit(cursor.getInt(cursor.getColumnIndex("BGUnit")));
                dtUnit.setBGUnitTS(cursor.getLong(cursor.getColumnIndex("BGUnitTS")));
                dtUnit.setBPUnit(cursor.getInt(cursor.getColumnIndex("BPUnit")));
                dtUnit.setBPUnitTS(cursor.getLong(cursor.getColumnIndex("BPUnitTS")));
                dtUnit.setFoodWeightUnit(cursor.getInt(cursor.getColumnIndex("FoodWeightUnit")));
                dtUnit.setFoodWeightUnitTS(cursor.getLong(cursor.getColumnIndex("FoodWeightUnitTS")));
                dtUnit.setHeightUnit(cursor.getInt(cursor.getColumnIndex("HeightUnit")));
                dtUnit.setHeightUnitTS(cursor.getLong(cursor.getColumnIndex("HeightUnitTS")));
                dtUnit.setWeightUnit(cursor.getInt(cursor.getColumnIndex("WeightUnit")));
                dtUnit.setWeightUnitTS(cursor.getLong(cursor.getColumnIndex("WeightUnitTS")));
            }
            cursor.close();
            Cursor cursor1 = dbTools.selectData("TB_UserInfo", null,
                    "UserName = '" + MyApplication.userName.replace("'", "''") + "'");
            if (cursor1 != null) {
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    // An avatar is loaded only when Logo is longer than 5 characters, that is,
                    // more than a bare "x.png". avatarId takes the LogoTS text, and the bitmap
                    // comes from Method.loadLogo with the Logo name. If that bitmap is null,
                    // refreshViews falls back to the gender drawables.
                    if (!cursor1.getString(cursor1.getColumnIndex("Logo")).equals("")
                            && cursor1.getString(cursor1.getColumnIndex("Logo")).length() > 5) {
                        avatarId = cursor1.getString(cursor1.getColumnIndex("LogoTS"));
                        if (MyApplication.isDebug)
                            Log.e("HSS", "头像路径：" + cursor1.getString(cursor1.getColumnIndex("Logo")));
                        avatarBitmap = Method.loadLogo(cursor1.getString(cursor1.getColumnIndex("Logo")));
                    }
                    if (!cursor1.getString(cursor1.getColumnIndex("Name")).equals("")) {
                        displayName = cursor1.getString(cursor1.getColumnIndex("Name"));
                    }
                    if (!cursor1.getString(cursor1.getColumnIndex("UserName")).equals("")) {
                        userName = cursor1.getString(cursor1.getColumnIndex("UserName"));
                    }
                    // PassWord is copied even when empty.
                    password = cursor1.getString(cursor1.getColumnIndex("PassWord"));
                    // Gender 0 maps to 1 and 1 maps to 2. Any other stored value keeps the current
                    // gender, which is 1 on first load.
                    if (cursor1.getInt(cursor1.getColumnIndex("Gender")) == 0) {
                        gender = 1;
                    } else if (cursor1.getInt(cursor1.getColumnIndex("Gender")) == 1) {
                        gender = 2;
                    }
                    // BirthDay is read as text to test for empty and then as a long to format the
                    // date. birthDate is set to the current moment, and its GMT time string
                    // becomes the time part of the displayed birthday.
                    if (!cursor1.getString(cursor1.getColumnIndex("BirthDay")).equals("")) {
                        birthdate = Method.formatDate(cursor1.getLong(cursor1.getColumnIndex("BirthDay")));
                        birthDate = new Date();
                        birthdayDate = TestDate.formatTimeGmt(birthDate);
                        birthdayDisplay = Method.getDisplayDate(this, birthdate + " " + birthdayDate, 1);
                    }
                    // Height is stored in cm. It is shown as it is in cm mode and passed through
                    // Method.cmToFeetInch otherwise.
                    if (!cursor1.getString(cursor1.getColumnIndex("Height")).equals("")) {
                        if (heightUnit == 0) {
                            heightValue = cursor1.getString(cursor1.getColumnIndex("Height"));
                        } else {
                            heightValue = Method.cmToFeetInch(cursor1.getString(cursor1.getColumnIndex("Height")));
                        }
                    }
                    // Weight is stored in kg and converted to the display unit. In kg mode the
                    // float is appended to "", so 70.5 shows as "70.5".
                    if (!cursor1.getString(cursor1.getColumnIndex("Weight")).equals("")) {
                        if (weightUnit == 1) {
                            weightValue = "" + Method.kgToLbs(cursor1.getFloat(cursor1.getColumnIndex("Weight")));
                        } else if (weightUnit == 2) {
                            weightValue = "" + Method.kgToStone(cursor1.getFloat(cursor1.getColumnIndex("Weight")));
                        } else {
                            weightValue = "" + cursor1.getFloat(cursor1.getColumnIndex("Weight"));
                        }
                    }
                    // IsSporter 1 or 2 is copied. Any other value keeps sporterType, which
                    // defaults to 2.
                    if (cursor1.getInt(cursor1.getColumnIndex("IsSporter")) == 1) {
                        sporterType = 1;
                    } else if (cursor1.getInt(cursor1.getColumnIndex("IsSporter")) == 2) {
                        sporterType = 2;
                    }
                    // ActivityLevel 2 or 3 is copied. Any other value becomes 1.
                    if (cursor1.getInt(cursor1.getColumnIndex("ActivityLevel")) == 2) {
                        activityLevel = 2;
                    } else if (cursor1.getInt(cursor1.getColumnIndex("ActivityLevel")) == 3) {
                        activityLevel = 3;
                    } else {
                        activityLevel = 1;
                    }
                    // Email replaces the field only when it is non-null and non-empty.
                    if (cursor1.getString(cursor1.getColumnIndex("Email")) != null &&
                            !cursor1.getString(cursor1.getColumnIndex("Email")).equals("")) {
                        email = cursor1.getString(cursor1.getColumnIndex("Email"));
                    }
                    // UserId, Language and User_NationChoose are copied unconditionally.
                    // uploadTask sends them back in the gender, phone and email slots.
                    userId = cursor1.getInt(cursor1.getColumnIndex("UserId"));
                    language = cursor1.getString(cursor1.getColumnIndex("Language"));
                    nationChoose = cursor1.getString(cursor1.getColumnIndex("User_NationChoose"));
                }
                cursor1.close();

            }
        }
    }

    /**
     * Builds a new dialog on each call and attaches the three listeners after show, so their views
     * must exist once the dialog is shown.
     */
    private void showPhotoDialog() {
        photoDialog = new PhotoDialog(this);
        photoDialog.show();
        photoDialog.getCancelView().setOnClickListener(cancelClickListener);
        photoDialog.getPhotoView().setOnClickListener(galleryClickListener);
        photoDialog.getChooseView().setOnClickListener(cameraClickListener);
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
        }
    };

    /**
     * Closes the dialog first. Without the CAMERA permission it requests it with code 1;
     * onRequestPermissionsResult then reopens the dialog on a grant, so the user taps camera
     * again. With the permission granted it goes straight to checkCameraAndCapture.
     */
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
            if (BasePermission.checkCameraPermission(MyProfileActivity.this)) {
                int ret = ContextCompat.checkSelfPermission(
                        MyProfileActivity.this, "android.permission.CAMERA");
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    Log.e("hss", "没有权限");
                    ActivityCompat.requestPermissions(MyProfileActivity.this,
                            new String[]{"android.permission.CAMERA"}, 1);
                } else {
                    checkCameraAndCapture();
                }
            }

        }
    };

    /**
     * Uses the system photo picker, limited to images, when the device has one, and otherwise the
     * ACTION_PICK gallery intent. Both routes end in onPhotoPicked.
     */
    private View.OnClickListener galleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
            if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(MyProfileActivity.this)) {
                pickMediaLauncher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            } else {
                openGallery();
            }
        }
    };

    /**
     * Every pick or capture appends a path here, and readers take the last entry as the current
     * image.
     */
    public List<String> imagePaths = new ArrayList<>();

    /**
     * Turns a picked URI into the avatar: it resolves a file path, decodes the bitmap, reads the
     * EXIF rotation, then rotates, shrinks and saves the image under a new avatarId.
     */
    private void onPhotoPicked(Uri uri) {
        if (uri != null) {
            Log.d("PhotoPicker", "Selected URI: " + uri);
            // The resolved path may be null or empty for some URIs. It is appended anyway, and the
            // EXIF rotation is read only when a path exists. The bitmap itself is decoded from the
            // URI.
            String imgPath = CommonUtil.getFilePathFromUri(MyApplication.getAppContext(), uri);
            imagePaths.add(imgPath);
            Bitmap bitmapTemp = null;
            try {
                bitmapTemp = MediaStore.Images.Media.getBitmap(MyApplication.getAppContext().getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If decoding failed, the avatar is left unchanged, although the path has already been
            // appended.
            if (bitmapTemp == null) {
                return;
            }
            String imageFileName;
            int rotation = 0;
            imageFileName = imgPath;
            if (imageFileName != null && imageFileName.length() > 0) {
                File f = new File(imageFileName);
                imageFileName = f.getAbsolutePath();
                rotation = readExifRotation(imageFileName);
            }
            // The new avatarId must be set before compressAndDecodeBitmap, because
            // saveBitmapToFile names the file after it.
            avatarId = "" + Method.getCurrentTimestamp();
            Bitmap bitmap = compressAndDecodeBitmap(bitmapTemp, rotation);
            genderImage.setImageBitmap(bitmap);
            avatarBitmap = bitmap;
            avatarChanged = true;
        } else {
            Log.d("PhotoPicker", "No media selected");
        }
    }

    /**
     * Returns the integer sampling factor for the bounds stored in opts. Integer division runs
     * before Math.round, so the factor is the larger whole quotient. For example, 1000x800 at a
     * 160x160 target gives max(6, 5) = 6, and 200x100 gives max(1, 0) = 1. It returns 1 when
     * neither side exceeds the target.
     */
    private int calculateSampleSize(BitmapFactory.Options opts, int reqW, int reqH) {
        // Raw height and width of image
        final int height = opts.outHeight;
        final int width = opts.outWidth;
        int inSampleSize = 1;
        if (height > reqH || width > reqW) {
            final int halfHeight = height;
            final int halfWidth = width;

            // Sample by the larger of the width and height ratios
            inSampleSize = Math.max(
                    Math.round(halfWidth / reqW),
                    Math.round(halfHeight / reqH)
            );

        }
        // A factor of 6 tells BitmapFactory to decode about one pixel in six along each side.
        return inSampleSize;
    }

    /**
     * Rotates the bitmap only when rotation is positive, recompresses it as JPEG at quality 30 in
     * memory, decodes it again with a sample size aimed at an 80 dp square, and writes the result
     * to imageDir/avatarId.png. The decoded image can stay larger than the target, because the
     * sampling factor is a whole number.
     */
    private Bitmap compressAndDecodeBitmap(Bitmap bitmapTemp, int rotation) {

        Bitmap bitmap = bitmapTemp;
        if (rotation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmapTemp, 0, 0, bitmapTemp.getWidth(),
                    bitmapTemp.getHeight(), matrix, true);
        }

        // Compress to JPEG into a buffer
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Quality 30 trades detail for a smaller byte array before the second decode.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);

        byte[] jpegBytes = baos.toByteArray();

        // 50 x 1.6 = 80 dp per side, which is 160 px at density 2.
        int targetWidth = (int) dpToPx((float) (50 * 1.6));
        int targetHeight = (int) dpToPx((float) (50 * 1.6));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //Only decodes the size of the image
        // This first decode only fills outWidth and outHeight for calculateSampleSize and
        // allocates no pixels.
        BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);

        //Set the inSampleSize of the options
        options.inSampleSize = calculateSampleSize(options, targetWidth, targetHeight);

        // Get the final compressed bitmap
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
        saveBitmapToFile(bm);
        return bm;
    }

    /**
     * Converts dp to whole pixels with the screen density, truncating any fraction. At density
     * 2.75, 80 dp is 220 px.
     */
    public static int dpToPx(float dp) {
        float density = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                MyApplication.getAppContext().getResources().getDisplayMetrics());
        return (int) px;

    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF orientation. Any other tag value, including the
     * mirrored ones, and any read failure give 0, so the image is not rotated.
     */
    private int readExifRotation(String imageFileName) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imageFileName);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Opens the gallery on the external images collection. The result arrives through
     * startActivityLauncher and onPickResult.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityLauncher.launch(intent);
    }

    /**
     * On Android 10 and later the camera starts directly. Earlier versions first need
     * Method.hasSdCard, create a tempImage folder on external storage if it is missing, and
     * otherwise show the no-card toast. Exceptions are only printed.
     */
    public void checkCameraAndCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 安卓系统 10 设备
            startCameraCapture();

        } else {
            try {
                String picPath = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
                if (Method.hasSdCard()) {
                    File userPicPath = new File(picPath);
                    if (!userPicPath.exists()) {
                        userPicPath.mkdirs();
                    }
                    startCameraCapture();
                } else {
                    Toast.makeText(MyProfileActivity.this,
                            getResources().getString(R.string.user_userinfo_nosdcard), 1)
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks two vendor camera packages in turn. For each installed package it finds a launcher
     * activity and sends ACTION_IMAGE_CAPTURE to that component with REQUEST_TAKE_PICTURE, so with
     * both installed two capture requests are started. A missing package throws
     * NameNotFoundException, which clears that package's flag.
     */
    private void startCameraCapture() {
        boolean havaSamsung = true;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.sec.android.app.camera", 0);
            AndonLogUtils.logInfo("packageInfo============", "" + packageInfo);
            if (packageInfo.packageName != null) {

                PackageManager packageManager = getPackageManager();
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resolveIntent.setPackage(packageInfo.packageName);
                List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(resolveIntent, 0);
                // The first launcher activity found for the package is used.
                ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                if (resolveinfo != null) {
                    String packageName = resolveinfo.activityInfo.packageName;
                    String className = resolveinfo.activityInfo.name;

                    // No output file extra is added, so the camera returns a thumbnail in the
                    // "data" extra, which is what the REQUEST_TAKE_PICTURE case reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ComponentName taskComponentName;
                    taskComponentName = new ComponentName(packageName, className);
                    intent.setComponent(taskComponentName);

                    startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                    havaSamsung = true;
                } else {
                    havaSamsung = false;
                }
            } else {
                havaSamsung = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (MyApplication.isDebug)
                LogUtil.logTagged("hss", "1.take photos exception " + e);
            havaSamsung = false;
        }

        // Same lookup as above for the second vendor package. Its flag, together with the first,
        // decides whether the generic intent is sent.
        boolean haveMoto = true;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.motorola.camera", 0);

            if (packageInfo.packageName != null) {

                PackageManager packageManager = getPackageManager();
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resolveIntent.setPackage(packageInfo.packageName);
                List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(resolveIntent, 0);
                ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                if (resolveinfo != null) {
                    String packageName = resolveinfo.activityInfo.packageName;
                    String className = resolveinfo.activityInfo.name;

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ComponentName taskComponentName;
                    taskComponentName = new ComponentName(packageName, className);
                    intent.setComponent(taskComponentName);

                    startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                    haveMoto = true;
                } else {
                    haveMoto = false;
                }
            } else {
                haveMoto = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (MyApplication.isDebug)
                LogUtil.logTagged("hss", "2.take photos exception " + e);
            haveMoto = false;
        }

        // Fall back to the default camera when no vendor camera was launched
        if (!havaSamsung && !haveMoto) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        }

    }


    /**
     * The order matters: the handler exists before any click can post to it, initViews looks up
     * the views before loadUserInfoFromDb fills the fields, and refreshViews copies the fields
     * into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        Intent fromIntent = getIntent();
        // The "gender" extra only picks the status bar tint: 1 gives the male colour and any other
        // value the female one. The status bar is made translucent in both cases before the
        // content view is set.
        int fromWhere = fromIntent.getIntExtra("gender", 0);
        if (fromWhere == 1) {
            setStatusBarTranslucent(true);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.top_bg_color_male);
        } else {
            setStatusBarTranslucent(true);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.top_bg_color_female);
        }
        setContentView(R.layout.activity_myprofile);
        initViews();
        loadUserInfoFromDb();
        refreshViews();
    }

    /**
     * Looks up and styles every view, adds focus and range watchers to the number fields,
     * registers the click listeners, and shows the stored nation from the country list.
     */
    private void initViews() {
        dpDimension = getResources().getDimension(R.dimen.dp);
        birthdayLayout = this.findViewById(R.id.birthday_lin);
        nationText = findViewById(R.id.nation_txt);
        nationText.setTypeface(MyApplication.regularTypeface);
        nationText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nationText.setSingleLine(true);
        // A repeat limit of -1 makes the marquee scroll forever, and requestFocus is needed for
        // the marquee to scroll at all.
        nationText.setMarqueeRepeatLimit(-1);
        nationText.setFocusable(true);
        nationText.setFocusableInTouchMode(true);
        nationText.requestFocus();//需要设置强制获取焦点
        nationText.setHorizontallyScrolling(true);
        /**
         * titlebar
         */
        titleLayout = (RelativeLayout) this.findViewById(R.id.title_rel);
        userBgLayout = (RelativeLayout) this.findViewById(R.id.userbg_rel);
        backLayout = (RelativeLayout) this.findViewById(R.id.back_rel);
        saveLayout = (RelativeLayout) this.findViewById(R.id.save_rel);
        /**
         * usergender
         */
        genderLayout = (RelativeLayout) this.findViewById(R.id.usergender_rel);
        genderImage = (ImageView) this.findViewById(R.id.usergender_img);
        usernameText = this.findViewById(R.id.username_txt);
        usernameText.setTypeface(MyApplication.regularTypeface);
        genderBgImage = (ImageView) this.findViewById(R.id.usergenderbg_img);
        emailText = this.findViewById(R.id.email_txt);
        emailText.setTypeface(MyApplication.regularTypeface);
        passwordText = this.findViewById(R.id.userpassword_txt);
        passwordText.setTypeface(MyApplication.regularTypeface);
        nameEdit = (EditText) this.findViewById(R.id.name_txt);
        nameEdit.setTypeface(MyApplication.regularTypeface);
        editButton = this.findViewById(R.id.edit_btn);
        editButton.setTypeface(MyApplication.regularTypeface);

        //Switch
        maleImage = (ImageView) this.findViewById(R.id.gender_male);
        femaleImage = (ImageView) this.findViewById(R.id.gender_female);

        maleLayout = (LinearLayout) this.findViewById(R.id.male_lin);
        femaleLayout = (LinearLayout) this.findViewById(R.id.female_lin);
        heightCmLayout = this.findViewById(R.id.height_cm_rel);
        heightFtLayout = this.findViewById(R.id.height_ft_lin);
        weightKgLayout = this.findViewById(R.id.weight_kg_rel);
        weightLbLayout = this.findViewById(R.id.weight_lb_rel);
        weightStLayout = this.findViewById(R.id.weight_st_lin);
        heightCmEdit = (EditText) this.findViewById(R.id.height_cm);
        heightCmEdit.setTypeface(MyApplication.regularTypeface);
        heightFtEdit = (EditText) this.findViewById(R.id.height_ft);
        heightFtEdit.setTypeface(MyApplication.regularTypeface);
        heightInEdit = (EditText) this.findViewById(R.id.height_in);
        heightInEdit.setTypeface(MyApplication.regularTypeface);
        weightKgEdit = (EditText) this.findViewById(R.id.weight_kg);
        weightKgEdit.setTypeface(MyApplication.regularTypeface);
        weightLbsEdit = (EditText) this.findViewById(R.id.weight_lbs);
        weightLbsEdit.setTypeface(MyApplication.regularTypeface);
        weightStEdit = (EditText) this.findViewById(R.id.weight_st);
        weightStEdit.setTypeface(MyApplication.regularTypeface);
        weightStLbEdit = (EditText) this.findViewById(R.id.weight_st_lb);
        weightStLbEdit.setTypeface(MyApplication.regularTypeface);

        birthdayText = this.findViewById(R.id.userbirthday_txt);
        birthdayText.setTypeface(MyApplication.regularTypeface);
        logoutLayout = (RelativeLayout) this.findViewById(R.id.logout_rel);

        usernameEditButton = this.findViewById(R.id.username_edit_btn);
        usernameEditButton.setOnClickListener(this);
        usernameEditButton.setTypeface(MyApplication.regularTypeface);

        // When a height or weight field loses focus while empty, it is filled with "0", so the
        // blank checks for message 1000 mostly catch a field still being edited.
        heightCmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (heightCmEdit.getText().toString().equals("")) {
                        heightCmEdit.setText("0");
                    }
                }
            }
        });
        heightFtEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (heightFtEdit.getText().toString().equals("")) {
                        heightFtEdit.setText("0");
                    }
                }
            }
        });
        heightInEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (heightInEdit.getText().toString().equals("")) {
                        heightInEdit.setText("0");
                    }
                }
            }
        });

        weightKgEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (weightKgEdit.getText().toString().equals("")) {
                        weightKgEdit.setText("0");
                    }
                }
            }
        });
        weightLbsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (weightLbsEdit.getText().toString().equals("")) {
                        weightLbsEdit.setText("0");
                    }
                }
            }
        });
        weightStEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (weightStEdit.getText().toString().equals("")) {
                        weightStEdit.setText("0");
                    }
                }
            }
        });
        weightStLbEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (weightStLbEdit.getText().toString().equals("")) {
                        weightStLbEdit.setText("0");
                    }
                }
            }
        });
        // Upper limits: 562.1 pounds, 255 kg and 255 cm, with the cm field limited to whole
        // numbers.
        addDecimalRangeWatcher(weightLbsEdit, 562.1, 0);
        addDecimalRangeWatcher(weightKgEdit, 255, 0);
        addIntegerRangeWatcher(heightCmEdit, 255, 0);

        // The pounds part of a stones weight follows the same rules as addDecimalRangeWatcher, but
        // its limit depends on the stones field: 2.2 when it reads exactly "40", otherwise 13.9.
        // With 40 stones, typing "5" becomes "2.2" in afterTextChanged.
        weightStLbEdit.addTextChangedListener(new TextWatcher() {
            double minValue = 0;
            double maxValue = 13.9;
            double maxValue40 = 2.2;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the exact text "40" selects the 2.2 limit, so "40." uses 13.9.
                if (weightStEdit.getText().toString().equals("40")) {
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                            weightStLbEdit.setText(s);
                            weightStLbEdit.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        weightStLbEdit.setText(s);
                        weightStLbEdit.setSelection(2);
                    }

                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            weightStLbEdit.setText(s.subSequence(0, 1));
                            weightStLbEdit.setSelection(1);
                            return;
                        }
                    }
                    if (start > 1 && minValue != -1 && maxValue40 != -1) {
                        double d;
                        if (s.toString().endsWith(".")) {
                            d = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
                        } else {
                            d = Double.parseDouble(s.toString());
                        }
                        if (d > maxValue40) {
                            s = String.valueOf(maxValue40);
                            weightStLbEdit.setText(s);
                            weightStLbEdit.setSelection(weightStLbEdit.getText().toString().length());
                        } else if (d < 0) {
                            s = String.valueOf(0);
                        }
                    }
                } else {
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                            weightStLbEdit.setText(s);
                            weightStLbEdit.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        weightStLbEdit.setText(s);
                        weightStLbEdit.setSelection(2);
                    }

                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            weightStLbEdit.setText(s.subSequence(0, 1));
                            weightStLbEdit.setSelection(1);
                            return;
                        }
                    }
                    if (start > 1 && minValue != -1 && maxValue != -1) {
                        double d;
                        if (s.toString().endsWith(".")) {
                            d = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
                        } else {
                            d = Double.parseDouble(s.toString());
                        }
                        if (d > maxValue) {
                            s = String.valueOf(maxValue);
                            weightStLbEdit.setText(s);
                            weightStLbEdit.setSelection(weightStLbEdit.getText().toString().length());
                        } else if (d < 0) {
                            s = String.valueOf(0);
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same stones-dependent limit applied after each edit. Unparseable text counts as
                // 0 and is left unchanged.
                if (weightStEdit.getText().toString().equals("40")) {
                    if (s != null && !s.equals("") && minValue != -1 && maxValue40 != -1) {
                        Double d;
                        try {
                            if (s.toString().endsWith(".")) {
                                d = Double.valueOf(Double.parseDouble(s.toString().substring(0, s.toString().length() - 1)));
                            } else {
                                d = Double.valueOf(Double.parseDouble(s.toString()));
                            }
                        } catch (NumberFormatException e) {
                            d = 0.0;
                        }
                        if (d > maxValue40) {
                            weightStLbEdit.setText(String.valueOf(maxValue40));
                            weightStLbEdit.setSelection(weightStLbEdit.getText().toString().length());
                        }
                    }
                } else {
                    if (s != null && !s.equals("") && minValue != -1 && maxValue != -1) {
                        Double d;
                        try {
                            if (s.toString().endsWith(".")) {
                                d = Double.valueOf(Double.parseDouble(s.toString().substring(0, s.toString().length() - 1)));
                            } else {
                                d = Double.valueOf(Double.parseDouble(s.toString()));
                            }
                        } catch (NumberFormatException e) {
                            d = 0.0;
                        }
                        if (d > maxValue) {
                            weightStLbEdit.setText(String.valueOf(maxValue));
                            weightStLbEdit.setSelection(weightStLbEdit.getText().toString().length());
                        }
                    }
                }
            }
        });
        // The stones field holds whole numbers up to 40, with the same dot and leading-zero
        // handling as the decimal watcher. Reaching or passing 40 also trims the pounds field to
        // "2.2" when it holds more, so "41" with 5 lb becomes 40 st 2.2 lb.
        weightStEdit.addTextChangedListener(new TextWatcher() {
            int minValue = 0;
            int maxValue = 40;
            double maxValue40 = 13.9;
            double maxPoundsAt40 = 2.2;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        weightStEdit.setText(s);
                        weightStEdit.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    weightStEdit.setText(s);
                    weightStEdit.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        weightStEdit.setText(s.subSequence(0, 1));
                        weightStEdit.setSelection(1);
                        return;
                    }
                }
                // Clamping here only starts from the third character. afterTextChanged below
                // handles the shorter values.
                if (start > 1 && maxValue != -1 && minValue != -1) {
                    int d;
                    if (s.toString().endsWith(".")) {
                        d = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                    } else {
                        d = Integer.parseInt(s.toString());
                    }
                    if (d > maxValue) {
                        s = String.valueOf(maxValue);
                        weightStEdit.setText(s);
                        double pounds = 0;
                        if (weightStLbEdit.getText().toString().endsWith(".")) {
                            pounds = Double.parseDouble(weightStLbEdit.getText().toString().substring(0, weightStLbEdit.getText().toString().length() - 1));
                        } else if (!weightStLbEdit.getText().toString().equals("")) {
                            pounds = Double.parseDouble(weightStLbEdit.getText().toString());
                        }
                        if (pounds > maxPoundsAt40) {
                            weightStLbEdit.setText("2.2");
                        }
                        weightStEdit.setSelection(weightStEdit.getText().toString().length());
                    } else if (d == maxValue) {
                        double pounds = 0;
                        if (weightStLbEdit.getText().toString().endsWith(".")) {
                            pounds = Double.parseDouble(weightStLbEdit.getText().toString().substring(0, weightStLbEdit.getText().toString().length() - 1));
                        } else if (!weightStLbEdit.getText().toString().equals("")) {
                            pounds = Double.parseDouble(weightStLbEdit.getText().toString());
                        }
                        if (pounds > maxPoundsAt40) {
                            weightStLbEdit.setText("2.2");
                        }
                    } else if (d < 0) {
                        s = String.valueOf(0);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text with a fractional part such as "12.5" fails Integer.parseInt, counts as 0
                // and is left unchanged.
                if (s != null && !s.equals("") && minValue != -1 && maxValue != -1) {
                    int count;
                    try {
                        if (s.toString().endsWith(".")) {
                            count = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                        } else {
                            count = Integer.parseInt(s.toString());
                        }
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                    if (count > maxValue) {
                        weightStEdit.setText(String.valueOf(maxValue));
                        double pounds = 0;
                        if (weightStLbEdit.getText().toString().endsWith(".")) {
                            pounds = Double.parseDouble(weightStLbEdit.getText().toString().substring(0, weightStLbEdit.getText().toString().length() - 1));
                        } else if (!weightStLbEdit.getText().toString().equals("")) {
                            pounds = Double.parseDouble(weightStLbEdit.getText().toString());
                        }

                        if (pounds > maxPoundsAt40) {
                            weightStLbEdit.setText("2.2");
                        }
                        weightStEdit.setSelection(weightStEdit.getText().toString().length());
                    } else if (count == maxValue) {
                        double pounds = 0;
                        if (weightStLbEdit.getText().toString().endsWith(".")) {
                            pounds = Double.parseDouble(weightStLbEdit.getText().toString().substring(0, weightStLbEdit.getText().toString().length() - 1));
                        } else if (!weightStLbEdit.getText().toString().equals("")) {
                            pounds = Double.parseDouble(weightStLbEdit.getText().toString());
                        }

                        if (pounds > maxPoundsAt40) {
                            weightStLbEdit.setText("2.2");
                        }
                    }
                }
            }
        });
        // Inches are capped at 11, or at 4 when the feet field reads exactly "8". With 8 feet,
        // typing "7" becomes "4".
        heightInEdit.addTextChangedListener(new TextWatcher() {
            int minValue = 0;
            int maxValue = 11;
            int maxInchesAt8Feet = 4;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With 8 feet the value is parsed as a double, and with other heights as an int.
                if (heightFtEdit.getText().toString().equals("8")) {
                    if (start > 1 && minValue != -1 && maxInchesAt8Feet != -1) {
                        double d;
                        if (s.toString().endsWith(".")) {
                            d = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
                        } else {
                            d = Double.parseDouble(s.toString());
                        }
                        if (d > maxInchesAt8Feet) {
                            s = String.valueOf(maxInchesAt8Feet);
                            heightInEdit.setText(s);
                            heightInEdit.setSelection(heightInEdit.getText().toString().length());
                        } else if (d < 0) {
                            s = String.valueOf(0);
                        }
                    }
                } else {
                    if (start > 1 && minValue != -1 && maxValue != -1) {
                        int d;
                        if (s.toString().endsWith(".")) {
                            d = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                        } else {
                            d = Integer.parseInt(s.toString());
                        }
                        if (d > maxValue) {
                            s = String.valueOf(maxValue);
                            heightInEdit.setText(s);
                            heightInEdit.setSelection(heightInEdit.getText().toString().length());
                        } else if (d < 0) {
                            s = String.valueOf(0);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same feet-dependent cap after every edit, with unparseable text counted as 0.
                if (heightFtEdit.getText().toString().equals("8")) {
                    if (s != null && !s.equals("") && minValue != -1 && maxInchesAt8Feet != -1) {
                        int count;
                        try {
                            if (s.toString().endsWith(".")) {
                                count = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                            } else {
                                count = Integer.parseInt(s.toString());
                            }
                        } catch (NumberFormatException e) {
                            count = 0;
                        }
                        if (count > maxInchesAt8Feet) {
                            heightInEdit.setText(String.valueOf(maxInchesAt8Feet));
                            heightInEdit.setSelection(heightInEdit.getText().toString().length());
                        }
                    }
                } else {
                    if (s != null && !s.equals("") && minValue != -1 && maxValue != -1) {
                        int count;
                        try {
                            if (s.toString().endsWith(".")) {
                                count = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                            } else {
                                count = Integer.parseInt(s.toString());
                            }
                        } catch (NumberFormatException e) {
                            count = 0;
                        }
                        if (count > maxValue) {
                            heightInEdit.setText(String.valueOf(maxValue));
                            heightInEdit.setSelection(heightInEdit.getText().toString().length());
                        }
                    }
                }
            }
        });
        // Feet are capped at 8. Reaching or passing 8 also lowers the inches to "4" when they are
        // higher, so "9" with 10 inches becomes 8 ft 4 in.
        heightFtEdit.addTextChangedListener(new TextWatcher() {
            int minValue = 0;
            int maxValue = 8;
            int maxValueIn = 11;
            int maxInchesAt8Feet = 4;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (start > 1 && minValue != -1 && maxValue != -1) {
                    int d;
                    if (s.toString().endsWith(".")) {
                        d = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                    } else {
                        d = Integer.parseInt(s.toString());
                    }
                    if (d > maxValue) {
                        s = String.valueOf(maxValue);
                        heightFtEdit.setText(s);
                        int inches = 0;
                        if (heightInEdit.getText().toString().endsWith(".")) {
                            inches = Integer.parseInt(heightInEdit.getText().toString().substring(0, heightInEdit.getText().toString().length() - 1));
                        } else if (!heightInEdit.getText().toString().equals("")) {
                            inches = Integer.parseInt(heightInEdit.getText().toString());
                        }
                        if (inches > maxInchesAt8Feet) {
                            heightInEdit.setText("4");
                        }
                        heightFtEdit.setSelection(heightFtEdit.getText().toString().length());
                    } else if (d == maxValue) {
                        int inches = 0;
                        if (heightInEdit.getText().toString().endsWith(".")) {
                            inches = Integer.parseInt(heightInEdit.getText().toString().substring(0, heightInEdit.getText().toString().length() - 1));
                        } else if (!heightInEdit.getText().toString().equals("")) {
                            inches = Integer.parseInt(heightInEdit.getText().toString());
                        }
                        if (inches > maxInchesAt8Feet) {
                            heightInEdit.setText("4");
                        }
                    } else if (d < 0) {
                        s = String.valueOf(0);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged repeats the cap for one- and two-character edits that
                // onTextChanged skips.
                if (s != null && !s.equals("") && minValue != -1 && maxValue != -1) {
                    int count;
                    try {
                        if (s.toString().endsWith(".")) {
                            count = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                        } else {
                            count = Integer.parseInt(s.toString());
                        }
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                    if (count > maxValue) {
                        heightFtEdit.setText(String.valueOf(maxValue));
                        int inches = 0;
                        if (heightInEdit.getText().toString().endsWith(".")) {
                            inches = Integer.parseInt(heightInEdit.getText().toString().substring(0, heightInEdit.getText().toString().length() - 1));
                        } else if (!heightInEdit.getText().toString().equals("")) {
                            inches = Integer.parseInt(heightInEdit.getText().toString());
                        }
                        if (inches > maxInchesAt8Feet) {
                            heightInEdit.setText("4");
                        }
                        heightFtEdit.setSelection(heightFtEdit.getText().toString().length());
                    } else if (count == maxValue) {
                        int inches = 0;
                        if (heightInEdit.getText().toString().endsWith(".")) {
                            inches = Integer.parseInt(heightInEdit.getText().toString().substring(0, heightInEdit.getText().toString().length() - 1));
                        } else if (!heightInEdit.getText().toString().equals("")) {
                            inches = Integer.parseInt(heightInEdit.getText().toString());
                        }
                        if (inches > maxInchesAt8Feet) {
                            heightInEdit.setText("4");
                        }
                    }
                }
            }
        });

        /**
         * Click Listener
         */
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);

        // Each country entry is split at its first comma. The part before it goes to countryCodes
        // and must end in the two-letter code matched against User_NationChoose. The part after it
        // goes to countryNames and is the text displayed.
        countries = getResources().getStringArray(R.array.countries);
        // Both arrays have one slot per country entry, filled in the same order.
        countryCodes = new String[countries.length];
        countryNames = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            countryCodes[i] = countries[i].split(",")[0].trim();
            countryNames[i] = countries[i].substring(countries[i].indexOf(",") + 1).trim();
        }
        // Reads User_NationChoose for the current user to pick the country shown.
        DataBaseTools tools = new DataBaseTools(this);
        Cursor cursor = tools.selectData("TB_UserInfo", null, "UserName = '" + MyApplication.userName.replace("'", "''") + "'");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            nationCode = cursor.getString(cursor.getColumnIndex("User_NationChoose"));
            if (MyApplication.isDebug) Log.e("HSS", "nationFromData==" + nationCode);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Compares the last two characters of each code with nationCode. There is no break, so
        // when several entries match, the last one sets nationIndex and the text.
        for (int i = 0; i < countryCodes.length; i++) {
            if (countryCodes[i].substring(countryCodes[i].length() - 2, countryCodes[i].length()).equals(nationCode)) {
                if (MyApplication.isDebug) Log.e("HSS", "weizhi=" + i);
                nationIndex = i;
                nationText.setText(countryNames[i]);
            }
        }
        // With no matching entry, the raw stored code is shown.
        if (nationText.getText().toString().equals("")) {
            nationText.setText(nationCode);
        }
    }


    /**
     * Clamps whole-number fields to maxValue; like the decimal version, minValue only disables
     * clamping when it is -1. Typing "256" with a limit of 255 gives "255".
     */
    private void addIntegerRangeWatcher(final EditText editText, final int maxValue, final int minValue) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start > 1 && minValue != -1 && maxValue != -1) {
                    int d;
                    if (s.toString().endsWith(".")) {
                        d = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                    } else {
                        d = Integer.parseInt(s.toString());
                    }
                    if (d > maxValue) {
                        s = String.valueOf(maxValue);
                        editText.setText(s);
                        editText.setSelection(editText.getText().toString().length());
                    } else if (d < 0) {
                        s = String.valueOf(0);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.equals("") && minValue != -1 && maxValue != -1) {
                    int count;
                    try {
                        if (s.toString().endsWith(".")) {
                            count = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                        } else {
                            count = Integer.parseInt(s.toString());
                        }
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                    if (count > maxValue) {
                        editText.setText(String.valueOf(maxValue));
                        editText.setSelection(editText.getText().toString().length());
                    }
                }
            }
        });
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window and applies the changed attributes.
     */
    @TargetApi(19)
    private void setStatusBarTranslucent(boolean on) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case below assumes RESULT_OK, so a cancelled result changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The date string comes from the "birthday" extra. The time part still comes from
            // birthDate as set in loadUserInfoFromDb.
            case REQUEST_BIRTHDAY:
                birthdate = data.getStringExtra("birthday");
                birthdayDate = TestDate.formatTimeGmt(birthDate);

                birthdayDisplay = Method.getDisplayDate(this, birthdate + " " + birthdayDate, 1);
                birthdayText.setText(birthdayDisplay);
                break;
            // The "data" thumbnail is needed. Without a URI it is scaled to 100x100 and saved
            // through Method.saveUserImage under a new avatarId when storage is present. With a
            // URI the image goes to cropImage instead.
            case REQUEST_CAMERA_DATA:

                Bitmap photo = data.getParcelableExtra("data");
                if (photo != null) {
                    if (data.getData() == null) {
                        try {
                            avatarId = "" + Method.getCurrentTimestamp();
                            if (Method.hasSdCard()) {
                                Bitmap newBitmap = Bitmap.createScaledBitmap(photo, 100, 100, true);
                                Method.saveUserImage(avatarId, newBitmap);
                                avatarBitmap = newBitmap;
                                genderImage.setImageBitmap(newBitmap);
                                avatarChanged = true;
                            } else {
                                Toast.makeText(
                                        MyProfileActivity.this,
                                        getResources().getString(
                                                R.string.user_userinfo_nosdcard), 1)
                                        .show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(
                                    MyProfileActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.user_userinfo_takephoneError_take_failed),
                                    0).show();
                            return;
                        }
                    } else {
                        cropImage(data.getData());
                    }
                    System.out.println("开始点我截图片吗2！！！！！！！！！！！！");
                } else {
                    Toast.makeText(
                            MyProfileActivity.this,
                            getResources().getString(
                                    R.string.user_userinfo_takephoneError_take_failed),
                            0).show();
                }
                // Method.isTakingPhoto is reset here, except when saving the thumbnail threw and
                // the case returned early.
                Method.isTakingPhoto = false;
                break;

            // Reads the cropped bitmap that cropImage asked to be returned in the "data" extra,
            // and saves it under a new avatarId.
            case REQUEST_CROP_RESULT:

                Bitmap photobtemp = null;
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photobtemp = extras.getParcelable("data");
                }
                if (photobtemp != null) {
                    try {
                        avatarId = "" + Method.getCurrentTimestamp();
                        Method.saveUserImage(avatarId, photobtemp);
                        genderImage.setImageBitmap(photobtemp);
                        avatarBitmap = photobtemp;
                        avatarChanged = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(
                                MyProfileActivity.this,
                                getResources().getString(
                                        R.string.user_userinfo_takephoneError_cut_failed),
                                0).show();
                    }
                } else {
                    Toast.makeText(
                            MyProfileActivity.this,
                            getResources().getString(
                                    R.string.user_userinfo_takephoneError_cut_failed),
                            0).show();
                }
                break;

            // Same steps as onPhotoPicked for a URI returned in the Intent.
            case REQUEST_PICK_FILE:
                //从相册里面取照片
                if (data == null) {
                    return;
                }
                Bitmap pickedPhoto = null;
                Uri uri = data.getData();
                if (uri != null) {
                    String imgPath = CommonUtil.getFilePathFromUri(MyApplication.getAppContext(), uri);
                    imagePaths.add(imgPath);
                    try {
                        pickedPhoto = MediaStore.Images.Media.getBitmap(MyApplication.getAppContext().getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String imageFileName;
                    int rotation = 0;
                    imageFileName = imgPath;
                    if (imageFileName != null && imageFileName.length() > 0) {
                        File f = new File(imageFileName);
                        imageFileName = f.getAbsolutePath();
                        rotation = readExifRotation(imageFileName);
                    }
                    // The new avatarId is set before compressAndDecodeBitmap, which names the
                    // saved file after it.
                    avatarId = "" + Method.getCurrentTimestamp();
                    Bitmap bitmap = compressAndDecodeBitmap(pickedPhoto, rotation);
                    genderImage.setImageBitmap(bitmap);
                    avatarBitmap = bitmap;
                    avatarChanged = true;
                }
                break;
            // Uses the last path in imagePaths rather than the returned Intent. The image is
            // loaded with Bimp.loadBitmap, masked to 480x480 with 1.6 x the dp dimension as the
            // last argument, and saved when storage is present.
            case REQUEST_PICK_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    List<String> imgPaths = imagePaths;
                    String imageFileName = imagePaths.get(imgPaths.size() - 1);
                    int targetWidth = 480;
                    int targetHeight = 480;
                    int absSize = (int) (1.6f * dpDimension);
                    Bitmap newBitmap = Bimp.maskBitmap(targetWidth, targetHeight,
                            Bimp.loadBitmap(imageFileName), absSize);
                    if (newBitmap != null) {
                        try {
                            avatarId = "" + Method.getCurrentTimestamp();
                            if (Method.hasSdCard()) {
                                Method.saveUserImage(avatarId, newBitmap);
                                genderImage.setImageBitmap(newBitmap);
                                avatarBitmap = newBitmap;
                                avatarChanged = true;
                            } else {
                                Toast.makeText(
                                        MyProfileActivity.this,
                                        getResources().getString(
                                                R.string.user_userinfo_nosdcard), 1)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(
                                    MyProfileActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.user_userinfo_takephoneError_cut_failed),
                                    0).show();
                            return;
                        }
                    } else {
                        Toast.makeText(
                                MyProfileActivity.this,
                                getResources()
                                        .getString(
                                                R.string.user_userinfo_takephoneError_cut_failed),
                                0).show();
                    }

                }
                break;
            // Sends the returned URI to the system crop screen, whose result arrives as
            // REQUEST_CROP_RESULT.
            case REQUEST_PICK_CROP:
                cropImage(data.getData());
                break;
            // Result of startCameraCapture. A thumbnail is needed: when the Intent also has a URI
            // the full image goes through handlePickedImage, otherwise the thumbnail goes through
            // onCameraCaptured.
            case REQUEST_TAKE_PICTURE:

                //从相机拍照
                if (resultCode == RESULT_OK) {
                    Bitmap capturedPhoto = data.getParcelableExtra("data");
                    LogUtil.logTagged("hss", "photo====" + capturedPhoto);
                    if (capturedPhoto != null) {
                        if (data.getData() != null) {

                            Uri selectedImage = data.getData();
                            handlePickedImage(selectedImage);
                            break;
                        } else {
                            LogUtil.logTagged("hss", " TAKE_PICTURE data.getData() == null ");
                            onCameraCaptured(capturedPhoto);
                        }
                    } else {
                        Toast.makeText(
                                MyProfileActivity.this,
                                getResources().getString(
                                        R.string.user_userinfo_takephoneError_take_failed),
                                0).show();
                    }
                }

                break;
            // The changed account name is read from MyApplication.userName, the same value
            // used as the UserName key.
            case REQUEST_EMAIL:
                emailText.setText(MyApplication.userName);
                break;
            // "nation" becomes the name uploaded as the remark, "nation2" is the text shown and
            // "nationValue" the list index, 0 if missing.
            case REQUEST_NATION:
                nationName = data.getStringExtra("nation");
                String nation2 = data.getStringExtra("nation2");
                nationIndex = data.getIntExtra("nationValue", 0);
                nationText.setText(nation2);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes, rotates and saves the image for the URI returned by the camera under a new avatarId,
     * then shows it as the avatar.
     */
    private void handlePickedImage(Uri uri) {
        // The path is resolved only to read EXIF rotation.
        String imgPath = CommonUtil.getFilePathFromUri(MyApplication.getAppContext(), uri);
        Bitmap bitmapTemp = null;
        try {
            bitmapTemp = MediaStore.Images.Media.getBitmap(MyApplication.getAppContext().getContentResolver(), uri);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmapTemp == null) {
            return;
        }

        // A fixed temp path is appended instead of the resolved one, and saveBitmapToFile returns
        // a File for that entry.
        String photoTempImage = FileUtils.basePath + "/pictemp.png";
        imagePaths.add(photoTempImage);
        String imageFileName;
        int rotation = 0;
        imageFileName = imgPath;
        if (imageFileName != null && imageFileName.length() > 0) {
            File f = new File(imageFileName);
            imageFileName = f.getAbsolutePath();
            rotation = readExifRotation(imageFileName);
        }

        // The timestamp is taken before compressAndDecodeBitmap so the saved file and avatarId
        // share the same name.
        avatarId = "" + Method.getCurrentTimestamp();
        Bitmap bitmap = compressAndDecodeBitmap(bitmapTemp, rotation);
        genderImage.setImageBitmap(bitmap);
        avatarBitmap = bitmap;
        avatarChanged = true;
    }

    /**
     * Cuts a 120×120 square from the centre of the camera thumbnail. For example, a 240×320
     * thumbnail is cut from x=60, y=100. A thumbnail with a side shorter than 120 px gives a
     * square of that side. The square is saved, then read back from that path and scaled for
     * display.
     */
    public void onCameraCaptured(Bitmap capturedPhoto) {//拍照成功后进行处理，写文件

        // The id is created first so the saved file name and the avatarId set below match.
        String imageId = "" + Method.getCurrentTimestamp();
        Method.getImageName();
        String path = imageDir + "/" + imageId + ".png";
        try {
            int side = Math.min(120, Math.min(capturedPhoto.getWidth(), capturedPhoto.getHeight()));
            Bitmap bitmap = Bitmap.createBitmap(capturedPhoto, capturedPhoto.getWidth() / 2 - side / 2, capturedPhoto.getHeight() / 2 - side / 2, side, side);
            saveBitmapAsPng(path, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The square just saved becomes the last entry, so the lookup below reads back this file.
        imagePaths.add(path);

        List<String> imgPaths = imagePaths;
        String imageFileName = imagePaths.get(imgPaths.size() - 1);
        int targetWidth = 480;
        int targetHeight = 480;
        int absSize = (int) (1.6f * dpDimension);
        Bitmap newBitmap = Bimp.maskBitmap(targetWidth, targetHeight,
                Bimp.loadBitmap(imageFileName), absSize);
        // avatarId changes only when masking produced a bitmap. A failed read leaves the previous
        // avatar and shows the crop-failed toast.
        if (newBitmap != null) {
            avatarId = imageId;
            genderImage.setImageBitmap(newBitmap);
            avatarBitmap = newBitmap;
            avatarChanged = true;
        } else {
            Toast.makeText(
                    MyProfileActivity.this,
                    getResources()
                            .getString(
                                    R.string.user_userinfo_takephoneError_cut_failed),
                    0).show();
        }
    }

    /**
     * Replaces imageDir/avatarId.png with the bitmap encoded as JPEG at quality 100, then returns
     * a File for the last imagePaths entry. Every caller appends to imagePaths before reaching
     * here, so that entry exists. An IOException, such as from a missing directory in
     * createNewFile, is printed and null is returned.
     */
    private  File saveBitmapToFile(Bitmap bitmap) {
        try {
            File file = new File(imageDir + "/" + avatarId + ".png");
            File file2 = new File(imagePaths.get(imagePaths.size() - 1));
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            //写入文件
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The bytes are encoded in memory and then copied to the file stream, which
                // try-with-resources closes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //Bitmap.CompressFormat.JPEG 指定为jpg文件
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.writeTo(fos);
                baos.flush();
                baos.close();
            }
            return file2;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap to path as PNG. PNG is lossless, so the quality value of 30 is ignored by
     * Bitmap.compress.
     */
    private void saveBitmapAsPng(String path, Bitmap bitmap) throws IOException {
        File pictureFile = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(pictureFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 30, fileOutputStream);
        try {
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the system crop activity for a 1:1 crop scaled to 100x100. return-data makes the bitmap
     * come back in the "data" extra read by REQUEST_CROP_RESULT.
     */
    public void cropImage(Uri url) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(url, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP_RESULT);
    }


    /**
     * A non-zero code is appended in brackets, for example "message (209)"; the name warnings pass
     * 0 and show only the text. The OK button runs onDialogConfirm.
     */
    public void showMessageDialog(final String strMessage, final int errorCode) {
        materialDialog = new MaterialDialog(this);
        if (errorCode != 0) {
            materialDialog.setMessageText(strMessage + " (" + errorCode + ")");
        } else {
            materialDialog.setMessageText(strMessage);
        }
        materialDialog.addSecondButton(getResources().getString(R.string.ok), view -> onDialogConfirm(view));
        materialDialog.show();
    }

    /**
     * OK closes the dialog and runs logoutAndClearData; Cancel only closes it.
     */
    public void showLogoutDialog(final String strMessage) {
        materialDialog = new MaterialDialog(this);
        materialDialog.setMessageText(strMessage);
        materialDialog.addSecondButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
                logoutAndClearData();
            }
        });
        materialDialog.addFirstButtonText(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    /**
     * Checks both flags set by MyHandler. finishOnError closes the screen and logoutOnError runs
     * the logout steps below.
     */
    private void onDialogConfirm(View view) {
        materialDialog.dismiss();
        if (finishOnError) {
            finish();
        }
        // This path resets fewer settings than logoutAndClearData: strip settings, per-user hosts,
        // notification preferences and the upload flag are left as they are.
        if (logoutOnError) {
            // Sent first, while MyApplication.userName still names the current user.
            pushOfflineStats(MyProfileActivity.this);
            // Log out and return to the welcome screen
            LoopControl.getInstance().cancelTimerLoop();
            BackgroundCheckTimer.getInstance().stopTimer();
            MethodGetOTPand03Cert.clearCertificate();
            MyApplication.isSamsungHealthConnected = false;
            MyApplication.isPushEnabled = false;
            // Both API host fields go back to one fixed default address.
            MyApplication.apiHost = "https://api.cloud.example:443";
            MyApplication.backupApiHost = "https://api.cloud.example:443";
            DataBaseTools dbTools = new DataBaseTools(MyProfileActivity.this);
            // Accounts, caches and targets are cleared and the welcome screen opened only when
            // deleting all table data succeeds.
            if (dbTools.deleteAllTableData()) {
                new AppIDFactory(MyProfileActivity.this).reset();
                MyApplication.userName = "";
                UserSPUtil.setUserName(this, "");
                MyApplication.password = "";

                MyApplication.currentUserId = 0;
                MyApplication.weekCount = 0;
                MyApplication.userAccount = "";
                Method.clearUserCache(this);
                TargetsUtils.resetGlucoseTargets();
                ExitApplication.getInstance().finishMainActivities();


                Intent intent = new Intent();
                intent.setClass(MyProfileActivity.this, UserWelcomeActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * pushOfflineStats and the per-user SpManager keys run first because both read
     * MyApplication.userName, which is cleared further down. Local data, preferences and
     * globals are reset only if every table is deleted. If deletion fails, timers are already
     * stopped and hosts reset, but the user stays on this screen.
     */
    private void logoutAndClearData() {
        // Trial banners are dropped before anything else.
        MyApplication.trialBanners.clear();
        pushOfflineStats(MyProfileActivity.this);
        LoopControl.getInstance().cancelTimerLoop();
        BackgroundCheckTimer.getInstance().stopTimer();
        MethodGetOTPand03Cert.clearCertificate();
        MyApplication.isSamsungHealthConnected = false;
        MyApplication.isPushEnabled = false;
        MyApplication.apiHost = "https://api.cloud.example:443";
        MyApplication.backupApiHost = "https://api.cloud.example:443";
        MyApplication.isSingleUnit = false;
        MyApplication.isStripChangedToGdh = false;
        MyApplication.isStripChangedToGod = false;
        BaseSPUtil.clearMeterAndUserInfo();
        StripSPUtil.setStripType(this, "");
        StripSPUtil.clearStripInfo(this);
        UserSPUtil.resetMealtimeDefaults(this);
        // The three per-user strip host keys are emptied under the current userName, which is
        // cleared later.
        SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", "");
        SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", "");
        SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", "");
        DataBaseTools dbTools = new DataBaseTools(MyProfileActivity.this);
        if (dbTools.deleteAllTableData()) {
            new AppIDFactory(MyProfileActivity.this).reset();
            // The "uploadflag" preference flag goes back to 0.
            prefs = getSharedPreferences("uploadflag", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putInt("flag", 0);
            prefsEditor.commit();
            MyApplication.userName = "";
            UserSPUtil.setUserName(this, "");
            MyApplication.password = "";
            MyApplication.currentUserId = 0;
            MyApplication.weekCount = 0;
            MyApplication.userAccount = "";
            MyApplication.isDatabaseUpgraded = false;
            Method.clearUserCache(this);
            TargetsUtils.resetGlucoseTargets();
            UserSPUtil.setProgressEndDate(this, "");
            UserSPUtil.setProgressStartDate(this, "");
            UserSPUtil.setProgressDateType(this, 1);
            // The notify_push status is set to 1 and the notify_strip count to 5.
            SharedPreferences notify_status = getSharedPreferences("notify_push", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = notify_status.edit();
            prefsEditor.putInt("notifyStatus", 1);
            prefsEditor.commit();

            SharedPreferences notify_stripCount = getSharedPreferences("notify_strip", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditorStrip = notify_stripCount.edit();
            prefsEditorStrip.putInt("notifyNum", 5);
            prefsEditorStrip.commit();
            if (MyApplication.isDebug)
                AndonLogUtils.logInfo("StripManager", "MyApplication.STRIP_BOTTLE_ID act_user:" + MyApplication.bottleId);
            MyApplication.bottleId = "";
            ExitApplication.getInstance().finishMainActivities();
            Intent intent = new Intent();
            // isLoggedOut is set to false before the welcome screen starts, and
            // finishMainActivities has already closed the other main screens.
            MyApplication.isLoggedOut = false;
            intent.setClass(MyProfileActivity.this, UserWelcomeActivity.class);
            startActivity(intent);

            finish();
        }
    }


    /**
     * Sends an "Offline" status record for the current user. The host must be set before
     * getRequestApi so requests use the user's strip region host. The call is queued with enqueue,
     * so this returns at once and the callbacks only write logs.
     */
    final void pushOfflineStats(Context context) {
        NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
        requestApi = NetManager.getInstance().getRequestApi();

        Map temp = new HashMap<>();
        temp.put("DeviceId", NetTools.getDeviceId(context));
        temp.put("AppVersion", MyApplication.abgVersion);
        temp.put("Platform", "android" + Build.VERSION.RELEASE);
        temp.put("StatusAction", "Offline");
        // AppLanguage carries the locale's country code, for example "US" for en_US.
        temp.put("AppLanguage", Locale.getDefault().getCountry());
        temp.put("UserNation", Method.getUserNation(context));
        temp.put("GoogleToken", AndonSharedPrefsUtils.getString("device_token"));
        AndonLogUtils.logError("hss", "推送上传参数：" + temp.toString());
        requestApi
                .setpushinfo_collection(
                        MyApplication.accessToken, MyApplication.userName, temp)
                .enqueue(new Callback<BasicModel<Object>>() {
                    @Override
                    public void onResponse(Call<BasicModel<Object>> call, Response<BasicModel<Object>> response) {
                        // Success is HTTP 200 with ResultMessage "100". A 404 is logged, and other
                        // HTTP codes are ignored.
                        if (response.code() == 200) {
                            if (response.body().getResultMessage().equals("100")) {
                                AndonLogUtils.logError(TAG, "离线推送统计上传成功");
                            } else {
                                AndonLogUtils.logError(TAG, "离线推送统计接口报错非100");
                            }
                        } else if (response.code() == 404) {
                            AndonLogUtils.logError(TAG, "离线推送统计接口报错404");
                        }
                    }

                    @Override
                    public void onFailure(Call<BasicModel<Object>> call, Throwable throwable) {
                        AndonLogUtils.logError(TAG, "离线推送统计失败");
                    }
                });
    }

    /**
     * One Intent is built per click and given a target only by the branches that start another
     * screen.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back_rel:
                finish();
                break;
            case R.id.save_rel:
                // A name that is blank after trimming gets the warning. A name of 1 to 32
                // characters, counted before trimming, posts message 1000, and 33 or more gets the
                // same warning.
                if (nameEdit.getText().toString().trim().equals("")) {
                    showMessageDialog(this.getResources().getString(R.string.user_register1_warning_name), 0);
                } else if (nameEdit.getText().toString().length() > 0 && nameEdit.getText().toString().length() < 33) {
                    handler.sendEmptyMessage(1000);

                } else {
                    showMessageDialog(this.getResources().getString(R.string.user_register1_warning_name), 0);
                }
                break;
            case R.id.male_lin:
                maleImage.setImageResource(R.drawable.userinfo_male_2);
                // Only the two option images change here. The header colours follow the new gender
                // the next time refreshViews runs.
                if (gender != 1) {
                    femaleImage.setImageResource(R.drawable.userinfo_female);
                }
                gender = 1;
                break;
            case R.id.female_lin:
                femaleImage.setImageResource(R.drawable.userinfo_female_2);
                if (gender != 2) {
                    maleImage.setImageResource(R.drawable.userinfo_male);
                }
                gender = 2;
                break;
            case R.id.edit_btn:

                // The password screen's result has no case in onActivityResult.
                intent.setClass(this, ChangePasswordActivity.class);
                startActivityForResult(intent, REQUEST_PASSWORD);
                break;
            case R.id.birthday_lin:

                intent.setClass(this, ChangeBirthdateActivity.class);
                // The current birthdate string is passed so the date screen can start from it.
                intent.putExtra("birthdate", birthdate);
                startActivityForResult(intent, REQUEST_BIRTHDAY);
                break;
            case R.id.logout_rel:
                showLogoutDialog(getResources().getString(R.string.logout) + "?");
                break;
            case R.id.usergender_rel:
                showPhotoDialog();
                break;
            case R.id.username_edit_btn:
                intent.setClass(this, ChangeUserEmailActivity.class);
                intent.putExtra("fromWhere", MyApplication.fromProfile);
                startActivityForResult(intent, REQUEST_EMAIL);
                break;
        }
    }

    /**
     * Handles the camera request sent with code 1. An empty permissions array, as for an
     * interrupted request, is ignored, and a grant reopens the photo dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) return;
        switch (requestCode) {
            case 1:
                if (permissions[0].equals(Manifest.permission.CAMERA)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoDialog();
                }
        }
    }

    /**
     * avatarChanged is reset to false on every resume, before the base class's onResume runs.
     */
    @Override
    protected void onResume() {
        avatarChanged = false;
        super.onResume();
    }
}
