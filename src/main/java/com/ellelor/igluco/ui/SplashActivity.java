/*
 * Decides where the app goes at launch. onCreate loads fonts, screen size and the first stored
 * user from the local database into MyApplication statics, then posts message 101. messageHandler
 * reads that state and sends the user to the welcome, login, sign-up or strip-selection screen, or
 * to MainActivity. For a signed-in user it first restores tokens, fetches strip settings from the
 * region host and reports push status; the host list is loaded instead when no host is stored or
 * the server answers 404. routeByStripType then picks the screen one second later from the saved
 * support type, without waiting for those requests. Both handlers are cleared in onDestroy so
 * their delayed posts do not outlive the activity.
 */
package com.ellelor.igluco.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.db.Data_TB_UserNum;
import com.ellelor.igluco.net.CommCloudLogcatV5;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.newapi.StripSettingsModel;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.ui.afterRegister.NewSelectStripActivity;
import com.ellelor.igluco.ui.afterRegister.SignUpActivity;
import com.ellelor.igluco.ui.signup.UserLoginActivity;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TargetsUtils;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.utils.AndonPreferenceUtil;
import com.ixtavex.kit.utils.AndonSharedPrefsUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brivaza.androidBg.start.R;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Bluetooth adapter, progress dialog and messageHandler are package-private so the two click
 * listeners in this package can reach them.
 */
@SuppressWarnings("deprecation")
public class SplashActivity extends Activity {

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, which
     * EnableBluetoothClickListener checks before calling enable.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Created and shown by EnableBluetoothClickListener. messageHandler dismisses it on message
     * 101 when it is showing and the activity is not finishing.
     */
    ProgressDialog progressDialog;

    private static String TAG = "SplashActivity";
    /**
     * Replaced whenever NetManager's host is changed, so later calls go through the API object
     * fetched after the most recent setHost.
     */
    private RequestApi requestApi = null;
    private MaterialDialog materialDialog;

