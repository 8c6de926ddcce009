/*
 * Signs the current user out by tearing down session state in a fixed order. logOut stops the
 * timer loop and background check, resets the flags and host addresses held on MyApplication, and
 * clears strip, meal, progress and notification settings in several preference stores. Three of
 * those settings are keyed by userName and must be written while it still holds the old value. It
 * then deletes all database tables. Only when that returns true does it reset the app ID, blank
 * the identity fields, finish the main activities and finally send an Offline push status through
 * pushOfflineStats, so that request goes out with an empty userName.
 */
package com.ellelor.igluco.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.europeCloud.BackgroundCheckTimer;
import com.ellelor.igluco.net.europeCloud.MethodGetOTPand03Cert;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.utils.SharedPreferences.AppIDFactory;
import com.ellelor.igluco.utils.SharedPreferences.BaseSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.ixtavex.kit.utils.AndonSharedPrefsUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogOutUtils {

    /**
     * Reports an "Offline" push status for this device. The call is fire-and-forget: its outcome
     * is only logged. The host and the request both read MyApplication.userName at call time,
     * and logOut calls this only after that field has been reset.
     */
    private void pushOfflineStats(Context mContext) {
        // The host is set before the API object is fetched. At this point the region host is
        // looked up for the empty userName that logOut has just left.
        NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
        RequestApi loignApi = NetManager.getInstance().getRequestApi();
        Map<String, String> params = new HashMap<>();
        String UniqueID = NetTools.getDeviceId(mContext);
        params.put("DeviceId", UniqueID);//设备唯一识别码
        params.put("AppVersion", MyApplication.abgVersion);//app版本
        params.put("Platform", "android" + Build.VERSION.RELEASE);
        params.put("StatusAction", "Offline");
        // getCountry returns the region part of the default locale, so a device set to English
        // (US) sends US here rather than a language code.
        params.put("AppLanguage", Locale.getDefault().getCountry());
        params.put("UserNation", Method.getUserNation(mContext));
        params.put("GoogleToken", AndonSharedPrefsUtils.getString("device_token"));
        AndonLogUtils.log("dev", "推送上传参数：" + params.toString());
        Call<BasicModel<Object>> call = loignApi.setpushinfo_collection(MyApplication.accessToken, MyApplication.userName, params);
        // enqueue runs the request in the background and returns at once, so logOut finishes
        // before either callback runs. Neither callback changes any state; both only log.
        call.enqueue(new Callback<BasicModel<Object>>() {

            @Override
            public void onFailure(Call<BasicModel<Object>> apiCall, Throwable error) {
                AndonLogUtils.log("LogOutUtils", "离线推送统计失败");
            }

            @Override
            public void onResponse(Call<BasicModel<Object>> apiCall, Response<BasicModel<Object>> response) {
                // Only HTTP 200 and 404 are logged, and any other status code passes without a log
                // line. Within a 200, a resultMessage of exactly 100 counts as success.
                if (response.code() == HttpURLConnection.HTTP_OK) {//服务器正常返回
                    if ((response.body().getResultMessage()).equals("100")) {
                        AndonLogUtils.log("LogOutUtils", "离线推送统计上传成功");//上传成功
                    } else {
                        AndonLogUtils.log("LogOutUtils", "离线推送统计接口报错非100");//接口报错
                    }
                } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    AndonLogUtils.log("LogOutUtils", "离线推送统计接口报错404");//接口错误
                }
            }
        });
    }

    /**
     * 重置所有内存中的和沙盒变溪的联个参数
     */
    public void logOut(Context mContext) {

        // The banner list, timer loop and background check are dropped before the flags and hosts
        // below are reset. Both hosts go back to the same default address.
        MyApplication.banners.clear();
        LoopControl.getInstance().cancelTimerLoop();
        BackgroundCheckTimer.getInstance().stopTimer();
        MyApplication.isSamsungHealthConnected = false;
        MyApplication.isPushEnabled = false;
        MyApplication.apiHost = "https://api.cloud.example:443";
        MyApplication.backupApiHost = "https://api.cloud.example:443";
        MyApplication.isSingleUnit = false;
        MyApplication.isStripChangedToGdh = false;
        MyApplication.isStripChangedToGod = false;

        BaseSPUtil.clearMeterAndUserInfo();

        StripSPUtil.setStripType(mContext,"");
        StripSPUtil.clearStripInfo(mContext);

        UserSPUtil.resetMealtimeDefaults(mContext);

        // These three region host slots are keyed by the current userName. They must be
        // cleared before userName is reset further down, or the writes would go under a
        // different key.
        SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", "");
        SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", "");
        SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", "");

        // The progress range returns to no start date, no end date and date type 1.
        UserSPUtil.setProgressEndDate(mContext,"");
        UserSPUtil.setProgressStartDate(mContext,"");
        UserSPUtil.setProgressDateType(mContext,1);

        UserSPUtil.setMeasureResultSound(mContext,true);

        // commit writes synchronously, so notifyStatus is stored as 1 before logOut moves on.
        SharedPreferences prefs = mContext.getSharedPreferences("notify_push", Context.MODE_PRIVATE);
        SharedPreferences.Editor pushEditor = prefs.edit();
        pushEditor.putInt("notifyStatus", 1);
        pushEditor.commit();
        // The strip notification store gets notifyStatus 1 and notifyNum 5, each flushed by its
        // own commit on the same editor.
        SharedPreferences prefs_strip = mContext.getSharedPreferences("notify_strip", Context.MODE_PRIVATE);
        SharedPreferences.Editor stripEditor = prefs_strip.edit();
        stripEditor.putInt("notifyStatus", 1);
        stripEditor.commit();
        stripEditor.putInt("notifyNum", 5);
        stripEditor.commit();

        // This line is written only while a device is connected, and it must run before
        // bottleId is cleared.
        if (MyApplication.isDebug)
            AndonLogUtils.logInfo("StripManager", "MyApplication.STRIP_BOTTLE_ID act_user:" + MyApplication.bottleId);
        // bottleId is cleared only after the debug line above has logged its old value.
        MyApplication.bottleId = "";
        LoopControl.getInstance().cancelTimerLoop();
        BackgroundCheckTimer.getInstance().stopTimer();
        MethodGetOTPand03Cert.clearCertificate();
        MyApplication.isSamsungHealthConnected = false;
        MyApplication.isPushEnabled = false;
        MyApplication.apiHost = "https://api.cloud.example:443";
        MyApplication.backupApiHost = "https://api.cloud.example:443";

        // Glucose targets are reset before the database wipe, so this step takes effect whatever
        // the wipe returns.
        TargetsUtils.resetGlucoseTargets();

        MethodGetOTPand03Cert.clearCertificate();

        DataBaseTools dt = new DataBaseTools(mContext);
        // Everything inside this block depends on the wipe returning true. If it returns false,
        // the resets above have already happened, but the app ID, user name, password and user ID
        // stay set, the main activities stay open and no offline status is sent.
        if (dt.deleteAllTableData()) {
            AppIDFactory mAppID = new AppIDFactory(mContext);
            mAppID.reset();

            MyApplication.userName = "";
            UserSPUtil.setUserName(mContext, "");
            MyApplication.password = "";
            MyApplication.currentUserId = 0;
            MyApplication.weekCount = 0;

            MyApplication.userAccount = "";

            Method.resetUserSettings(mContext);
            // The uploadflag store's flag goes back to 0.
            SharedPreferences uploadprefs = mContext.getSharedPreferences(
                    "uploadflag", Context.MODE_PRIVATE);
            SharedPreferences.Editor uploadeditor = uploadprefs.edit();
            uploadeditor.putInt("flag", 0);
            uploadeditor.commit();
            MyApplication.userName = "";
            UserSPUtil.setUserName(mContext, "");
            MyApplication.password = "";
            MyApplication.currentUserId = 0;
            MyApplication.weekCount = 0;
            MyApplication.userAccount = "";

            MyApplication.isDatabaseUpgraded = false;
            // Main activities are finished only once every identity field above has been blanked.
            ExitApplication.getInstance().finishMainActivities();
            //离线推送统计
            pushOfflineStats(mContext);
        }
    }

}
