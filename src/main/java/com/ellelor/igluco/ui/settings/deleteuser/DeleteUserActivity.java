/*
 * Shows a portrait screen with a back control and a delete button. Pressing delete logs an
 * analytics event and asks for confirmation in an AlertDialog. On yes, a circular progress dialog
 * is shown, and a new thread calls CommCloudUserV5.deleteUser for MyApplication.userName. The
 * integer result is then handed back to the UI thread. A result of 100 logs out, clears
 * MyApplication.hasNoReadings, opens UserWelcomeActivity and finishes; any other result shows an
 * error dialog chosen by code, with the progress dialog passed along the chain so the UI-thread
 * step can dismiss it.
 */
package com.ellelor.igluco.ui.settings.deleteuser;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.UserWelcomeActivity;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.LogOutUtils;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;

import brivaza.androidBg.start.R;

public class DeleteUserActivity extends BaseActivityCommon{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 字体不随系统设置变化
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // sp sizes are converted with scaledDensity, so copying density into it makes sp text
        // scale like dp.
        dm.scaledDensity = dm.density;
        // The status bar is made translucent first, then tinted with top_bg_color by the tint
        // manager.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 设置任务栏背景色
        tintManager.setStatusBarTintEnabled(true);
        // 顶部变色
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        // The listeners below need the views, so the layout must be set before findViewById is
        // called.
        setContentView(R.layout.activity_delete_user);
        TextView delBt = (TextView) findViewById(R.id.btn_delete);
        findViewById(R.id.back_rel).setOnClickListener(this::onBackClicked);
        delBt.setOnClickListener(this::onDeleteClicked);
    }

    /**
     * 退出delUser页面
     * @param v
     */
    private void onBackClicked(View v) {
        this.finish();
    }

    /**
     * Static because it touches only the dialog passed in; it closes the confirmation and logs the
     * cancel event, and sends no request.
     */
    private static void onDeleteCancel(DialogInterface dialog, int which){
        dialog.dismiss();
        AnalysisUtils.getInstance().logEvent("about_delete_user_alert_cancel");
    }

    /**
     * Runs on the UI thread; the progress dialog is dismissed before either branch, so it is
     * closed in both the success and the error case.
     */
    private void onDeleteResult(Dialog mDialog, int result) {
        mDialog.dismiss();
        // 100 表示删除成功
        if (result == 100) {
            logoutAndGoWelcome();
        } else {
            showDeleteError(result);
        }
    }

    /**
     * Runs on the worker thread started by onDeleteConfirmed, so the blocking deleteUser call
     * stays off the UI thread; runOnUiThread moves the dialog and navigation work back to the main
     * thread.
     */
    private void requestDeleteUser(final Dialog mDialog) {
        final CommCloudUserV5 ccu = new CommCloudUserV5(this);
        final int result = ccu.deleteUser(MyApplication.userName);
        runOnUiThread(() -> onDeleteResult(mDialog, result));
    }

    /**
     * The confirmation is dismissed before the progress dialog appears; the progress dialog is
     * created here on the UI thread and handed to the worker so the result step can close it.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalysisUtils.getInstance().logEvent("about_delete_user_alert_YES");
        final Dialog mDialog = DialogControl.createCircleProgressDialog(this);
        mDialog.show();
        new Thread(() -> requestDeleteUser(mDialog)).start();
    }

    /**
     * Only builds and shows the confirmation; no request is sent until the positive button calls
     * onDeleteConfirmed.
     */
    private void onDeleteClicked(View v) {
        Map<String, String> map = new HashMap<>();
        AnalysisUtils.getInstance().logEvent("about_delete_user");
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setNegativeButton(R.string.no, DeleteUserActivity::onDeleteCancel)
                .setMessage(R.string.del_account_dialog_tip);
        ad.setPositiveButton(R.string.yes, this::onDeleteConfirmed);
        ad.show();
    }

    /**
     * 注销并返回欢迎页面
     */
    private void logoutAndGoWelcome() {
        // 注销用户
        new LogOutUtils().logOut(DeleteUserActivity.this);
        // 返回欢迎页面
        Intent intent = new Intent();
        // The shared MyApplication flag is reset after logout and before the welcome screen
        // starts.
        MyApplication.hasNoReadings = false;
        intent.setClass(DeleteUserActivity.this, UserWelcomeActivity.class);
        startActivity(intent);
        // Finishing removes this page so it is not left on the back stack behind the welcome
        // screen.
        finish();
    }

    /**
     * 设置顶部为透明
     *
     * @param on
     * */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only FLAG_TRANSLUCENT_STATUS is set or cleared, leaving other window flags as they were;
        // the attributes take effect once written back with setAttributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Maps the failure code to a message resource and passes the code to
     * DialogUtil.showErrorDialog. 404 and 500 share the toast_000 text and 102 uses the toast_901
     * text. An unlisted code, e.g. 300, falls to default and shows toast_999 with code 999.
     */
    private void showDeleteError(int error){
        switch (error) {
            case 102:
                String strngError_102 = getResources().getString(
                        R.string.user_login_signin_toast_901);
                DialogUtil.showErrorDialog(strngError_102,
                        102, DeleteUserActivity.this);
                break;
            case 209:
                String strngError_209 = getResources().getString(
                        R.string.user_login_signin_toast_209);
                DialogUtil.showErrorDialog(strngError_209,
                        209, DeleteUserActivity.this);
                break;
            case 404:
                String strngError_000 = getResources().getString(
                        R.string.user_login_signin_toast_000);
                DialogUtil.showErrorDialog(strngError_000,
                        404, DeleteUserActivity.this);
                break;
            case 205:
                String strngError_205 = getResources().getString(
                        R.string.user_login_signin_toast_205);
                DialogUtil.showErrorDialog(strngError_205,
                        205, DeleteUserActivity.this);
                break;
            case 500:
                String strngError_500 = getResources().getString(
                        R.string.user_login_signin_toast_000);
                DialogUtil.showErrorDialog(strngError_500,
                        500, DeleteUserActivity.this);
                break;
            default:
                String strngError_999 = getResources().getString(
                        R.string.user_login_signin_toast_999);
                DialogUtil.showErrorDialog(strngError_999,
                        999, DeleteUserActivity.this);
                break;
        }
    }
}