    @Override
    protected void onDestroy() {
        // Dropping pending runnables and messages stops the one-second navigation posts and a
        // delayed 101 from starting activities after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Has no message handling of its own; it only runs the delayed navigation runnables posted
     * through postDelayed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
        }
    };

    /**
     * Handles only message 101, sent by onCreate and by the two click listeners. Each 101 reruns
     * the whole routing, so a retry repeats the network requests and the delayed navigation.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {

                // Each dismissal is guarded by isFinishing, so a late 101 after finish() leaves
                // the dialog windows alone.
                if (progressDialog != null) {
                    if (progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
                if (materialDialog != null) {
                    if (!isFinishing()) {
                        materialDialog.dismiss();
                    }
                }

                // From here on MyApplication.userName holds the stored user name. An empty
                // value sends the user to the welcome screen.
                MyApplication.userName = UserSPUtil.getUserName(SplashActivity.this);
                Log.e("zw","谷歌ID="+AndonSharedPrefsUtils.getString("device_token"));
                // The name comes from preferences. initUserData refreshes them only when
                // TB_UserInfo has a row; otherwise the value saved on an earlier run is used.
                if (MyApplication.userName.equals("")) {

                    // The offline push report is sent only when a non-empty device token is
                    // stored, and the navigation below does not wait for its answer.
                    if (!TextUtils.isEmpty(AndonSharedPrefsUtils.getString("device_token"))&&AndonSharedPrefsUtils.getString("device_token")!= null) {

                        reportOfflinePushInfo(SplashActivity.this);
                    }
                    // The welcome screen opens after one second through the plain handler, whose
                    // pending post onDestroy cancels.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent();
                            intent.setClass(SplashActivity.this, UserWelcomeActivity.class);

                            startActivity(intent);
                            SplashActivity.this.finish();
                        }
                    }, 1000);

                } else {
                    // Used for the deletes and the token lookup below. queryUserInfo opens its own
                    // instance on every call.
                    DataBaseTools dataBaseTools = new DataBaseTools(
                            SplashActivity.this);
                    // The login check runs before the password check, so a user who must log in
                    // keeps their stored data.
                    if (Method.needsLogin(MyApplication.userName)) {
                        startLoginActivity();
                    } else {
                        // An empty password, read from the PassWord column in initUserData,
                        // clears the stored user name and three user tables before the welcome
                        // screen opens.
                        if (MyApplication.password.equals("")) {
                            // Clearing both the static and the saved name means the next launch
                            // also takes the empty-name path.
                            MyApplication.userName = "";
                            UserSPUtil.setUserName(SplashActivity.this, "");
                            dataBaseTools.deleteData("TB_UserInfo");
                            dataBaseTools.deleteData("TB_SyncTime");
                            dataBaseTools.deleteData("TB_Unit");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent();
                                    intent.setClass(SplashActivity.this,
                                            UserWelcomeActivity.class);
                                    startActivity(intent);
                                    SplashActivity.this.finish();
                                }
                            }, 1000);
                        } else {
                            // Account type 2 sets isSamsungHealthConnected; any other type leaves
                            // the flag as it was.
                            if (Method.getUserAccountType(SplashActivity.this,
                                    MyApplication.userName) == 2) {
                                MyApplication.isSamsungHealthConnected = true;
                            }
                            // Doubling single quotes keeps the name a valid SQL literal. For
                            // example, a name a'b becomes 'a''b' in the WHERE clause.
                            Cursor cursor = dataBaseTools.selectData(
                                    "TB_USERTOKEN", null,
                                    "iHealthID = '"
                                            + MyApplication.userName
                                            .replace("'", "''") + "'");
                            if (cursor != null) {
                                // Only the first matching row is read. With no token row,
                                // accessToken, refreshToken and apiHost keep whatever values they
                                // already held.
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    MyApplication.accessToken = cursor
                                            .getString(cursor
                                                    .getColumnIndex("AccessToken"));
                                    MyApplication.refreshToken = cursor
                                            .getString(cursor
                                                    .getColumnIndex("RefreshToken"));
                                    MyApplication.apiHost = cursor.getString(cursor
                                            .getColumnIndex("RegionHost"));


                                }
                                cursor.close();
                            }
                            // TextUtils.isEmpty treats a null and an empty nation alike, and
                            // either one sends the user to sign-up.
                            if (TextUtils.isEmpty(queryUserInfo(SplashActivity.this,
                                    MyApplication.userName).getUserNation())) {
                                Intent intent = new Intent();
                                intent.setClass(SplashActivity.this,
                                        SignUpActivity.class);
                                // The bundle carries the stored user name, password, name and
                                // user id.
                                Bundle bundle = new Bundle();
                                bundle.putString("iHealthID",
                                        MyApplication.userName);
                                bundle.putString("Password",
                                        MyApplication.password);
                                // Each queryUserInfo call runs its own database query, so this
                                // branch reads the same row three times.
                                bundle.putString(
                                        "Name",
                                        queryUserInfo(SplashActivity.this,
                                                MyApplication.userName)
                                                .getName());
                                bundle.putInt(
                                        "ID",
                                        queryUserInfo(SplashActivity.this,
                                                MyApplication.userName)
                                                .getUserId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                SplashActivity.this.finish();
                                // The slide transition is set right after finish so it applies to
                                // the switch into SignUpActivity.
                                overridePendingTransition(R.anim.push_right_in,
                                        R.anim.push_left_out);
                            } else {
                                Logger.d("hss"+MyApplication.userName);
                                    // If a region host is stored for this user, the strip settings
                                    // are fetched at once. Without one, the host list is loaded
                                    // and saved first.
                                    if (!TextUtils.isEmpty(SpCloudUtil.getStripRegionHost(MyApplication.userName))) {
                                        Logger.d("hss" + SpCloudUtil.getStripRegionHost(MyApplication.userName));
                                        // The host is set before the API object is fetched again,
                                        // the same order that reportOnlinePushInfo and
                                        // loadServiceHostList use.
                                        NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
                                        requestApi = NetManager.getInstance().getRequestApi();
                                        // The user name fills two argument positions. The nation
                                        // comes from TB_UserInfo through one more queryUserInfo
                                        // call.
                                        requestApi.getUserStripSettings(MyApplication.accessToken, MyApplication.userName, MyApplication.userName, queryUserInfo(SplashActivity.this,MyApplication.userName).getUserNation())
                                                .enqueue(new retrofit2.Callback<BasicModel<StripSettingsModel>>() {
                                                    @Override
                                                    public void onResponse(Call<BasicModel<StripSettingsModel>> call, Response<BasicModel<StripSettingsModel>> response) {

                                                        Log.e(TAG, "getStripRegionHost结果：" + SpCloudUtil.getStripRegionHost(MyApplication.userName));
                                                        // Stored state changes only for a 200 with result
                                                        // message 100 and exactly one settings entry. A 404
                                                        // falls back to loading the host list; other codes
                                                        // and failures are ignored.
                                                        if (response.code() == 200) {
                                                            if (response.body().getResultMessage().equals("100")) {

                                                                List<StripSettingsModel> settings = response.body().getReturnValue();
                                                                if (settings.size() == 1) {
                                                                    List<String> countryCodeSupportDevices = settings.get(0).getCountryCodeSupportDevices();
                                                                    // The BG5S flag becomes 1 on the first match and the
                                                                    // loop stops there; each earlier non-matching entry
                                                                    // writes 0. For ["BG1","BG5S"] it writes 0 and then
                                                                    // 1. An empty list writes nothing and keeps the old
                                                                    // flag.
                                                                    for (int i = 0; i < countryCodeSupportDevices.size(); i++) {
                                                                        if (countryCodeSupportDevices.get(i).equals("BG5S")) {
                                                                            UserSPUtil.setIsSupportBg5sStatus(SplashActivity.this, 1);
                                                                            break;
                                                                        } else {
                                                                            UserSPUtil.setIsSupportBg5sStatus(SplashActivity.this, 0);
                                                                        }
                                                                    }
                                                                    List<String> list = settings.get(0).getCountryCodeStripType();
                                                                    // The account's own strip type is stored when set.
                                                                    // With none and a support type of 2, an empty local
                                                                    // type stays empty, while an already chosen local
                                                                    // type sets isUpgradeRequired so routing reopens
                                                                    // strip selection. With none and any other support
                                                                    // type, the first country strip type is stored.
                                                                    if (!settings.get(0).getUserStripType().equals("") || Method.getSupportStripType(list) == 2) {
                                                                        if (settings.get(0).getUserStripType().equals("")) {
                                                                            if (StripSPUtil.getStripType(SplashActivity.this).equals("")) {
                                                                                StripSPUtil.setStripType(SplashActivity.this, settings.get(0).getUserStripType());


                                                                            } else {
                                                                                MyApplication.isUpgradeRequired = true;
                                                                            }
                                                                        } else {
                                                                            StripSPUtil.setStripType(SplashActivity.this, settings.get(0).getUserStripType());
                                                                        }
                                                                    } else {
                                                                        StripSPUtil.setStripType(SplashActivity.this, settings.get(0).getCountryCodeStripType().get(0));
                                                                        Log.e(TAG, "settings.get(0).getCountryCodeStripType().get(0)：" + settings.get(0).getCountryCodeStripType().get(0));
                                                                    }
                                                                    // The support type saved here is the value
                                                                    // routeByStripType switches on.
                                                                    StripSPUtil.setSupportStripType(SplashActivity.this, Method.getSupportStripType(list));
                                                                }
                                                            }
                                                        } else if (response.code() == 404) {
                                                            loadServiceHostList();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<BasicModel<StripSettingsModel>> call, Throwable t) {

                                                    }
                                                });
                                        // The online push report is queued right after the
                                        // settings request, without waiting for its answer, and
                                        // sets the host to the same stored region again.
                                        reportOnlinePushInfo(SplashActivity.this);
                                    } else {
                                        Logger.d("hss获取到的服务器地址为空");
                                        loadServiceHostList();
                                    }
                                // Runs in both host branches. It reads the saved support type one
                                // second later, whether or not the settings request has answered
                                // by then.
                                routeByStripType();
                            }
                        }
                    }
                }
            }
            super.handleMessage(msg);

        }

    };

    /**
     * Sends an anonymous offline push status through whichever host NetManager currently has, with
     * an empty UserNation and the device language code. The result is only logged: a 200 with
     * result message 100, a 200 with any other message, a 404 and a failure each log a different
     * line, and other codes log nothing.
     */
    private void reportOfflinePushInfo(Context context) {
        requestApi = NetManager.getInstance().getRequestApi();
        Map<String, String> map = new HashMap<>();
        map.put("DeviceId", NetTools.getDeviceId(context));
        map.put("AppVersion", MyApplication.abgVersion);
        // Platform is the word android followed directly by the OS release string, with no
        // separator.
        map.put("Platform", "android" + Build.VERSION.RELEASE);
        map.put("StatusAction", "Offline");
        map.put("AppLanguage", Locale.getDefault().getLanguage());
        map.put("UserNation", "");
        map.put("GoogleToken", AndonSharedPrefsUtils.getString("device_token"));

        Log.e("hss","推送上传参数："+map.toString());
        requestApi.setPushinfo_collection_anonymous(map).enqueue(new Callback<BasicModel<Object>>() {
            @Override
            public void onResponse(Call<BasicModel<Object>> call, Response<BasicModel<Object>> response) {

                if (response.code() == 200) {
                    if (response.body().getResultMessage().equals("100")) {
                        Log.e(TAG, "离线推送统计上传成功");

                    } else {
                        Log.e(TAG, "离线推送统计接口报错非100");

                    }
                }  else if (response.code() == 404) {
                    Log.e(TAG, "离线推送统计接口报错404");

                }
            }

            @Override
            public void onFailure(Call<BasicModel<Object>> call, Throwable t) {
                Log.e(TAG, "离线推送统计失败");

            }
        });
    }

    /**
     * Sets or clears only the translucent status flag. OR adds the bit, AND with its complement
     * removes it, and all other window flags are kept. The annotation marks it as needing KitKat.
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
        // The changed flags take effect only once the attributes are written back to the window.
        win.setAttributes(winParams);
    }

    /**
     * Fetches the list of region hosts through the current requestApi. When the reply is 200 with
     * result 100 and exactly one entry, it stores that entry's cn, us and eu hosts for this user
     * under suffixes 0, 1 and 2. It then points NetManager at the host SpCloudUtil returns and
     * requests the strip settings again. Other outcomes only log or do nothing.
     */
    private void loadServiceHostList() {
        requestApi.getServicesList(MyApplication.abgVersion).enqueue(new Callback<BasicModel<HostListModel>>() {
            @Override
            public void onResponse(Call<BasicModel<HostListModel>> call, Response<BasicModel<HostListModel>> response) {
                Log.e(TAG, "response code = " + response.code());
                if (response.code() == 200) {
                    if (response.body().getResultMessage().equals("100")) {

                        List<HostListModel> list = response.body().getReturnValue();
                        if (list.size() == 1) {
                            // 将服务器地址保存到本地
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", list.get(0).getCn());
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", list.get(0).getUs());
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", list.get(0).getEu());
                            NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
                            requestApi = NetManager.getInstance().getRequestApi();
                            requestApi.getUserStripSettings(MyApplication.accessToken, MyApplication.userName, MyApplication.userName, queryUserInfo(SplashActivity.this, MyApplication.userName).getUserNation())
                                    .enqueue(new Callback<BasicModel<StripSettingsModel>>() {
                                        @Override
                                        public void onResponse(Call<BasicModel<StripSettingsModel>> call, Response<BasicModel<StripSettingsModel>> response) {
                                            Log.e(TAG, "getStripRegionHost结果：" + SpCloudUtil.getStripRegionHost(MyApplication.userName));
                                            // This second settings request updates only the BG5S
                                            // flag and the support type. Unlike the first, it
                                            // leaves the stored strip type alone and starts no
                                            // routing itself.
                                            if (response.code() == 200 && response.body().getResultMessage().equals("100")) {

                                                List<StripSettingsModel> settings = response.body().getReturnValue();
                                                if (settings.size() == 1) {
                                                    List<String> countryCodeSupportDevices = settings.get(0).getCountryCodeSupportDevices();
                                                    // Same loop as in messageHandler: 1 on the first
                                                    // BG5S, 0 for each earlier miss, and nothing for an
                                                    // empty list.
                                                    for (int i = 0; i < countryCodeSupportDevices.size(); i++) {
                                                        if (countryCodeSupportDevices.get(i).equals("BG5S")) {
                                                            UserSPUtil.setIsSupportBg5sStatus(SplashActivity.this, 1);
                                                            break;
                                                        } else {
                                                            UserSPUtil.setIsSupportBg5sStatus(SplashActivity.this, 0);
                                                        }
                                                    }
                                                    List<String> list = settings.get(0).getCountryCodeStripType();
                                                    StripSPUtil.setSupportStripType(SplashActivity.this, Method.getSupportStripType(list));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BasicModel<StripSettingsModel>> call, Throwable t) {

                                        }
                                    });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BasicModel<HostListModel>> call, Throwable t) {
                Log.e(TAG, "" + t);
            }
        });
    }

    /**
     * Loads the first TB_UserInfo row into MyApplication (name, password, display name, user id)
     * and copies the name to preferences, where messageHandler reads it. It then reads that user's
     * bottle id, makes sure a TB_BGUserNum row with iHealthID 999 exists, and derives isSingleUnit
     * from that row. Empty cursors leave the existing static values unchanged.
     */
    private void initUserData() {

        DataBaseTools dataBaseTools = new DataBaseTools(this);
        // With no selection, the first row the query returns is taken as the current user.
        Cursor cursorUserInfo = dataBaseTools.selectData("TB_UserInfo", null, null);
        if (cursorUserInfo != null) {
            if (cursorUserInfo.getCount() > 0) {
                cursorUserInfo.moveToFirst();
                MyApplication.userName = cursorUserInfo.getString(cursorUserInfo.getColumnIndex("UserName"));
                // Saving the name here is what lets messageHandler find it through UserSPUtil.
                UserSPUtil.setUserName(this, MyApplication.userName);
                MyApplication.password = cursorUserInfo.getString(cursorUserInfo.getColumnIndex("PassWord"));
                MyApplication.displayName = cursorUserInfo.getString(cursorUserInfo.getColumnIndex("Name"));// 读取其他数据
                MyApplication.currentUserId = cursorUserInfo.getInt(cursorUserInfo.getColumnIndex("UserId"));
            }
            cursorUserInfo.close();
        }

        // Runs even when userName is empty; it then looks for a blank UserName.
        Cursor cursorGetBottle = dataBaseTools.selectData("TB_UserInfo", null, "UserName = '" + MyApplication.userName.replace("'", "''")
                + "'");
        if (cursorGetBottle != null) {
            if (cursorGetBottle.getCount() > 0) {
                cursorGetBottle.moveToFirst();
                MyApplication.bottleId = cursorGetBottle
                        .getString(cursorGetBottle
                                .getColumnIndex("bottleID"));
            }
            cursorGetBottle.close();
        }

        // A blank row is inserted only when none matches, so later launches read the same row
        // back.
        Cursor cursornum = dataBaseTools.selectData("TB_BGUserNum", null,
                "iHealthID= " + 999);
        if (cursornum != null) {
            if (cursornum.getCount() == 0) {
                Data_TB_UserNum info = new Data_TB_UserNum();
                info.setCountry("");
                info.setIsSingleUnit("");
                info.setIsSingleUser("");
                info.setLanguage("");
                info.setLat("");
                info.setLon("");
                info.setTimeZone("");
                dataBaseTools.addData("TB_BGUserNum", info);
            }
            cursornum.close();
        }
        Cursor cursor = dataBaseTools.selectData("TB_BGUserNum", null,
                "iHealthID= " + 999);
        if (cursor != null) {
            // moveToFirst returns false on an empty cursor, and the count check that follows
            // decides whether any column is read.
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                // An empty isSingleUnit means not yet decided. The value is then computed once
                // with Method.isSingleUnit and written back as 'Y' or 'N'. A stored 'N' leaves
                // isSingleUnit untouched here.
                if (cursor.getString(cursor.getColumnIndex("isSingleUnit"))
                        .equals("")) {
                    if (Method.isSingleUnit(SplashActivity.this)) {
                        MyApplication.isSingleUnit = true;
                    } else {
                        MyApplication.isSingleUnit = false;
                    }
                    // The same update also sets isSingleUser to 'N' and blanks country, language,
                    // time zone and coordinates. For example, if Method.isSingleUnit returns true,
                    // the row gets isSingleUnit='Y'.
                    dataBaseTools
                            .updateData("TB_BGUserNum", "iHealthID= " + 999,
                                    "isSingleUser='N',isSingleUnit='"
                                            + (MyApplication.isSingleUnit ? "Y"
                                            : "N")
                                            + "',country='',language=''"
                                            + ",timeZone='',Lat='',Lon = ''");
                } else {
                    if (cursor.getString(cursor.getColumnIndex("isSingleUnit"))
                            .equals("Y")) {
                        MyApplication.isSingleUnit = true;
                    }
                }
            }
            cursor.close();
        }

    }

    /**
     * Opens the next screen one second later, based on the saved support type. 0 stores strip type
     * GOD and opens MainActivity. 1 stores GDH, writes a fixed bottle id and strip code to the
     * user's row, and opens MainActivity only if that update succeeds. 2 opens strip selection
     * when no strip type is saved or isUpgradeRequired is set, and MainActivity otherwise. 3 opens
     * MainActivity with StripType true. Any other value opens nothing and the splash stays.
     */
    private void routeByStripType() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (StripSPUtil.getSupportStripType(SplashActivity.this)) {
                    case 0:
                        StripSPUtil.setStripType(SplashActivity.this, "GOD");
                        startMainActivity();
                        break;
                    case 1:
                        StripSPUtil.setStripType(SplashActivity.this, "GDH");
                        DataBaseTools dataBaseTools = new DataBaseTools(SplashActivity.this);
                        // The user name is escaped as in the token lookup. A false return from
                        // updateData skips navigation, and the splash stays open.
                        if (dataBaseTools.updateData("TB_UserInfo", "UserName = '" + MyApplication.userName.replace("'", "''") + "'", "bottleID='4294967295',StripCode= " + "'123456e10adc3949ba59abbe56e057f20f883e'")) {
                            startMainActivity();
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(StripSPUtil.getStripType(SplashActivity.this))) {
                            // Finishing right after start2 closes the splash so it is not returned
                            // to from strip selection.
                            NewSelectStripActivity.start2(SplashActivity.this, 0);
                            SplashActivity.this.finish();
                        } else {
                            if (MyApplication.isUpgradeRequired) {
                                NewSelectStripActivity.start2(SplashActivity.this, 0);
                                SplashActivity.this.finish();
                            } else {
                                startMainActivity();
                            }
                        }
                        break;
                    case 3:
                        startMainActivityWithStripType(true);
                        break;
                }
            }
        }, 1000);

    }

    /**
     * Clears progressTab before opening the main screen, then finishes the splash.
     */
    private void startMainActivity() {
        Intent intent = new Intent();
        MyApplication.progressTab = 0;
        intent.setClass(SplashActivity.this, MainActivity.class);
        // The MAIN action and LAUNCHER category are added to an explicit intent, so the class set
        // above still decides which screen opens.
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        startActivity(intent);
        SplashActivity.this.finish();
    }

    /**
     * Same as startMainActivity, but adds the boolean StripType extra. Routing only calls it with
     * true.
     */
    private void startMainActivityWithStripType(boolean stripType) {
        Intent intent = new Intent();
        intent.putExtra("StripType", stripType);
        MyApplication.progressTab = 0;
        intent.setClass(SplashActivity.this, MainActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        startActivity(intent);
        SplashActivity.this.finish();
    }

    private void resetAppVersionCode() {
        // Writes -1 only when both a user name and a password are stored and the saved code is
        // still the default 0. Any other stored value is left alone.
        if (!"".equals(MyApplication.userName) && !"".equals(MyApplication.password) && (Integer) AndonPreferenceUtil.getPreference("app_version_code", 0) == 0) {
            AndonPreferenceUtil.putPreference("app_version_code", -1);
        }
    }


    /**
     * Sends the signed-in push status with the access token and user name, after pointing
     * NetManager at the user's stored region host. Here AppLanguage carries the country code,
     * while the offline report sends the language code; UserNation comes from
     * Method.getUserNation. Results are only logged, in the same cases as the offline report.
     */
    private void reportOnlinePushInfo(Context context) {
        Logger.d("host:" + SpCloudUtil.getStripRegionHost(MyApplication.userName));
        NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
        requestApi = NetManager.getInstance().getRequestApi();
        Map<String, String> map = new HashMap<>();
        map.put("DeviceId", NetTools.getDeviceId(context));
        map.put("AppVersion", MyApplication.abgVersion);
        map.put("Platform", "android" + Build.VERSION.RELEASE);
        map.put("StatusAction", "Online");
        map.put("AppLanguage", Locale.getDefault().getCountry());
        map.put("UserNation", Method.getUserNation(context));
        map.put("GoogleToken", AndonSharedPrefsUtils.getString("device_token"));
        Log.e("hss","推送上传参数："+map.toString());
        requestApi.setpushinfo_collection(MyApplication.accessToken, MyApplication.userName, map).enqueue(new Callback<BasicModel<Object>>() {
            @Override
            public void onResponse(Call<BasicModel<Object>> call, Response<BasicModel<Object>> response) {

                if (response.code() == 200) {
                    if (response.body().getResultMessage().equals("100")) {
                        Log.e(TAG, "离线推送统计上传成功");

                    } else {
                        Log.e(TAG, "离线推送统计接口报错非100");

                    }
                }  else if (response.code() == 404) {
                    Log.e(TAG, "离线推送统计接口报错404");

                }
            }

            @Override
            public void onFailure(Call<BasicModel<Object>> call, Throwable t) {
                Log.e(TAG, "离线推送统计失败");

            }
        });
    }

    /**
     * Reads the error log file and uploads it with type "1", deleting the file only when uploadLog
     * returns true. Timeouts and any other exception are printed, and the file is kept.
     */
    Runnable errorLogUploader = new Runnable() {
        @Override
        public void run() {
            try {
                SplashActivity.this.logContent = SplashActivity.this
                        .readFileAsString(storagePath + "/logcat/Error"
                                + "/ErrorLog.txt");
                int chunkSize = 3000;
                // chunkCount rounds up. A 7000-character log gives 7000/3000 = 2, plus 1 for the
                // 1000 left over, so 3 passes.
                int chunkCount = logContent.length() / chunkSize;
                int remainder = logContent.length() % chunkSize;
                if (logContent.length() % chunkSize != 0) {
                    chunkCount++;
                }
                if (logContent.length() > chunkSize) {

                    for (int chunk = 0; chunk < chunkCount; chunk++) {
                        if (logContent.length() > chunkSize) {
                            logContent.substring(0, chunkSize);
                            // Text longer than one chunk is cut down to its last 3000 characters.
                            // A pass that finds at most 3000 characters uploads the text.
                            logContent = logContent.substring(logContent.length() - chunkSize, logContent.length());

                        } else {
                            if (logcatUploader.uploadLog("1",
                                    logContent)) {
                                File file = new File(
                                        storagePath + "/logcat/Error"
                                                + "/ErrorLog.txt");
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                } else {
                    // A log of at most 3000 characters goes up in a single call.
                    if (logcatUploader.uploadLog("1", logContent)) {
                        File file = new File(storagePath + "/logcat/Error"
                                + "/ErrorLog.txt");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Base folder of the logcat/Error/ErrorLog.txt path that errorLogUploader reads and deletes.
     */
    private String storagePath;
    /**
     * Uploads log text; its boolean result decides whether the local file is deleted.
     */
    private CommCloudLogcatV5 logcatUploader;
    /**
     * Holds the file text and is shortened in place while chunking.
     */
    private String logContent;

    /**
     * Finishes the splash and opens UserLoginActivity with extra bind set to 1. The intent still
     * starts after finish(), because finish only schedules the close.
     */
    protected void startLoginActivity() {
        Intent loginIntent = new Intent(SplashActivity.this,
                UserLoginActivity.class);
        SplashActivity.this.finish();
        loginIntent.putExtra("bind", 1);
        startActivity(loginIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made translucent first, then SystemBarTintManager tints it with
        // top_bg_color.
        setTranslucentStatus(true);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        // activeUserId is set to 1 on every launch, even when the brought-to-front check below
        // finishes the activity at once.
        MyApplication.activeUserId = 1;
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            return;
        }
        setContentView(R.layout.activity_startapplication);
        requestApi = NetManager.getInstance().getRequestApi();
        TargetsUtils.loadGlucoseTargets();
        Method.initData();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        MyApplication.designScreenWidth = dm.widthPixels;
        MyApplication.designScreenHeight = dm.heightPixels;
        // The regular and medium faces load only when the language is none of fr, es, hr, de, it,
        // cs, sk or tr. For those languages, regularTypeface and mediumTypeface keep whatever they
        // already held.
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
        // The number and handwriting faces load for every language.
        MyApplication.numberTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/number.ttf");
        MyApplication.handwritingTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/ArchitectsDaughter.ttf");
        // initUserData must run before resetAppVersionCode and message 101, because both read the
        // user name and password it loads.
        initUserData();
        // This is recomputed on every start, so whatever initUserData set for isSingleUnit is
        // replaced.
        if (Method.isSingleUnit(SplashActivity.this)) {
            MyApplication.isSingleUnit = true;
        } else {
            MyApplication.isSingleUnit = false;
        }
        // Only the exact country codes US and CN set their flags; any other country clears both.
        String country = Locale.getDefault().getCountry();
        if (country.equals("US")) {
            MyApplication.isCountryUS = true;
        } else {
            MyApplication.isCountryUS = false;
        }
        if (country.equals("CN")) {
            MyApplication.isCountryCN = true;
        } else {
            MyApplication.isCountryCN = false;
        }
        resetAppVersionCode();
        // Sent with no delay, so the routing runs on a later main-loop pass, after onCreate has
        // returned.
        messageHandler.sendEmptyMessage(101);
    }

    /**
     * Reads the whole file with one read sized by available() and decodes it as UTF-8. A missing
     * file or a read error prints the stack trace and returns "".
     */
    public String readFileAsString(String filePath) {
        File file = new File(filePath);
        try {
            FileInputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a Data_TB_UserInfo holding the nation choice, nation, name and user id from the first
     * row that matches the user name, with quotes doubled as elsewhere. With no match, the object
     * is returned without any of those setters called. Each call opens a new DataBaseTools and
     * runs its own query.
     */
    public Data_TB_UserInfo queryUserInfo(Context context, String strUserName) {
        Data_TB_UserInfo msg = new Data_TB_UserInfo();
        DataBaseTools dataBaseTools = new DataBaseTools(context);
        // 查询某个用户
        Cursor cursorUserInfo = dataBaseTools.selectData("TB_UserInfo", null,
                "UserName = '" + strUserName.replace("'", "''") + "'");
        if (cursorUserInfo != null) {
            if (cursorUserInfo.getCount() > 0) {
                cursorUserInfo.moveToFirst();
                msg.setUserNation(cursorUserInfo.getString(cursorUserInfo
                        .getColumnIndex("User_NationChoose")));
                msg.setNation(cursorUserInfo.getString(cursorUserInfo
                        .getColumnIndex("Nation")));
                msg.setName(cursorUserInfo.getString(cursorUserInfo
                        .getColumnIndex("Name")));
                msg.setUserId(cursorUserInfo.getInt(cursorUserInfo
                        .getColumnIndex("UserId")));
            }
            cursorUserInfo.close();
        }
        return msg;
    }
}
