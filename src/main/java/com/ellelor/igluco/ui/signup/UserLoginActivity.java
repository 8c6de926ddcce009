/*
 * Signs in an existing account. It checks the typed address and password, then runs a chain of
 * background steps before opening the next screen: credential check, profile and bottle download,
 * third-party data transfer, device history sync, phone info upload, region host and
 * second-verification lookup, an optional verify-state refresh, US strip status and country strip
 * settings. Each step runs on a worker thread or as an asynchronous network call and reports by
 * posting an integer code to MyHandler. The handler starts the next step, or dismisses the
 * progress dialog, unlocks the inputs and shows an error. Steps share state through fields of the
 * activity and static fields of MyApplication, such as user name, access token, user nation,
 * bottle id and strip code. onCreate also connects a health data store to check or request blood
 * glucose read and write permission.
 */
package com.ellelor.igluco.ui.signup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.db.Data_TB_DeviceUsed;
import com.ellelor.igluco.db.Data_TB_Unit;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.net.CommCloudBottleV5;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.ThirdDataTransmation;
import com.ellelor.igluco.net.data.BottleInfo;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.PhoneInfoModle;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SecondVerifyBasicModel;
import com.ellelor.igluco.net.newapi.SecondVerifyStatusModel;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.newapi.StripChangeBasicModel;
import com.ellelor.igluco.net.newapi.StripSettingsModel;
import com.ellelor.igluco.net.newapi.UserStatus;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.UserWelcomeActivity;
import com.ellelor.igluco.ui.afterRegister.NewSelectStripActivity;
import com.ellelor.igluco.ui.afterRegister.SGSelectUnitActivity;
import com.ellelor.igluco.ui.afterRegister.SignUpActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.EuropeCountrySet;
import com.ellelor.igluco.utils.LogOutUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.AppIDFactory;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TargetsUtils;
import com.ellelor.igluco.utils.TestDate;
import com.ellelor.igluco.utils.view.ChooseAccountDialog;
import com.ellelor.igluco.utils.view.InputMethodLayout;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.utils.AndonSharedPrefsUtils;
import com.orhanobut.logger.Logger;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import brivaza.androidBg.start.R;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserLoginActivity extends BaseActivityCommon implements View.OnClickListener {
    private final int maxAttempts = 3;
    /**
     * Every worker step and network callback reports through this handler, so it must exist before
     * any of them can start; onCreate creates it before the layout is set and before any click can
     * trigger a login.
     */
    private UserLoginActivity.MyHandler handler;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Trimmed address taken from the email field in attemptLogin. The worker steps read it for
     * database keys, the sign-up hand-off and the analytics event, so it must be set before
     * loginTask starts.
     */
    private String userAccount;
    private TextView titleText;
    /**
     * Set from the downloaded profile in syncUserTask and passed as the "ID" extra when the
     * sign-up screen is opened; it stays 0 if the profile download never reached that point.
     */
    private int userId;
    /**
     * Nickname from the downloaded profile. When it is still empty at the sign-up hand-off, the
     * part of the account before '@' replaces it.
     */
    private String currentUser = "";
    /**
     * Rebuilt from NetManager every time the host is switched to the user's stored region host, so
     * calls made after a switch go to that region; a stale instance would keep using the previous
     * host.
     */
    private RequestApi requestApi = null;
    private RelativeLayout backLayout;
    /**
     * Country returned in the "nation1" extra for request 3 and sent to confirmUserCountry on a
     * worker thread.
     */
    private String nation1 = "";
    private ProgressDialog progressDialog;
    private MaterialDialog failDialog;
    private MaterialDialog bindDialog;
    /**
     * Country the user chose, as stored in the User_NationChoose column. It is written by
     * syncUserTask on a worker thread and again by the 1000 handler case. It is read to decide the
     * US strip status call, whether second-verification settings apply, and whether SG users go to
     * the unit screen.
     */
    private String userNation = "";
    /**
     * Runs syncUserTask; started by the 100 handler case once the credentials are accepted.
     */
    Thread loginThread;
    /**
     * Filled in onCreate with the blood glucose read and write keys; checked and, if needed,
     * requested once the health data store connects.
     */
    private Set<HealthPermissionManager.PermissionKey> permissionKeys;
    private HealthDataStore healthDataStore;
    /**
     * Last connection error passed to handleHealthError by the store's failure callback.
     */
    private HealthConnectionErrorResult healthError;
    /**
     * Built in onCreate with OnDialogKeyListener attached, which treats the back key release as
     * handled.
     */
    private ChooseAccountDialog accountDialog;
    private static String logTag = "UserLoginActivity";
    private InputMethodLayout keyboardLayout;
    private EditText emailInput;
    private EditText passwordInput;
    private View emailIcon;
    private View passwordIcon;
    private RelativeLayout loginButton;
    private TextView facebookText;
    private TextView startText;
    private TextView loginText;
    private TextView forgotPasswordText;
    /**
     * Strip types supported in the user's country, taken from the strip settings response on a
     * worker thread before 1794 is posted. Method.getStripChoice turns it into the choice that
     * handleStripChoice acts on.
     */
    private List<String> countryStripType;
    /**
     * Runs loginTask; started by attemptLogin after validation passes.
     */
    private Thread syncThread;
    /**
     * Receives the answer to the permission request made in onConnected. Authorization holds only
     * when every requested key was granted; a single false in the result map clears the flag. On
     * success the connected store is published through MyApplication so that code outside this
     * screen can reach it.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> permissionListener = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
        public void onResult(HealthPermissionManager.PermissionResult result) {
            if (MyApplication.isDebug) {
                Log.d("UserLoginActivity", "Permission callback is received.");
            }

            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
            if (resultMap.containsValue(false)) {
                MyApplication.isSHealthAuthorized = false;
            } else {
                MyApplication.isSHealthAuthorized = true;
                MyApplication.samsungHealthStore = UserLoginActivity.this.healthDataStore;
            }

        }
    };
    /**
     * Third step, started by code 663. It transfers third-party data using the session token and
     * user name held in MyApplication. Success posts 664, which starts the device sync. Failure
     * posts 666, which ends the chain with a toast and unlocks the inputs.
     */
    Runnable thirdDataTask = new Runnable() {
        public void run() {
            ThirdDataTransmation transmation = new ThirdDataTransmation(UserLoginActivity.this);
            boolean transmationResult = transmation.transferData(MyApplication.sessionToken, MyApplication.userName);
            if (transmationResult) {
                UserLoginActivity.this.handler.sendEmptyMessage(664);
            } else {
                UserLoginActivity.this.handler.sendEmptyMessage(666);
            }

        }
    };
    /**
     * Read from the "bind" intent extra in onCreate and 0 when the extra is absent. Mode 1 makes
     * attemptLogin clear the previous user's local state before logging in. Mode 4 keeps the email
     * field locked to the current user name, including after error dialogs.
     */
    private int bindMode = 0;
    /**
     * Callbacks for the health data store connected in onCreate. On connection it asks which blood
     * glucose permissions are already held and shows the request only if any of them is missing.
     * When all of them are held, it marks authorization and publishes the store directly, without
     * a dialog.
     */
    private final HealthDataStore.ConnectionListener connectionListener = new HealthDataStore.ConnectionListener() {
        public void onConnected() {
            if (MyApplication.isDebug) {
                Log.d("UserLoginActivity", "Health data service is connected.");
            }

            HealthPermissionManager pmsManager = new HealthPermissionManager(UserLoginActivity.this.healthDataStore);

            try {
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(UserLoginActivity.this.permissionKeys);
                if (resultMap.containsValue(false)) {
                    pmsManager.requestPermissions(UserLoginActivity.this.permissionKeys).setResultListener(UserLoginActivity.this.permissionListener);
                } else {
                    MyApplication.isSHealthAuthorized = true;
                    MyApplication.samsungHealthStore = UserLoginActivity.this.healthDataStore;
                }
            } catch (Exception e) {
                if (MyApplication.isDebug) {
                    Log.e("UserLoginActivity", e.getClass().getName() + " - " + e.getMessage());
                    Log.e("UserLoginActivity", "Permission setting fails.");
                }
            }

        }

        public void onConnectionFailed(HealthConnectionErrorResult error) {
            if (MyApplication.isDebug) {
                Log.d("UserLoginActivity", "Health data service is not available.");
            }

            // Only records the error for later use; the connection is not retried from here.
            UserLoginActivity.this.handleHealthError(error);
        }

        public void onDisconnected() {
            if (MyApplication.isDebug) {
                Log.d("UserLoginActivity", "Health data service is disconnected.");
            }

        }
    };
    /**
     * First worker step, started by attemptLogin. It points the API at the backup host and stores
     * the account and typed password in MyApplication. If a saved token row exists for the
     * account, it preloads the access token, refresh token and region host, then verifies the
     * credentials. The code from verifyAccount goes straight to the handler: 100 starts the
     * profile sync, and other codes map to error dialogs.
     */
    Runnable loginTask = new Runnable() {
        public void run() {
            CommCloudUserV5 userv5 = new CommCloudUserV5(UserLoginActivity.this);

            try {
                DataBaseTools dbTools = new DataBaseTools(UserLoginActivity.this);
                Cursor cursor_token = dbTools.selectData("TB_USERTOKEN", null, "iHealthID == '" + UserLoginActivity.this.userAccount.replace("'", "''") + "'");
                // The backup host is the default. It is replaced below only when a saved token row
                // supplies a region host, so a first login on this device talks to the backup
                // host.
                MyApplication.apiHost = MyApplication.backupApiHost;
                MyApplication.userName = UserLoginActivity.this.userAccount;
                UserSPUtil.setUserName(UserLoginActivity.this, UserLoginActivity.this.userAccount);
                MyApplication.password = UserLoginActivity.this.passwordInput.getText().toString();
                int resultCode;
                // A null cursor means the token table could not be queried; that case is reported
                // as 999 without contacting the server.
                if (cursor_token != null) {
                    try {
                    if (cursor_token.getCount() > 0) {
                        cursor_token.moveToFirst();
                        // Only the first matching token row is read, even if more rows exist for
                        // the account.
                        MyApplication.accessToken = cursor_token.getString(cursor_token.getColumnIndex("AccessToken"));
                        MyApplication.refreshToken = cursor_token.getString(cursor_token.getColumnIndex("RefreshToken"));
                        MyApplication.apiHost = cursor_token.getString(cursor_token.getColumnIndex("RegionHost"));
                        // Both branches verify with the same arguments. They differ only in
                        // whether saved tokens and the region host were loaded first.
                        resultCode = userv5.verifyAccount(UserLoginActivity.this.userAccount, UserLoginActivity.this.passwordInput.getText().toString(), 0);
                    } else {
                        resultCode = userv5.verifyAccount(UserLoginActivity.this.userAccount, UserLoginActivity.this.passwordInput.getText().toString(), 0);
                    }
                    } finally {
                        cursor_token.close();
                    }
                } else {
                    resultCode = 999;
                }

                UserLoginActivity.this.handler.sendEmptyMessage(resultCode);
            } catch (Exception e) {
                e.printStackTrace();
                UserLoginActivity.this.handler.sendEmptyMessage(999);
            }

        }
    };
    private String bottleId = "";
    private String stripCode = "";
    /**
     * Second step, started by code 100. It downloads the user's profile, and a download code other
     * than 100 is forwarded to the handler unchanged. A complete profile is written to
     * TB_UserInfo, the cloud bottle record to TB_BottleInfo and a default row to TB_Unit; then
     * either 663 continues the chain or 4096 shows the country notice. An incomplete profile posts
     * 555 and hands the account to the sign-up screen to finish it.
     */
    Runnable syncUserTask = new Runnable() {
        public void run() {
            String country = "";
            CommCloudUserV5 userv5 = new CommCloudUserV5(UserLoginActivity.this);
            CommCloudBottleV5 bottlev5 = new CommCloudBottleV5(UserLoginActivity.this);

            try {
                int resultCode = userv5.downloadUser(MyApplication.userName, MyApplication.accessToken);
                if (resultCode == 100) {
                    if (MyApplication.isDebug) {
                        Log.i("UserLoginActivity", "同步用户数据成功");
                    }

                    UserLoginActivity.this.currentUser = userv5.userNetData.nickname;
                    // The profile counts as complete when the nickname is non-empty, the text
                    // forms of diabetes type, age, weight and birthday are non-empty, and neither
                    // age nor weight holds -1.
                    if (!userv5.userNetData.nickname.equals("") && !("" + userv5.userNetData.diabetesType).equals("") && !("" + userv5.userNetData.age).equals("") && !("" + userv5.userNetData.weightKg).equals("") && !("" + userv5.userNetData.birthday).equals("") && userv5.userNetData.age != -1 && userv5.userNetData.weightKg != -1.0) {
                        if (MyApplication.isDebug) {
                            Log.i("UserLoginActivity", "数据全全全");
                        }

                        Data_TB_UserInfo userInfo = new Data_TB_UserInfo();
                        userInfo.setUserName(UserLoginActivity.this.userAccount);
                        MyApplication.displayName = userInfo.getUserName();
                        userInfo.setPassWord(UserLoginActivity.this.passwordInput.getText().toString());
                        userInfo.setUserId(userv5.userNetData.gender);
                        UserLoginActivity.this.userId = userv5.userNetData.gender;
                        userInfo.setBirthDay(userv5.userNetData.birthday);
                        // Only the first record is kept as the email; an empty array stores an
                        // empty string, so the later quote-doubling never sees null here.
                        String[] records = userv5.userNetData.records;
                        if (records.length > 0) {
                            userInfo.setEmail(records[0]);
                            if (MyApplication.isDebug) {
                                Log.d("UserLoginActivity", "Email = " + userInfo.getEmail());
                            }
                        } else {
                            userInfo.setEmail("");
                        }

                        userInfo.setGender(userv5.userNetData.diabetesType);
                        userInfo.setIsSporter(userv5.userNetData.heightCm);
                        userInfo.setName(userv5.userNetData.nickname);
                        userInfo.setHeight(userv5.userNetData.age);
                        userInfo.setWeight(userv5.userNetData.weightKg);
                        userInfo.setNation(userv5.userNetData.email);
                        userInfo.setLanguage(userv5.userNetData.phone);
                        userInfo.setUserCloud(userv5.userNetData.unitType);
                        userInfo.setTS(userv5.userNetData.lastSyncTime);
                        // The logo file name is the logo version plus .png, so version 7 gives
                        // 7.png. The image itself is downloaded only when a logo URL is present.
                        userInfo.setLogo(userv5.userNetData.logo.logoVersion + ".png");
                        userInfo.setLogoTS(userv5.userNetData.logo.logoVersion);
                        userInfo.setActivityLevel(userv5.userNetData.status);
                        if (!userv5.userNetData.logo.logoUrl.equals("")) {
                            boolean writeImage = Method.saveUserLogo(UserLoginActivity.this, userv5.userNetData.logo.logoUrl, "" + userv5.userNetData.logo.logoVersion);
                            if (MyApplication.isDebug) {
                                Log.d("UserLoginActivity", "头像设置成功 = " + writeImage);
                            }
                        }

                        // Remember-password and auto-login are always switched on for a user who
                        // signs in here, and the last login time and time zone are stamped with
                        // the current values.
                        userInfo.setIsRememberPassword(1);
                        userInfo.setAntoLogin(1);
                        userInfo.setLastTime(TestDate.formatDate(new Date()));
                        userInfo.setTimeZone("" + Method.getTimeZone());
                        userInfo.setUserNation(userv5.userNetData.remark);
                        UserLoginActivity.this.userNation = userInfo.getUserNation();
                        // SET clause for the update path. Text values are quoted with their quotes
                        // doubled, and numeric values are inserted bare. The insert path below
                        // passes the object itself instead.
                        String values = "UserName='" + userInfo.getUserName().replace("'", "''") + "' ,PassWord='" + userInfo.getPassWord().replace("'", "''") + "' ,UserId=" + userInfo.getUserId() + " ,BirthDay=" + userInfo.getBirthDay() + " ,Email='" + userInfo.getEmail().replace("'", "''") + "' ,Gender=" + userInfo.getGender() + " ,IsSporter=" + userInfo.getIsSporter() + " ,Name='" + userInfo.getName().replace("'", "''") + "' ,Height=" + userInfo.getHeight() + " ,Weight=" + userInfo.getWeight() + " ,Nation='" + userInfo.getNation().replace("'", "''") + "' ,Language='" + userInfo.getLanguage().replace("'", "''") + "' ,UserCloud=" + userInfo.getUserCloud() + " ,TS=" + userInfo.getTS() + " ,Logo='" + userInfo.getLogo().replace("'", "''") + "' ,LogoTS=" + userInfo.getLogoTS() + " ,ActivityLevel=" + userInfo.getActivityLevel() + ",IsRememberPassword=" + userInfo.getIsRememberPassword() + ",AntoLogin=" + userInfo.getAntoLogin() + ",LastTime='" + userInfo.getLastTime().replace("'", "''") + "',TimeZone='" + userInfo.getTimeZone().replace("'", "''") + "',User_NationChoose='" + userInfo.getUserNation().replace("'", "''") + "'";
                        DataBaseTools dbTools = new DataBaseTools(UserLoginActivity.this);
                        String wherestr = "UserName = '" + userInfo.getUserName().replace("'", "''") + "'";
                        Boolean result = Boolean.valueOf(false);
                        // Inserts when no row exists for the user name and updates otherwise.
                        // result stays false if the query returns null, which leads to 412 below.
                        Cursor cursor_baseinfo = dbTools.selectData("TB_UserInfo", null, wherestr);
                        if (cursor_baseinfo != null) {
                            if (cursor_baseinfo.getCount() == 0) {
                                result = dbTools.addData("TB_UserInfo", userInfo);
                            } else {
                                result = dbTools.updateData("TB_UserInfo", wherestr, values);
                            }

                            cursor_baseinfo.close();
                        }

                        BottleInfo bottleInfo = new BottleInfo();
                        // A bottle id of "0" is sent with the download request; the reply is read
                        // from bottlev5.cloudBottleInfo.
                        bottleInfo.setBottleId("0");
                        boolean productResult = bottlev5.downloadBottleInfo(MyApplication.userName, MyApplication.accessToken, bottleInfo) == 100;
                        if (productResult) {
                            if (MyApplication.isDebug) {
                                Log.i("StripManager", "首次登陆 查云成功 bottleid :" + bottlev5.cloudBottleInfo.getBottledId());
                                Log.i("StripManager", "首次登陆 查云成功 开瓶 日期 :" + bottlev5.cloudBottleInfo.getOpenDate());
                                Log.i("StripManager", "首次登陆 查云成功 云上二维码:" + bottlev5.cloudBottleInfo.getStripCode());
                                Log.i("StripManager", "首次登陆 查云成功 剩余试条数:" + bottlev5.cloudBottleInfo.getStripLeft());
                            }

                            // TB_BottleInfo is queried without a filter, so any existing row,
                            // whichever user it belongs to, leads to an update rather than a
                            // second insert.
                            Cursor cursor = dbTools.selectData("TB_BottleInfo", null, null);
                            boolean result1 = false;
                            if (cursor != null) {
                                if (cursor.getCount() == 0) {
                                    if (MyApplication.isDebug) {
                                        Log.e("SSUser_Login", "----------------------不存在BOTTLEINFO，执行添加--------------------------------");
                                    }

                                    result1 = dbTools.addData("TB_BottleInfo", bottlev5.cloudBottleInfo);
                                } else {
                                    if (MyApplication.isDebug) {
                                        Log.e("SSUser_Login", "----------------------已经存在BOTTLEINFO，执行更新--------------------------------");
                                    }

                                    result1 = dbTools.updateBottleInfoData("TB_BottleInfo", bottlev5.cloudBottleInfo);
                                }

                                cursor.close();
                            }

                            if (result1 && MyApplication.isDebug) {
                                Log.i("StripManager", "数据库保存成功");
                            }
                        } else if (MyApplication.isDebug) {
                            Log.i("StripManager", "查云失败");
                        }

                        if (result) {
                            MyApplication.userName = UserLoginActivity.this.userAccount;
                            UserSPUtil.setUserName(UserLoginActivity.this, UserLoginActivity.this.userAccount);
                            // Defaults for a new unit row: BP unit 0; height, weight, food weight
                            // and length units 1; glucose unit 0 unless the country rule below
                            // applies. Every unit gets the same current timestamp.
                            Data_TB_Unit unitct = new Data_TB_Unit();
                            Long timeNow = Method.getCurrentTimestamp();
                            unitct.setUserName(UserLoginActivity.this.userAccount);
                            unitct.setBPUnit(0);
                            unitct.setBPUnitTS(timeNow);
                            unitct.setBGUnit(0);
                            DataBaseTools dba = new DataBaseTools(UserLoginActivity.this);
                            // The country is read back from the row just saved, not from the
                            // downloaded profile, and stays empty if the row cannot be found.
                            Cursor cursor = dba.selectData("TB_UserInfo", null, "UserName = '" + MyApplication.userName.replace("'", "''") + "'");
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                country = cursor.getString(cursor.getColumnIndex("User_NationChoose"));
                                cursor.close();
                            }

                            // Users whose stored country is SG, CA, HR or AU get glucose unit 1;
                            // every other country, including an empty one, keeps 0.
                            if (country.equals("SG")) {
                                if (MyApplication.isDebug) {
                                    Log.e("UserLoginActivity", "新加坡地区");
                                }

                                unitct.setBGUnit(1);
                            }

                            if (country.equals("CA")) {
                                if (MyApplication.isDebug) {
                                    Log.e("UserLoginActivity", "加拿大地区");
                                }

                                unitct.setBGUnit(1);
                            }

                            if (country.equals("HR")) {
                                if (MyApplication.isDebug) {
                                    Log.e("UserLoginActivity", "克罗地亚地区");
                                }

                                unitct.setBGUnit(1);
                            }

                            if (country.equals("AU")) {
                                if (MyApplication.isDebug) {
                                    Log.e("UserLoginActivity", "澳大利亚地区");
                                }

                                unitct.setBGUnit(1);
                            }

                            unitct.setBGUnitTS(timeNow);
                            unitct.setHeightUnit(1);
                            unitct.setHeightUnitTS(timeNow);
                            unitct.setWeightUnit(1);
                            unitct.setWeightUnitTS(timeNow);
                            unitct.setFoodWeightUnit(1);
                            unitct.setFoodWeightUnitTS(timeNow);
                            unitct.setLengthUnit(1);
                            unitct.setLengthUnitTS(timeNow);
                            String unitWhereStr = "UserName = '" + MyApplication.userName.replace("'", "''") + "'";
                            // A unit row is inserted only when the user has none, so existing unit
                            // choices are kept. attemptLogin clears TB_Unit first, so after a
                            // fresh login the row is normally new.
                            Cursor cursor_unit = dbTools.selectData("TB_Unit", null, unitWhereStr);
                            if (cursor_unit != null) {
                                if (cursor_unit.getCount() == 0) {
                                    dbTools.addData("TB_Unit", unitct);
                                }
                                cursor_unit.close();
                            }

                            // The bottle id and strip code come from cloudBottleInfo whether or
                            // not the download succeeded. They are also kept in fields because
                            // handleStripChoice writes them again for strip choice 0.
                            UserLoginActivity.this.bottleId = bottlev5.cloudBottleInfo.getBottledId();
                            UserLoginActivity.this.stripCode = bottlev5.cloudBottleInfo.getStripCode();
                            dbTools.updateData("TB_UserInfo", "UserName = '" + MyApplication.userName.replace("'", "''") + "'", "bottleID='" + String.valueOf(UserLoginActivity.this.bottleId).replace("'", "''") + "',StripCode= '" + String.valueOf(UserLoginActivity.this.stripCode).replace("'", "''") + "'");
                            // Sport level 0 shows the country notice (4096), which leads to
                            // sign-up. Any other value continues with the third-party transfer
                            // (663).
                            if (userv5.userNetData.getSportLevel() == 0) {
                                UserLoginActivity.this.handler.sendEmptyMessage(4096);
                            } else {
                                UserLoginActivity.this.handler.sendEmptyMessage(663);
                            }
                        } else {
                            if (MyApplication.isDebug) {
                                Log.i("UserLoginActivity", "保存数据库失败");
                            }

                            UserLoginActivity.this.handler.sendEmptyMessage(412);
                        }
                    } else {
                        if (MyApplication.isDebug) {
                            Log.i("UserLoginActivity", "数据缺缺缺");
                        }

                        // 555 only dismisses the progress dialog and unlocks the inputs. The
                        // sign-up screen is then opened directly from this worker thread, with the
                        // account, typed password, name and id as extras.
                        UserLoginActivity.this.handler.sendEmptyMessage(555);
                        Intent it = new Intent();
                        it.setClass(UserLoginActivity.this, SignUpActivity.class);
                        Bundle bundleMes = new Bundle();
                        bundleMes.putInt("fromWhichActivity", 1);
                        bundleMes.putString("iHealthID", UserLoginActivity.this.userAccount);
                        bundleMes.putString("Password", UserLoginActivity.this.passwordInput.getText().toString());
                        if (UserLoginActivity.this.currentUser.equals("")) {
                            UserLoginActivity.this.currentUser = UserLoginActivity.this.userAccount.split("@")[0];
                        }

                        bundleMes.putString("Name", UserLoginActivity.this.currentUser);
                        bundleMes.putInt("ID", UserLoginActivity.this.userId);
                        it.putExtras(bundleMes);
                        UserLoginActivity.this.startActivity(it);
                        UserLoginActivity.this.finish();
                        UserLoginActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                } else {
                    if (MyApplication.isDebug) {
                        Log.i("UserLoginActivity", "同步用户数据失败");
                    }

                    // Download codes other than 100 go straight to the handler, so server codes
                    // such as 209 or 500 get their own dialogs.
                    UserLoginActivity.this.handler.sendEmptyMessage(resultCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.lastStackTrace = Method.getStackTraceString(e);
                UserLoginActivity.this.handler.sendEmptyMessage(999);
            }

        }
    };
    /**
     * Optional step, started by 672 when the health service is connected and the user state is 2.
     * It fetches the verify state for MyApplication.currentUserId and stores it as the Europe
     * authorization flag. Success rejoins the main chain at 665; a failing code or any exception
     * ends it with 673.
     */
    Runnable updateUserTask = new Runnable() {
        public void run() {
            CommCloudUserV5 userv5 = new CommCloudUserV5(UserLoginActivity.this);

            try {
                int resultCode = userv5.getVerifyState("" + MyApplication.currentUserId);
                if (resultCode == 100) {
                    UserSPUtil.setEuropeUserAuthorized(UserLoginActivity.this, userv5.verifyStatus);
                    UserLoginActivity.this.handler.sendEmptyMessage(665);
                } else {
                    UserLoginActivity.this.handler.sendEmptyMessage(673);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UserLoginActivity.this.handler.sendEmptyMessage(673);
            }

        }
    };
    /**
     * Devices returned by the last sync; deviceSyncTask replaces it with the list from
     * syncUserDevices.
     */
    ArrayList<UserDeviceData> deviceList = new ArrayList<>();
    /**
     * Fourth step, started by 664. It downloads the user's device history and keeps the most
     * recently used BG1, BG5 and BG5S entries. Those are saved through MeasureDelegate newest
     * first, and every BG5S entry is also saved with its update flag. Success posts 669 to upload
     * phone info; a failed download, a failed save or any exception posts 667.
     */
    Runnable deviceSyncTask = new Runnable() {
        public void run() {
            CommCloudUserV5 userv5 = new CommCloudUserV5(UserLoginActivity.this);
            long ts = System.currentTimeMillis() / 1000L;

            try {
                // An empty list is sent, so the call only downloads; the reply is read from
                // userv5.userDevices.
                int resultCode = userv5.syncUserDevices(MyApplication.userName, MyApplication.accessToken, new ArrayList<>());
                if (resultCode == 100) {
                    UserLoginActivity.this.deviceList = userv5.userDevices;
                    ArrayList<Data_TB_DeviceUsed> bgList = new ArrayList<>();
                    ArrayList<Data_TB_DeviceUsed> bg5List = new ArrayList<>();
                    ArrayList<Data_TB_DeviceUsed> bg5sList = new ArrayList<>();
                    ArrayList<Data_TB_DeviceBG5S> devicebg5sList = new ArrayList<>();
                    ArrayList<Data_TB_DeviceUsed> deviceUsedsList = new ArrayList<>();
                    boolean result2 = false;
                    boolean bg5sResult = false;

                    int i;
                    for (i = 0; i < UserLoginActivity.this.deviceList.size(); ++i) {
                        // Entries with change type 2 are skipped entirely and never reach the
                        // database.
                        if (UserLoginActivity.this.deviceList.get(i).getChangeType() != 2) {
                            byte deviceKind = -1;
                            // The case constants are the String hash codes of the type names:
                            // "BG1" gives 66*961 + 71*31 + 49 = 65676, and "BG5" gives 65680. The
                            // equals check confirms the match. Any other type keeps kind -1 and is
                            // ignored.
                            switch (UserLoginActivity.this.deviceList.get(i).getDeviceType().hashCode()) {
                                case 65676:
                                    if (UserLoginActivity.this.deviceList.get(i).getDeviceType().equals("BG1")) {
                                        deviceKind = 0;
                                    }
                                    break;
                                case 65680:
                                    if (UserLoginActivity.this.deviceList.get(i).getDeviceType().equals("BG5")) {
                                        deviceKind = 1;
                                    }
                                    break;
                                case 2036163:
                                    if (UserLoginActivity.this.deviceList.get(i).getDeviceType().equals("BG5S")) {
                                        deviceKind = 2;
                                    }
                            }

                            switch (deviceKind) {
                                case 0:
                                    bgList.add(new Data_TB_DeviceUsed(UserLoginActivity.this.deviceList.get(i).getDeviceType(), UserLoginActivity.this.deviceList.get(i).getLastUseTime(), UserLoginActivity.this.deviceList.get(i).getDeviceId(), UserLoginActivity.this.deviceList.get(i).getFwVer(), UserLoginActivity.this.deviceList.get(i).getHwVer(), UserLoginActivity.this.deviceList.get(i).getModeNumber(), UserLoginActivity.this.deviceList.get(i).getDeviceName(), UserLoginActivity.this.deviceList.get(i).getProtocolString(), UserLoginActivity.this.deviceList.get(i).getChangeType()));
                                    break;
                                case 1:
                                    bg5List.add(new Data_TB_DeviceUsed(UserLoginActivity.this.deviceList.get(i).getDeviceType(), UserLoginActivity.this.deviceList.get(i).getLastUseTime(), UserLoginActivity.this.deviceList.get(i).getDeviceId(), UserLoginActivity.this.deviceList.get(i).getFwVer(), UserLoginActivity.this.deviceList.get(i).getHwVer(), UserLoginActivity.this.deviceList.get(i).getModeNumber(), UserLoginActivity.this.deviceList.get(i).getDeviceName(), UserLoginActivity.this.deviceList.get(i).getProtocolString(), UserLoginActivity.this.deviceList.get(i).getChangeType()));
                                    break;
                                case 2:
                                    // A BG5S entry whose device id is the text "null" is dropped
                                    // from both BG5S lists.
                                    if (!UserLoginActivity.this.deviceList.get(i).getDeviceId().equals("null")) {
                                        bg5sList.add(new Data_TB_DeviceUsed(UserLoginActivity.this.deviceList.get(i).getDeviceType(), UserLoginActivity.this.deviceList.get(i).getLastUseTime(), UserLoginActivity.this.deviceList.get(i).getDeviceId(), UserLoginActivity.this.deviceList.get(i).getFwVer(), UserLoginActivity.this.deviceList.get(i).getHwVer(), UserLoginActivity.this.deviceList.get(i).getModeNumber(), UserLoginActivity.this.deviceList.get(i).getDeviceName(), UserLoginActivity.this.deviceList.get(i).getProtocolString(), UserLoginActivity.this.deviceList.get(i).getChangeType()));
                                        // Protocol string "1" saves the BG5S with update flag 1;
                                        // any other value saves it with flag 0.
                                        if (UserLoginActivity.this.deviceList.get(i).getProtocolString().equals("1")) {
                                            devicebg5sList.add(new Data_TB_DeviceBG5S(UserLoginActivity.this.deviceList.get(i).getDeviceId(), UserLoginActivity.this.deviceList.get(i).getLastUseTime(), UserLoginActivity.this.deviceList.get(i).getFwVer(), UserLoginActivity.this.deviceList.get(i).getHwVer(), UserLoginActivity.this.deviceList.get(i).getModeNumber(), 1));
                                        } else {
                                            devicebg5sList.add(new Data_TB_DeviceBG5S(UserLoginActivity.this.deviceList.get(i).getDeviceId(), UserLoginActivity.this.deviceList.get(i).getLastUseTime(), UserLoginActivity.this.deviceList.get(i).getFwVer(), UserLoginActivity.this.deviceList.get(i).getHwVer(), UserLoginActivity.this.deviceList.get(i).getModeNumber(), 0));
                                        }
                                    }
                            }
                        }
                    }

                    // Only the newest entry of each kind is kept. Example: BG1 entries last used
                    // at 100, 300 and 200 sort to 300, 200, 100, so the entry at 300 is saved.
                    if (bgList.size() > 0) {
                        UserLoginActivity.sortDevicesByLastUse(bgList);
                        deviceUsedsList.add(bgList.get(0));
                    }

                    if (bg5List.size() > 0) {
                        UserLoginActivity.sortDevicesByLastUse(bg5List);
                        deviceUsedsList.add(bg5List.get(0));
                    }

                    if (bg5sList.size() > 0) {
                        UserLoginActivity.sortDevicesByLastUse(bg5sList);
                        deviceUsedsList.add(bg5sList.get(0));
                    }

                    // The kept entries, at most three, are sorted again so they are saved newest
                    // first.
                    UserLoginActivity.sortDevicesByLastUse(deviceUsedsList);

                    // result2 holds the result of the last save only; earlier results are
                    // overwritten.
                    for (i = 0; i < deviceUsedsList.size(); ++i) {
                        result2 = MeasureDelegate.getInstance(UserLoginActivity.this).saveDeviceUsed(deviceUsedsList.get(i).getDeviceType(), deviceUsedsList.get(i).getLastUseTime(), deviceUsedsList.get(i).getDeviceID(), deviceUsedsList.get(i).getFwVer(), deviceUsedsList.get(i).getHwVer(), deviceUsedsList.get(i).getModeNumber(), deviceUsedsList.get(i).getDeviceName(), deviceUsedsList.get(i).getProtocolString(), deviceUsedsList.get(i).getChangeType());
                    }

                    // Every BG5S entry is saved here, not only the newest; bg5sResult again
                    // reflects the last save.
                    if (devicebg5sList.size() > 0) {
                        for (i = 0; i < devicebg5sList.size(); ++i) {
                            bg5sResult = MeasureDelegate.getInstance(UserLoginActivity.this).saveBg5sDeviceWithFlag(devicebg5sList.get(i).getDeviceID(), devicebg5sList.get(i).getFirmwareVersion(), devicebg5sList.get(i).getHardwareVersion(), devicebg5sList.get(i).getModelNumber(), devicebg5sList.get(i).getUpdateFlag(), devicebg5sList.get(i).getLastusetime());
                        }
                    }

                    // With nothing to save, the step counts as successful. Otherwise both flags
                    // must be true when BG5S entries exist, and only result2 decides when they do
                    // not.
                    if (deviceUsedsList.size() > 0) {
                        if (devicebg5sList.size() > 0) {
                            if (bg5sResult && result2) {
                                UserLoginActivity.this.handler.sendEmptyMessage(669);
                            } else {
                                UserLoginActivity.this.handler.sendEmptyMessage(667);
                            }
                        } else if (result2) {
                            UserLoginActivity.this.handler.sendEmptyMessage(669);
                        } else {
                            UserLoginActivity.this.handler.sendEmptyMessage(667);
                        }
                    } else {
                        UserLoginActivity.this.handler.sendEmptyMessage(669);
                    }
                } else {
                    UserLoginActivity.this.handler.sendEmptyMessage(667);
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                UserLoginActivity.this.handler.sendEmptyMessage(667);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                UserLoginActivity.this.handler.sendEmptyMessage(667);
            } catch (Exception e) {
                e.printStackTrace();
                UserLoginActivity.this.handler.sendEmptyMessage(667);
            }

        }
    };

    public UserLoginActivity() {
    }

    /**
     * Clears the views that the InputMethodManager still holds for the given context,
     * so the activity is not kept alive after it is destroyed.
     */
    @SuppressLint({"BlockedPrivateApi"})
    public static void clearInputMethodFocus(Context ctx) {
        // A null context or a missing input service leaves everything untouched.
        if (ctx != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService("input_method");
            if (imm != null) {
                // Field names looked up by reflection on the manager's class. A name that does not
                // exist throws, the throwable is printed, and the loop moves on to the next name.
                String[] sClearFocusFieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};

                for (int index = 0; index < sClearFocusFieldNames.length; ++index) {
                    String fieldName = sClearFocusFieldNames[index];

                    try {
                        Field field = imm.getClass().getDeclaredField(fieldName);
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }

                        Object obj_get = field.get(imm);
                        // Null or non-View values are skipped and the next name is tried.
                        if (obj_get == null || !(obj_get instanceof View)) {
                            continue;
                        }

                        View el_get = (View) obj_get;
                        // The first view that belongs to a different context ends the whole loop,
                        // so the remaining names are not checked.
                        if (el_get.getContext() != ctx) {
                            break;
                        }

                        // Setting the field to null drops the manager's reference to this
                        // context's view.
                        field.set(imm, null);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Sends one analytics event whose parameters are the account, the given code, the device
     * country and language, the app version and build number, and the platform release and device
     * model. Each MyHandler error case that calls it passes its own message code as text, for
     * example "412".
     */
    private void reportLoginEvent(String userAccount, String code) {
        Map<String, String> tDataMap = new HashMap<>();
        tDataMap.put("iHealth Account", userAccount);
        tDataMap.put("Error Code", code);
        tDataMap.put("Region", Locale.getDefault().getCountry());
        tDataMap.put("Language", Locale.getDefault().getLanguage());
        tDataMap.put("App version", MyApplication.abgVersion);
        tDataMap.put("App build version", "" + Method.getPackageInfo(this).versionCode);
        tDataMap.put("Android version", Build.VERSION.RELEASE);
        tDataMap.put("Android device", Build.MODEL);
        AnalysisUtils.getInstance().logEventWithParams("Login Successfully", tDataMap);
    }

    /**
     * Sixth step, started by 670. It refreshes the region host list, switches NetManager to the
     * user's stored region host, then asks for the second-verification status. An HTTP code other
     * than 200, a result message other than "100", a host list whose size is not one, or a network
     * failure on either call posts 671.
     */
    private void loadRegionHostAndVerify(Context context) {
        this.requestApi.getServicesList(MyApplication.abgVersion).enqueue(new Callback<BasicModel<HostListModel>>() {
            public void onResponse(Call<BasicModel<HostListModel>> call, Response<BasicModel<HostListModel>> response) {
                if (response.code() == 200) {
                    BasicModel<HostListModel> listModel = response.body();
                    if (listModel.getResultMessage().equals("100")) {
                        List<HostListModel> hostListModelList = listModel.getReturnValue();
                        // Exactly one entry is required. Its three hosts are saved per user under
                        // keys ending in 0, 1 and 2, and SpCloudUtil picks from them the host used
                        // below.
                        if (hostListModelList.size() == 1) {
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", hostListModelList.get(0).getCn());
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", hostListModelList.get(0).getUs());
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", hostListModelList.get(0).getEu());
                            // The request API is rebuilt after setHost so the verification call
                            // goes to the new host.
                            NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
                            UserLoginActivity.this.requestApi = NetManager.getInstance().getRequestApi();
                            UserLoginActivity.this.requestApi.getSecondVerifyStatus(MyApplication.accessToken, MyApplication.userName, NetTools.getDeviceId(context)).enqueue(new Callback<SecondVerifyBasicModel>() {
                                public void onResponse(Call<SecondVerifyBasicModel> call, Response<SecondVerifyBasicModel> response) {
                                    if (response.code() == 200) {
                                        SecondVerifyBasicModel secondVerifyBasicModel = response.body();
                                        if (secondVerifyBasicModel.getResultMessage().equals("200")) {
                                            SecondVerifyStatusModel secondVerifyStatusModel = secondVerifyBasicModel.getReturnValue();
                                            int status = secondVerifyStatusModel.getStatus();
                                            int changeUserNameStatus = secondVerifyStatusModel.getChangeUserNameStatus();
                                            List<String> courties = secondVerifyStatusModel.getNeedSecondVerifyCounties();
                                            // Second-verification settings are stored only for
                                            // users whose nation is in the returned list. Status 0
                                            // stores 1, any other status stores 0, and the
                                            // change-email status is stored as received.
                                            if (courties.contains(UserLoginActivity.this.userNation)) {
                                                if (status == 0) {
                                                    UserSPUtil.setSecondVerifyStatus(UserLoginActivity.this, 1);
                                                } else {
                                                    UserSPUtil.setSecondVerifyStatus(UserLoginActivity.this, 0);
                                                }

                                                UserSPUtil.setChangeEmailStatus(UserLoginActivity.this, changeUserNameStatus);
                                            }

                                            // With the health service connected and user state 2,
                                            // the verify-state refresh runs first (672). Otherwise
                                            // the chain goes straight to the US strip status
                                            // (665).
                                            if (MyApplication.isSamsungHealthConnected) {
                                                if (Method.getUserState(UserLoginActivity.this, MyApplication.userName) == 2) {
                                                    UserLoginActivity.this.handler.sendEmptyMessage(672);
                                                } else {
                                                    UserLoginActivity.this.handler.sendEmptyMessage(665);
                                                }
                                            } else {
                                                UserLoginActivity.this.handler.sendEmptyMessage(665);
                                            }
                                        }

                                    }
                                }

                                public void onFailure(Call<SecondVerifyBasicModel> call, Throwable t) {
                                    UserLoginActivity.this.handler.sendEmptyMessage(671);
                                }
                            });
                        } else {
                            UserLoginActivity.this.handler.sendEmptyMessage(671);
                        }
                    } else {
                        UserLoginActivity.this.handler.sendEmptyMessage(671);
                    }

                } else {
                    UserLoginActivity.this.handler.sendEmptyMessage(671);
                }
            }

            public void onFailure(Call<BasicModel<HostListModel>> call, Throwable t) {
                UserLoginActivity.this.handler.sendEmptyMessage(671);
            }
        });
    }

    /**
     * Seventh step, started by 665. Only users whose nation is US ask the server for strip status;
     * everyone else skips ahead. Every outcome, including error codes and network failure, posts
     * 1000, so this step never stops the login.
     */
    private void loadUsStripStatus() {
        if (this.userNation.equals("US")) {
            Log.d("tk", "美国用户");
            this.requestApi = NetManager.getInstance().getRequestApi();
            this.requestApi.getUserStripStatus(MyApplication.accessToken, MyApplication.userName, 1).enqueue(new Callback<StripChangeBasicModel<UserStatus>>() {
                public void onResponse(Call<StripChangeBasicModel<UserStatus>> call, Response<StripChangeBasicModel<UserStatus>> response) {
                    if (response.code() == 200) {
                        StripChangeBasicModel<UserStatus> stripChangeModel = response.body();
                        if (stripChangeModel.getResultMessage() == 200) {
                            List<UserStatus> statuses = stripChangeModel.getReturnValue();

                            for (int i = 0; i < statuses.size(); ++i) {
                                // Only the item named strips_selected_status is stored, as the
                                // meter sync status. If it appears more than once, the last one
                                // wins.
                                if (statuses.get(i).getItem().equals("strips_selected_status")) {
                                    StripSPUtil.setSyncMeterStatus(UserLoginActivity.this, statuses.get(i).getStatus());
                                }
                            }

                            UserLoginActivity.this.handler.sendEmptyMessage(1000);
                            Log.d("tk", "models = " + statuses.size());
                            if (!statuses.isEmpty()) {
                                Log.d("tk", "getItem = " + statuses.get(0).getItem());
                                Log.d("tk", "getStatus = " + statuses.get(0).getStatus());
                            }
                        } else {
                            UserLoginActivity.this.handler.sendEmptyMessage(1000);
                        }
                    } else {
                        UserLoginActivity.this.handler.sendEmptyMessage(1000);
                    }

                }

                public void onFailure(Call<StripChangeBasicModel<UserStatus>> call, Throwable t) {
                    UserLoginActivity.this.handler.sendEmptyMessage(1000);
                }
            });
        } else {
            Log.d("tk", "非美国用户  跳过");
            this.handler.sendEmptyMessage(1000);
        }

    }

    /**
     * Final step, run from 1794 with the choice derived from the country strip types. Choice 1
     * selects strip type GDH and writes fixed bottle id and strip code values. Choice 0 selects
     * GOD and writes back the bottle id and strip code from the cloud. Choice 2 leaves the strip
     * type to the user. Users whose nation is SG then go to the unit screen, others to the main
     * screen or strip selection. For choices 0 and 1, no screen opens if the update fails, and any
     * other choice opens nothing.
     */
    private void handleStripChoice(int stripChoice) {
        switch (stripChoice) {
            case 1:
                StripSPUtil.setSupportStripType(this, 1);
                StripSPUtil.setStripType(this, "GDH");
                DataBaseTools dbTools_4 = new DataBaseTools(this);
                if (dbTools_4.updateData("TB_UserInfo", "UserName = '" + MyApplication.userName.replace("'", "''") + "'", "bottleID='4294967295',StripCode= '123456e10adc3949ba59abbe56e057f20f883e'")) {
                    if (this.userNation.equals("SG")) {
                        this.gotoSgSelectUnit();
                    } else {
                        this.gotoMainActivity();
                    }
                }
                break;
            case 0:
                StripSPUtil.setSupportStripType(this, 0);
                StripSPUtil.setStripType(this, "GOD");
                DataBaseTools dbTools_5 = new DataBaseTools(this);
                if (dbTools_5.updateData("TB_UserInfo", "UserName = '" + MyApplication.userName.replace("'", "''") + "'", "bottleID='" + String.valueOf(this.bottleId).replace("'", "''") + "',StripCode= '" + String.valueOf(this.stripCode).replace("'", "''") + "'")) {
                    if (this.userNation.equals("SG")) {
                        this.gotoSgSelectUnit();
                    } else {
                        this.gotoMainActivity();
                    }
                }
                break;
            case 2:
                StripSPUtil.setSupportStripType(this, 2);
                if (this.userNation.equals("SG")) {
                    this.gotoSgSelectUnit();
                } else {
                    this.gotoStripSelect();
                }
        }

    }

    /**
     * Reports the online status and dismisses the progress dialog. It then opens the main screen
     * with isFromLogin true and fromWhichActivity 1 and closes this screen.
     */
    private void gotoMainActivity() {
        this.pushOnlineStatus(this);
        DialogUtil.dismissDialog(this.progressDialog, this);
        Intent it = new Intent();
        it.putExtra("isFromLogin", true);
        it.setClass(this, MainActivity.class);
        Bundle bundleMes = new Bundle();
        bundleMes.putInt("fromWhichActivity", 1);
        it.putExtras(bundleMes);
        this.startActivity(it);
        this.finish();
    }

    /**
     * Opens strip selection only when no strip type is stored yet. A type already set from the
     * strip settings response goes straight to the main screen.
     */
    private void gotoStripSelect() {
        this.pushOnlineStatus(this);
        DialogUtil.dismissDialog(this.progressDialog, this);
        if (TextUtils.isEmpty(StripSPUtil.getStripType(this))) {
            NewSelectStripActivity.start2(this, 0);
            this.finish();
        } else {
            this.gotoMainActivity();
        }

    }

    /**
     * Opens the unit selection screen used for SG users, passing fromWhichActivity 1, after
     * reporting the online status and closing the progress dialog.
     */
    private void gotoSgSelectUnit() {
        this.pushOnlineStatus(this);
        DialogUtil.dismissDialog(this.progressDialog, this);
        Intent intent = new Intent();
        intent.setClass(this, SGSelectUnitActivity.class);
        intent.putExtra("fromWhichActivity", 1);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Binds the views, sets fonts, and wires the click, focus and keyboard listeners. Each input's
     * icon is opaque white while its field has focus and half-transparent white (alpha 0x80)
     * otherwise. Keyboard state -3 brightens the icon of the focused field and -2 dims it; other
     * states change nothing.
     */
    private void initViews() {
        this.backLayout = (RelativeLayout) this.findViewById(R.id.back_rel);
        this.keyboardLayout = (InputMethodLayout) this.findViewById(R.id.userlogin_rel);
        this.emailInput = (EditText) this.findViewById(R.id.useremail_txt);
        this.passwordInput = (EditText) this.findViewById(R.id.userpassword_txt);
        this.emailIcon = this.findViewById(R.id.useremail_img);
        this.passwordIcon = this.findViewById(R.id.userpassword_img);
        this.loginButton = (RelativeLayout) this.findViewById(R.id.login_rel);
        this.titleText = (TextView) this.findViewById(androidx.core.R.id.title);
        this.facebookText = (TextView) this.findViewById(R.id.facebook_text);
        this.startText = (TextView) this.findViewById(R.id.getstart_txt);
        this.loginText = (TextView) this.findViewById(R.id.login_txt);
        this.forgotPasswordText = (TextView) this.findViewById(R.id.forgotpassword_txt);
        this.forgotPasswordText.setOnClickListener(this);
        this.startText.setTypeface(MyApplication.regularTypeface);
        this.loginText.setTypeface(MyApplication.regularTypeface);
        this.emailInput.setTypeface(MyApplication.regularTypeface);
        this.passwordInput.setTypeface(MyApplication.regularTypeface);
        this.facebookText.setTypeface(MyApplication.regularTypeface);
        this.forgotPasswordText.setTypeface(MyApplication.regularTypeface);
        EuropeCountrySet s = new EuropeCountrySet();
        // Spanish and French labels get a fixed text size. Spanish drops from 18 to 16 when the
        // design screen height is 480.
        if (Locale.getDefault().getLanguage().equals("es")) {
            this.facebookText.setTextSize(18.0F);
            if (MyApplication.designScreenHeight == 480) {
                this.facebookText.setTextSize(16.0F);
            }
        } else if (Locale.getDefault().getLanguage().equals("fr")) {
            this.facebookText.setTextSize(22.0F);
        }

        this.loginButton.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
        this.emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    UserLoginActivity.this.emailIcon.setBackgroundColor(Color.parseColor("#ffffffff"));
                } else {
                    UserLoginActivity.this.emailIcon.setBackgroundColor(Color.parseColor("#80ffffff"));
                }

            }
        });
        this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    UserLoginActivity.this.passwordIcon.setBackgroundColor(Color.parseColor("#ffffffff"));
                } else {
                    UserLoginActivity.this.passwordIcon.setBackgroundColor(Color.parseColor("#80ffffff"));
                }

            }
        });
        this.keyboardLayout.setOnkeyboarddStateListener(new InputMethodLayout.onKeyboardsChangeListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case -3:
                        if (UserLoginActivity.this.emailInput.hasFocus()) {
                            UserLoginActivity.this.emailIcon.setBackgroundColor(Color.parseColor("#ffffffff"));
                        } else if (UserLoginActivity.this.passwordInput.hasFocus()) {
                            UserLoginActivity.this.passwordIcon.setBackgroundColor(Color.parseColor("#ffffffff"));
                        }
                        break;
                    case -2:
                        if (UserLoginActivity.this.emailInput.hasFocus()) {
                            UserLoginActivity.this.emailIcon.setBackgroundColor(Color.parseColor("#80ffffff"));
                        } else if (UserLoginActivity.this.passwordInput.hasFocus()) {
                            UserLoginActivity.this.passwordIcon.setBackgroundColor(Color.parseColor("#80ffffff"));
                        }
                }

            }
        });
    }

    /**
     * Fifth step, started by 669. It refreshes the region hosts the same way
     * loadRegionHostAndVerify does, then uploads the device id, app version, platform and locale
     * country as phone info. An HTTP 200 reply with result 200 posts 670. A different result, a
     * 404, a host list whose size is not one, or a network failure posts 668.
     */
    private void uploadOfflineStats(Context context) {
        this.requestApi.getServicesList(MyApplication.abgVersion).enqueue(new Callback<BasicModel<HostListModel>>() {
            public void onResponse(Call<BasicModel<HostListModel>> call, Response<BasicModel<HostListModel>> response) {
                if (response.code() == 200) {
                    BasicModel<HostListModel> listModel = response.body();
                    if (listModel.getResultMessage().equals("100")) {
                        List<HostListModel> hostListModelList = listModel.getReturnValue();
                        if (hostListModelList.size() == 1) {
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", hostListModelList.get(0).getCn());
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", hostListModelList.get(0).getUs());
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", hostListModelList.get(0).getEu());
                            NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
                            UserLoginActivity.this.requestApi = NetManager.getInstance().getRequestApi();
                            NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
                            UserLoginActivity.this.requestApi = NetManager.getInstance().getRequestApi();
                            Map<String, String> maps = new HashMap<>();
                            maps.put("DeviceId", NetTools.getDeviceId(context));
                            maps.put("AppVersion", MyApplication.abgVersion);
                            maps.put("Platform", "android" + Build.VERSION.RELEASE);
                            maps.put("AppLanguage", Locale.getDefault().getCountry());
                            UserLoginActivity.this.requestApi.uploadPhoneInfo(MyApplication.accessToken, MyApplication.userName, maps).enqueue(new Callback<PhoneInfoModle>() {
                                public void onResponse(Call<PhoneInfoModle> call, Response<PhoneInfoModle> response) {
                                    if (response.code() == 200) {
                                        PhoneInfoModle basicModel1 = response.body();
                                        if (basicModel1.getResultMessage() == 200) {
                                            UserLoginActivity.this.handler.sendEmptyMessage(670);
                                            Log.e(UserLoginActivity.logTag, "离线推送统计上传成功");
                                        } else {
                                            Log.e(UserLoginActivity.logTag, "离线推送统计接口报错非100");
                                            UserLoginActivity.this.handler.sendEmptyMessage(668);
                                        }
                                    } else if (response.code() == 404) {
                                        Log.e(UserLoginActivity.logTag, "离线推送统计接口报错404");
                                        UserLoginActivity.this.handler.sendEmptyMessage(668);
                                    }

                                }

                                public void onFailure(Call<PhoneInfoModle> call, Throwable t) {
                                    Log.e(UserLoginActivity.logTag, "离线推送统计失败");
                                    UserLoginActivity.this.handler.sendEmptyMessage(668);
                                }
                            });
                        } else {
                            UserLoginActivity.this.handler.sendEmptyMessage(668);
                        }
                    }

                }
            }

            public void onFailure(Call<BasicModel<HostListModel>> call, Throwable t) {
                UserLoginActivity.this.handler.sendEmptyMessage(668);
            }
        });
    }

    /**
     * Sends an Online status record to the user's region host: device id, app version, platform,
     * locale country, user nation and the stored push token. The reply is only logged, so leaving
     * the screen never waits for it. Each navigation method calls it before it closes this screen.
     */
    private void pushOnlineStatus(Context context) {
        NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
        this.requestApi = NetManager.getInstance().getRequestApi();
        Map<String, String> maps = new HashMap<>();
        maps.put("DeviceId", NetTools.getDeviceId(context));
        maps.put("AppVersion", MyApplication.abgVersion);
        maps.put("Platform", "android" + Build.VERSION.RELEASE);
        maps.put("StatusAction", "Online");
        maps.put("AppLanguage", Locale.getDefault().getCountry());
        maps.put("UserNation", Method.getUserNation(context));
        maps.put("GoogleToken", AndonSharedPrefsUtils.getString("device_token"));
        this.requestApi.setpushinfo_collection(MyApplication.accessToken, MyApplication.userName, maps).enqueue(new Callback<BasicModel<Object>>() {
            // Any outcome only writes a log line and leaves the login flow unaffected.
            public void onResponse(Call<BasicModel<Object>> call, Response<BasicModel<Object>> response) {
                if (response.code() == 200) {
                    BasicModel<Object> basicModel1 = response.body();
                    if (basicModel1.getResultMessage().equals("100")) {
                        Log.e(UserLoginActivity.logTag, "离线推送统计上传成功");
                    } else {
                        Log.e(UserLoginActivity.logTag, "离线推送统计接口报错非100");
                    }
                } else if (response.code() == 404) {
                    Log.e(UserLoginActivity.logTag, "离线推送统计接口报错404");
                }

            }

            public void onFailure(Call<BasicModel<Object>> call, Throwable t) {
                Log.e(UserLoginActivity.logTag, "离线推送统计失败");
            }
        });
    }

    /**
     * Used after errors where the user may edit every field again, including the address.
     */
    private void enableAllInputs() {
        this.emailInput.setEnabled(true);
        this.passwordInput.setEnabled(true);
        this.loginButton.setEnabled(true);
    }

    /**
     * Unlocks the password and the button. In bind mode 4 the email field stays locked so the
     * pre-filled account cannot change.
     */
    private void enableInputsAfterError() {
        this.passwordInput.setEnabled(true);
        this.loginButton.setEnabled(true);
        if (this.bindMode == 4) {
            this.emailInput.setEnabled(false);
        } else {
            this.emailInput.setEnabled(true);
        }

    }

    /**
     * Sets or clears the translucent status bar flag on the window; onCreate turns it on before
     * tinting the bar.
     */
    @TargetApi(19)
    private void setTranslucentStatusBar(boolean on) {
        Window win = this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        int bits = 67108864;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    /**
     * Keeps the error in healthError. When the error has a resolution, its code is logged in debug
     * builds only.
     */
    private void handleHealthError(HealthConnectionErrorResult error) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        this.healthError = error;
        if (error.hasResolution()) {
            if (MyApplication.isDebug) {
                Log.e("aa", "error.getErrorCode() = " + error.getErrorCode());
            }
            error.getErrorCode();
        }
    }

    /**
     * Sorts in place, newest last-use time first. The comparator returns 1 when the left time is
     * smaller, so 200 sorts before 100. Equal times compare as 0 and keep their order, since
     * Collections.sort is stable.
     */
    public static void sortDevicesByLastUse(ArrayList<Data_TB_DeviceUsed> deviceUseds) {
        Collections.sort(deviceUseds, new Comparator<Data_TB_DeviceUsed>() {
            public int compare(Data_TB_DeviceUsed lhs, Data_TB_DeviceUsed rhs) {
                if (lhs.getLastUseTime() < rhs.getLastUseTime()) {
                    return 1;
                } else {
                    return lhs.getLastUseTime() == rhs.getLastUseTime() ? 0 : -1;
                }
            }
        });
    }

    /**
     * Called by attemptLogin before the credentials are checked, so syncUserTask later finds no
     * unit row for the user and inserts the defaults.
     */
    private void clearUnitTable() {
        DataBaseTools dbTools = new DataBaseTools(this);
        dbTools.deleteData("TB_Unit");
    }

    /**
     * Entry point of the login button. Without a network it posts 101 so the handler's error
     * dialog is reused. The address must be non-empty and, once trimmed, a valid email of at most
     * 128 characters. The password must be 6 to 128 characters, counted as typed. On success the
     * inputs are locked, the progress dialog is shown and loginTask starts.
     */
    private void attemptLogin() {
        Logger.d("net: " + NetworkUtil.isNetworkAvailable(this));
        if (!NetworkUtil.isNetworkAvailable(this)) {
            this.handler.sendEmptyMessage(101);
        } else if (this.emailInput.getText().toString().equals("")) {
            DialogUtil.showMessageDialog(this.getResources().getString(R.string.user_login_checkuser), this);
        } else {
            this.userAccount = this.emailInput.getText().toString();
            // TB_Unit is cleared before the format checks, so it is emptied even when the address
            // is then rejected.
            this.clearUnitTable();
            this.userAccount = this.userAccount.trim();
            // A length below 129 allows up to 128 characters; a 129-character address shows the
            // same message as an invalid one.
            if (Method.isValidEmail(this.userAccount) && this.userAccount.length() < 129) {
                if (this.passwordInput.getText().toString().equals("")) {
                    DialogUtil.showMessageDialog(this.getResources().getString(R.string.user_login_checkpassword), this);
                } else if (this.passwordInput.getText().toString().length() > 128 || this.passwordInput.getText().toString().length() < 6) {
                    DialogUtil.showMessageDialog(this.getResources().getString(R.string.user_login_checkpassword), this);
                } else {
                    this.emailInput.setEnabled(false);
                    this.passwordInput.setEnabled(false);
                    this.loginButton.setEnabled(false);
                    // Bind mode 1 first wipes the previous user's local state: the app id, the
                    // upload flag, the user globals in MyApplication and the glucose targets. It
                    // also sets the notification status to 1 and the strip reminder count to 5.
                    if (this.bindMode == 1) {
                        AppIDFactory appfactory = new AppIDFactory(this);
                        appfactory.reset();
                        this.prefs = this.getSharedPreferences("uploadflag", 0);
                        this.prefsEditor = this.prefs.edit();
                        this.prefsEditor.putInt("flag", 0);
                        this.prefsEditor.commit();
                        MyApplication.userName = "";
                        UserSPUtil.setUserName(this, "");
                        MyApplication.password = "";
                        MyApplication.currentUserId = 0;
                        MyApplication.weekCount = 0;
                        MyApplication.userAccount = "";
                        TargetsUtils.resetGlucoseTargets();
                        SharedPreferences noticeStatus = this.getSharedPreferences("notify_push", 0);
                        SharedPreferences.Editor editor = noticeStatus.edit();
                        editor.putInt("notifyStatus", 1);
                        editor.commit();
                        SharedPreferences notifySharedPreferences = this.getSharedPreferences("notify_strip", 0);
                        SharedPreferences.Editor notifyNumEditor = notifySharedPreferences.edit();
                        notifyNumEditor.putInt("notifyNum", 5);
                        notifyNumEditor.commit();
                    }

                    this.progressDialog = DialogUtil.showProgressDialog(this, this.getResources().getString(R.string.user_login_proDia_signin));
                    this.syncThread = new Thread(this.loginTask);
                    this.syncThread.start();
                }
            } else {
                DialogUtil.showMessageDialog(this.getResources().getString(R.string.user_login_checkuser), this);
            }

        }
    }

    /**
     * Non-cancelable dialog shown for code 4098. Its only button opens UserBindActivity, closes
     * this screen and clears the dialog field.
     */
    public void showBindDialog(String msg) {
        this.bindDialog = new MaterialDialog(this);
        this.bindDialog.setMessageText(msg);
        this.bindDialog.addFirstButtonText(this.getResources().getString(R.string.ok), new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(UserLoginActivity.this, UserBindActivity.class);
                UserLoginActivity.this.startActivity(it);
                UserLoginActivity.this.finish();
                UserLoginActivity.this.bindDialog.dismiss();
                UserLoginActivity.this.bindDialog = null;
            }
        });
        this.bindDialog.setCancelable(false);
        this.bindDialog.show();
    }

    /**
     * Non-cancelable dialog shown for code 4096. Its button opens the sign-up screen with the
     * account, the typed password, the nickname (or the address prefix) and the user id, as in the
     * incomplete-profile path of syncUserTask.
     */
    public void showCountryNoticeDialog(String msg) {
        this.failDialog = new MaterialDialog(this);
        this.failDialog.setMessageText(msg);
        this.failDialog.addFirstButtonText(this.getResources().getString(R.string.ok), new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(UserLoginActivity.this, SignUpActivity.class);
                Bundle bundleMes = new Bundle();
                bundleMes.putInt("fromWhichActivity", 1);
                bundleMes.putString("iHealthID", UserLoginActivity.this.userAccount);
                bundleMes.putString("Password", UserLoginActivity.this.passwordInput.getText().toString());
                if (UserLoginActivity.this.currentUser.equals("")) {
                    UserLoginActivity.this.currentUser = UserLoginActivity.this.userAccount.split("@")[0];
                }

                bundleMes.putString("Name", UserLoginActivity.this.currentUser);
                bundleMes.putInt("ID", UserLoginActivity.this.userId);
                it.putExtras(bundleMes);
                UserLoginActivity.this.startActivity(it);
                UserLoginActivity.this.finish();
                UserLoginActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                UserLoginActivity.this.failDialog.dismiss();
            }
        });
        this.failDialog.setCancelable(false);
        this.failDialog.show();
    }

    /**
     * Handles request 3 with RESULT_OK (-1). The chosen country from the "nation1" extra is
     * confirmed to the server on a worker thread. User status 1 rejoins the chain at 663, any
     * other status or result code posts 415, and an exception posts 999.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == 3) {
                this.nation1 = data.getStringExtra("nation1");
                Log.e("UserLoginActivity", "nationStr=" + this.nation1);
                this.progressDialog = DialogUtil.showProgressDialog(this, this.getResources().getString(R.string.user_login_proDia_signin));
                (new Thread() {
                    public void run() {
                        CommCloudUserV5 userv5 = new CommCloudUserV5(UserLoginActivity.this);

                        try {
                            int resultCode = userv5.confirmUserCountry(MyApplication.userName, MyApplication.accessToken, UserLoginActivity.this.nation1, Method.getCurrentTimestamp());
                            if (resultCode == 100) {
                                if (userv5.userStatus == 1) {
                                    UserLoginActivity.this.handler.sendEmptyMessage(663);
                                } else {
                                    UserLoginActivity.this.handler.sendEmptyMessage(415);
                                }
                            } else {
                                UserLoginActivity.this.handler.sendEmptyMessage(415);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UserLoginActivity.this.handler.sendEmptyMessage(999);
                        }

                    }
                }).start();
            }

        }
    }

    /**
     * Back opens the welcome screen with fromWhichActivity 2. Forgot-password opens a web page in
     * the browser. The login button runs attemptLogin.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rel:
                Intent it2 = new Intent();
                it2.setClass(this, UserWelcomeActivity.class);
                Bundle bundleMes2 = new Bundle();
                bundleMes2.putInt("fromWhichActivity", 2);
                it2.putExtras(bundleMes2);
                this.startActivity(it2);
                this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                this.finish();
                break;
            case R.id.forgotpassword_txt:
                String url = "https://account.example/UserAuthWeb/password_find.aspx?NotJump";
                Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(url));
                this.startActivity(intent3);
                break;
            case R.id.login_rel:
                this.attemptLogin();
        }

    }

    /**
     * The regular and medium fonts are loaded only when the language is not fr, es, hr, de, it,
     * cs, sk or tr; the number and handwriting fonts are always loaded. The health data service is
     * initialized and its store connected; an initialization error is only printed, and the
     * connection is still attempted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTranslucentStatusBar(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        this.handler = new UserLoginActivity.MyHandler(this);
        this.setContentView(R.layout.activity_userlogin);
        // Starts with NetManager's current host; later steps switch it to the user's region host.
        this.requestApi = NetManager.getInstance().getRequestApi();
        if (!Locale.getDefault().getLanguage().equals("fr") && !Locale.getDefault().getLanguage().equals("es") && !Locale.getDefault().getLanguage().equals("hr") && !Locale.getDefault().getLanguage().equals("de") && !Locale.getDefault().getLanguage().equals("it") && !Locale.getDefault().getLanguage().equals("cs") && !Locale.getDefault().getLanguage().equals("sk") && !Locale.getDefault().getLanguage().equals("tr")) {
            MyApplication.regularTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/fzzdxjw.ttf");
            MyApplication.mediumTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/HelveticaNeue.ttf");
        }

        MyApplication.numberTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/number.ttf");
        MyApplication.handwritingTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/ArchitectsDaughter.ttf");
        this.accountDialog = new ChooseAccountDialog(this);
        this.accountDialog.setOnKeyListener(new UserLoginActivity.OnDialogKeyListener());
        this.initViews();
        Intent intent = this.getIntent();
        this.bindMode = intent.getIntExtra("bind", 0);
        this.permissionKeys = new HashSet<>();
        // Read and write access to blood glucose data are the only permissions checked or
        // requested.
        this.permissionKeys.add(new HealthPermissionManager.PermissionKey("com.samsung.health.blood_glucose", HealthPermissionManager.PermissionType.READ));
        this.permissionKeys.add(new HealthPermissionManager.PermissionKey("com.samsung.health.blood_glucose", HealthPermissionManager.PermissionType.WRITE));
        HealthDataService healthService = new HealthDataService();

        try {
            healthService.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.healthDataStore = new HealthDataStore(this, this.connectionListener);
        this.healthDataStore.connectService();
        // Mode 4 pre-fills the current user name, locks the field, relabels the button, prompt and
        // title, and sets the prompt text to 18.
        if (this.bindMode == 4) {
            this.emailInput.setText(MyApplication.userName);
            if (MyApplication.isDebug) {
                Log.e("UserLoginActivity", "MyApplication.userName==" + MyApplication.userName);
            }

            this.emailInput.setEnabled(false);
            this.loginText.setText(this.getResources().getString(R.string.Done));
            this.startText.setText(this.getResources().getString(R.string.link_sure));
            this.titleText.setText(this.getResources().getString(R.string.link_content));
            this.startText.setTextSize(18.0F);
        }

    }

    /**
     * Disconnects the health store, releases the input manager's references to this screen and
     * dismisses any progress dialog. Worker threads are not stopped; MyHandler drops their
     * messages once the activity has been collected.
     */
    @Override
    protected void onDestroy() {
        this.healthDataStore.disconnectService();
        clearInputMethodFocus(this);
        DialogUtil.dismissDialog(this.progressDialog, this);
        super.onDestroy();
    }

    /**
     * The back key (code 4) opens the welcome screen with fromWhichActivity 1 and finishes this
     * screen; the key is still passed on to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            Intent it = new Intent();
            it.setClass(this, UserWelcomeActivity.class);
            Bundle bundleMes = new Bundle();
            bundleMes.putInt("fromWhichActivity", 1);
            it.putExtras(bundleMes);
            this.startActivity(it);
            this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A touch down (action 0) that reaches the activity hides the keyboard with flag 2,
     * HIDE_NOT_ALWAYS, when a focused view with a window token exists.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == 0) {
            InputMethodManager imm2 = (InputMethodManager) this.getSystemService("input_method");
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                imm2.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Dispatches the result codes of the login steps; each step posts the code
     * of the next one or an error code.
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a finished activity alive; messages
         * that arrive after it is collected are ignored.
         */
        private final WeakReference<UserLoginActivity> activityRef;

        public MyHandler(UserLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserLoginActivity activity = this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Codes 1 to 5 unlock every input, including the address, and show a dialog
                    // tagged with the same code.
                    case 1:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        Logger.d("login failed 000");
                        activity.enableAllInputs();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 1, activity);
                        break;
                    case 2:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        Logger.d("login failed 000");
                        activity.enableAllInputs();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 2, activity);
                        break;
                    case 3:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        Logger.d("login failed 204");
                        activity.enableAllInputs();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_204), 3, activity);
                        break;
                    case 4:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.enableAllInputs();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.password_error), 4, activity);
                        break;
                    case 5:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        Logger.d("login failed 204");
                        activity.enableAllInputs();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_204), 5, activity);
                        break;
                    // Credentials accepted. The account and password are saved globally and
                    // syncUserTask starts. The progress dialog stays up for the rest of the chain.
                    case 100:
                        activity.enableAllInputs();
                        MyApplication.userName = activity.userAccount;
                        UserSPUtil.setUserName(activity, activity.userAccount);
                        if (MyApplication.isDebug) {
                            Log.e("UserLoginActivity", "length=" + activity.userAccount.length());
                        }

                        MyApplication.password = activity.passwordInput.getText().toString();
                        activity.loginThread = new Thread(activity.syncUserTask);
                        activity.loginThread.start();
                        break;
                    // Codes 101 through 500 are error results. Each dismisses the dialog, reports
                    // the code to analytics and shows a message tagged with that code; most also
                    // unlock the inputs, keeping the email locked in bind mode 4.
                    case 101:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "101");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_902), 101, activity);
                        break;
                    case 102:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "102");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_901), 102, activity);
                        break;
                    case 202:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "202");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_204), 202, activity);
                        break;
                    case 203:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "203");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_204), 203, activity);
                        break;
                    case 204:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "204");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_204), 204, activity);
                        break;
                    case 205:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "205");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_205), 205, activity);
                        break;
                    case 206:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "206");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_206), 206, activity);
                        break;
                    case 207:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "207");
                        if (activity.bindMode == 4) {
                            activity.emailInput.setEnabled(false);
                        } else {
                            activity.emailInput.setEnabled(true);
                        }

                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_207), 207, activity);
                        break;
                    // 209 also logs the user out through LogOutUtils before the dialog appears.
                    case 209:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "209");
                        activity.enableInputsAfterError();
                        (new LogOutUtils()).logOut(activity);
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_209), 209, activity);
                        break;
                    case 233:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "233");
                        if (activity.bindMode == 4) {
                            activity.emailInput.setEnabled(false);
                        } else {
                            activity.emailInput.setEnabled(true);
                        }

                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_998), 233, activity);
                        break;
                    case 299:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "299");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 299, activity);
                        break;
                    case 404:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "404");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 404, activity);
                        break;
                    case 411:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "411");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 411, activity);
                        break;
                    case 412:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "412");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 412, activity);
                        break;
                    case 413:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "413");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 413, activity);
                        break;
                    case 414:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "414");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 414, activity);
                        break;
                    case 415:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "415");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_111), 415, activity);
                        break;
                    case 416:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "416");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 416, activity);
                        break;
                    case 500:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "500");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 500, activity);
                        break;
                    // 555 is posted just before syncUserTask opens the sign-up screen, so it only
                    // cleans up the dialog and inputs.
                    case 555:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.enableAllInputs();
                        break;
                    // Codes 663 to 673 chain the post-login steps. 663 starts the third-party
                    // transfer, 664 the device sync, 669 the phone info upload, 670 the host and
                    // verification lookup, 672 the verify-state refresh and 665 the US strip
                    // status. 666, 667, 668, 671 and 673 end the chain with a long toast.
                    case 663:
                        (new Thread(activity.thirdDataTask)).start();
                        activity.enableInputsAfterError();
                        break;
                    case 664:
                        (new Thread(activity.deviceSyncTask)).start();
                        activity.enableInputsAfterError();
                        break;
                    case 665:
                        activity.loadUsStripStatus();
                        break;
                    case 666:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "666");
                        activity.enableInputsAfterError();
                        Toast.makeText(activity, activity.getResources().getString(R.string.user_login_signin_toast_000), 1).show();
                        break;
                    case 667:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "667");
                        activity.enableInputsAfterError();
                        Toast.makeText(activity, activity.getResources().getString(R.string.user_login_signin_toast_000), 1).show();
                        break;
                    case 668:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "668");
                        activity.enableInputsAfterError();
                        Toast.makeText(activity, activity.getResources().getString(R.string.user_login_signin_toast_000), 1).show();
                        break;
                    case 669:
                        activity.uploadOfflineStats(activity);
                        break;
                    case 670:
                        activity.loadRegionHostAndVerify(activity);
                        break;
                    case 671:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "671");
                        activity.enableInputsAfterError();
                        Toast.makeText(activity, activity.getResources().getString(R.string.user_login_signin_toast_000), 1).show();
                        break;
                    case 672:
                        (new Thread(activity.updateUserTask)).start();
                        activity.enableInputsAfterError();
                        break;
                    case 673:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "673");
                        activity.enableInputsAfterError();
                        Toast.makeText(activity, activity.getResources().getString(R.string.user_login_signin_toast_000), 1).show();
                        break;
                    case 999:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.reportLoginEvent(activity.userAccount, "999");
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_999), 999, activity);
                        break;
                    // 1000 logs the success event and reads the nation from the first TB_UserInfo
                    // row. It then fetches strip settings synchronously on a new thread after
                    // refreshing the region host. 1794 follows on success, and 1793 on any
                    // failure, including an empty user table.
                    case 1000:
                        Map<String, String> tDataMap = new HashMap<>();
                        tDataMap.put("Region", Locale.getDefault().getCountry());
                        tDataMap.put("Language", Locale.getDefault().getLanguage());
                        tDataMap.put("App version", MyApplication.abgVersion);
                        tDataMap.put("App build version", "" + Method.getPackageInfo(activity).versionCode);
                        tDataMap.put("Android version", Build.VERSION.RELEASE);
                        tDataMap.put("Android device", Build.MODEL);
                        AnalysisUtils.getInstance().logEventWithParams("Login Successfully", tDataMap);
                        Intent it = new Intent();
                        DataBaseTools dbTools = new DataBaseTools(activity);
                        // The table is read without a filter, so the nation of whichever row comes
                        // first is used.
                        Cursor cursor_unit = dbTools.selectData("TB_UserInfo", null, null);
                        if (cursor_unit != null) {
                            if (cursor_unit.getCount() > 0) {
                                cursor_unit.moveToFirst();
                                activity.userNation = cursor_unit.getString(cursor_unit.getColumnIndex("User_NationChoose"));
                                Log.e("lm", "activity.Nation==" + activity.userNation);
                                (new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            Response<BasicModel<HostListModel>> response0 = activity.requestApi.getServicesList(MyApplication.abgVersion).execute();
                                            Log.e("UserLoginActivity", "response.code()==" + response0.code());
                                            if (response0.code() == 200) {
                                                BasicModel<HostListModel> listModel = response0.body();
                                                if (listModel.getResultMessage().equals("100")) {
                                                    List<HostListModel> hostListModelList = listModel.getReturnValue();
                                                    if (hostListModelList.size() == 1) {
                                                        SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", hostListModelList.get(0).getCn());
                                                        SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", hostListModelList.get(0).getUs());
                                                        SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", hostListModelList.get(0).getEu());
                                                        NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
                                                        activity.requestApi = NetManager.getInstance().getRequestApi();

                                                        try {
                                                            Response<BasicModel<StripSettingsModel>> response1 = activity.requestApi.getUserStripSettings(MyApplication.accessToken, MyApplication.userName, MyApplication.userName, activity.userNation).execute();
                                                            Log.e("UserLoginActivity", "getStripRegionHost结果：" + SpCloudUtil.getStripRegionHost(MyApplication.userName));
                                                            if (response1.code() == 200) {
                                                                BasicModel<StripSettingsModel> basicModel1 = response1.body();
                                                                if (basicModel1.getResultMessage().equals("100")) {
                                                                    List<StripSettingsModel> models = basicModel1.getReturnValue();
                                                                    if (models.size() == 1) {
                                                                        List<String> StripSettings = models.get(0).getCountryCodeSupportDevices();

                                                                        int i;
                                                                        // Each entry before a BG5S match writes 0, and a
                                                                        // match writes 1 and stops the loop. Example: [BG1,
                                                                        // BG5S] writes 0, then 1. An empty list leaves the
                                                                        // stored flag unchanged.
                                                                        for (i = 0; i < StripSettings.size(); ++i) {
                                                                            if (StripSettings.get(i).equals("BG5S")) {
                                                                                UserSPUtil.setIsSupportBg5sStatus(activity, 1);
                                                                                break;
                                                                            }

                                                                            UserSPUtil.setIsSupportBg5sStatus(activity, 0);
                                                                        }

                                                                        // The country strip types are kept on the activity
                                                                        // for case 1794, which maps them to a choice again
                                                                        // when the next screen is decided.
                                                                        activity.countryStripType = models.get(0).getCountryCodeStripType();
                                                                        Log.e("UserLoginActivity", "getCountryCodeStripType：" + Method.getStripChoice(activity.countryStripType));
                                                                        Log.e("UserLoginActivity", "getUserStripType：" + models.get(0).getUserStripType());
                                                                        StripSPUtil.setSupportStripType(activity, Method.getStripChoice(activity.countryStripType));
                                                                        StripSPUtil.setStripType(activity, models.get(0).getUserStripType());
                                                                        activity.handler.sendEmptyMessage(1794);
                                                                        return;
                                                                    }
                                                                    activity.handler.sendEmptyMessage(1793);
                                                                } else {
                                                                    activity.handler.sendEmptyMessage(1793);
                                                                }
                                                            } else {
                                                                activity.handler.sendEmptyMessage(1793);
                                                            }
                                                        } catch (IOException e) {
                                                            activity.handler.sendEmptyMessage(1793);
                                                            e.printStackTrace();
                                                        }

                                                    } else {
                                                        activity.handler.sendEmptyMessage(1793);
                                                    }
                                                } else {
                                                    activity.handler.sendEmptyMessage(1793);
                                                }
                                            } else {
                                                activity.handler.sendEmptyMessage(1793);
                                            }
                                        } catch (IOException e) {
                                            activity.handler.sendEmptyMessage(1793);
                                            e.printStackTrace();
                                        }

                                    }
                                })).start();
                            } else {
                                activity.handler.sendEmptyMessage(1793);
                            }
                            cursor_unit.close();
                        }
                        break;
                    // Strip settings failures show the shared error message, tagged 533, and
                    // unlock the inputs.
                    case 1793:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.enableInputsAfterError();
                        DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 533, activity);
                        break;
                    // Closes the progress dialog; handleStripChoice then decides the next screen
                    // from the country strip types.
                    case 1794:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.handleStripChoice(Method.getStripChoice(activity.countryStripType));
                        break;
                    case 4096:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.enableAllInputs();
                        activity.showCountryNoticeDialog(activity.getResources().getString(R.string.user_contry_notice));
                        break;
                    // 4097 restarts this screen with bind mode 4, so the current user name is
                    // pre-filled and locked.
                    case 4097:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.enableAllInputs();
                        Intent it_bind2 = new Intent();
                        it_bind2.setClass(activity, UserLoginActivity.class);
                        Bundle bundle_bind2 = new Bundle();
                        bundle_bind2.putInt("bind", 4);
                        it_bind2.putExtras(bundle_bind2);
                        activity.startActivity(it_bind2);
                        activity.finish();
                        break;
                    case 4098:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.enableAllInputs();
                        activity.showBindDialog(activity.getResources().getString(R.string.link_reminder));
                        break;
                    // Unknown codes show the bare number as the message text.
                    default:
                        DialogUtil.dismissDialog(activity.progressDialog, activity);
                        activity.enableInputsAfterError();
                        DialogUtil.showMessageDialog("" + msg.what, activity);
                }

                // super.handleMessage runs after every case, including the ones that finish the
                // activity.
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Returns true only for the release (action 1) of the back key, so that event counts as
     * handled for the account dialog. The key press itself is not consumed.
     */
    private class OnDialogKeyListener implements DialogInterface.OnKeyListener {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return event.getAction() == 1 && keyCode == 4;
        }
    }
}
