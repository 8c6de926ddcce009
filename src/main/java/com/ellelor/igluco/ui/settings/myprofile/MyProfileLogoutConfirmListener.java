/*
 * Logs the user out when the confirm button of the profile screen's logout dialog is clicked. It
 * closes the dialog, stops the background loop and check timer, resets the certificate helper and
 * clears the app's session and cloud fields. If deleting all table data succeeds, it also clears
 * the app id, upload flag, user name, tokens, preferences and targets. It then pushes offline
 * stats, opens the welcome screen and finishes the profile activity.
 */
package com.ellelor.igluco.ui.settings.myprofile;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.europeCloud.BackgroundCheckTimer;
import com.ellelor.igluco.net.europeCloud.MethodGetOTPand03Cert;
import com.ellelor.igluco.ui.UserWelcomeActivity;
import com.ellelor.igluco.utils.ExitApplication;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.AppIDFactory;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TargetsUtils;

class MyProfileLogoutConfirmListener implements View.OnClickListener {
    MyProfileActivity activity;

    MyProfileLogoutConfirmListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    /*
     * 当点击对话框中的确认按钮时
     */
    @Override
    public void onClick(View v) {
        // Closing the dialog, stopping the loops and clearing the session fields all happen before
        // the database check, so they take effect even when the delete below fails.
        this.activity.logoutDialog.dismiss();
        LoopControl.getInstance().stop();
        // 关闭背景定时检查功能
        BackgroundCheckTimer.getInstance().stop();
        MethodGetOTPand03Cert.reset();
        MyApplication.isLoggedIn = false;
        MyApplication.isCloudConnected = false;
        MyApplication.apiUrl = "https://api.cloudservice.example:443";
        MyApplication.apiUrlSecondary = "https://api.cloudservice.example:443";

        DataBaseTools dbTools = new DataBaseTools(this.activity);
        // The rest runs only when deleting all table data succeeds; if it fails, the stored user
        // name, tokens and preferences stay and this screen stays open.
        if (dbTools.deleteAllTableData()) {
            new AppIDFactory(this.activity).clearAppId();
            this.activity.prefs = this.activity.getSharedPreferences("uploadflag", Context.MODE_PRIVATE);
            this.activity.prefsEditor = this.activity.prefs.edit();
            this.activity.prefsEditor.putInt("flag", 0);
            this.activity.prefsEditor.commit();
            MyApplication.userName = "";
            UserSPUtil.setUserName(this.activity, "");
            MyApplication.accessToken = "";
            MyApplication.tokenTime = 0;
            MyApplication.tokenExpiry = 0;
            MyApplication.refreshToken = "";
            // Clears the meter, user and strip preferences through BaseSPUtil and StripSPUtil.
            Method.resetUserSettings(this.activity);
            TargetsUtils.clearTargets();
            ExitApplication.getInstance().exit();
            MyProfileActivity profileActivity = this.activity;
            profileActivity.pushOfflineStats(profileActivity);
            // The welcome screen is started before this activity finishes, and isSessionAlive is
            // set to false between those two calls.
            Intent intent = new Intent();
            intent.setClass(this.activity, UserWelcomeActivity.class);
            this.activity.startActivity(intent);
            MyApplication.isSessionAlive = false;
            this.activity.finish();
        }

    }
}
