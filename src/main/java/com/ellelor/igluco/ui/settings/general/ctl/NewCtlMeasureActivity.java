/*
 * Runs a control-solution measurement screen for two glucose meter models: one driven by
 * BG1Manager and the other by BG5Manager. BG1 is started in initData, while BG5 is started only
 * after the nearby permissions are granted, and only when the last used device was "BG5". Each
 * manager reports device events as Messages to its own inner Handler. Those handlers turn the
 * events into step artwork (idle, strip inserted, measuring), dialogs and QR-scan requests. On a
 * reading they open CTLResultActivity and finish. Shared state includes the static isMeasuring
 * flag, which gates the exit prompt, plus codeSent, isBlooding and one field per dialog, which is
 * removed before it is shown again.
 */
package com.ellelor.igluco.ui.settings.general.ctl;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.measure.BasicActivity;
import com.ellelor.igluco.ui.measure.ScanQRcodeActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.BG1BroadcastReceiver;
import com.ellelor.igluco.utils.bgManager.BG1Manager;
import com.ellelor.igluco.utils.bgManager.BG5Manager;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.bgManager.strip.StripManager;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import brivaza.androidBg.start.R;

/**
 * The lifecycle hooks initViews and initData come from BasicActivity, along with the inherited
 * handler, appContext, permissionToastShown and showToast members used throughout.
 */
public class NewCtlMeasureActivity extends BasicActivity {
    private RelativeLayout backLayout;
    private ImageView bgImage1 = null, bgImage2 = null, bgImage3 = null;
    private ImageView measureImage = null;
    private TextView measureMsgText = null;

    //type
    private int deviceType;
    private final int defaultDeviceType = 1;
    /**
     * Set when the BG1 meter reports blood on the strip, and cleared on a result or when the strip
     * is pulled; pulling the strip while it is set shows an error dialog.
     */
    private boolean isBlooding = false;
    /**
     * Threshold for the low-strip reminder, read in initData (5 when never configured); remaining
     * strip counts from 1 up to this value trigger the hint.
     */
    private int stripNotifyNum = 0;
    /**
     * Makes only the first BG1 send-code success advance to the strip-inserted step; later
     * successes just close dialogs. Reset when the device is unplugged and in onDestroy.
     */
    private boolean codeSent=false;

    /**
     * Null whenever the manager has been released; each init passes the current value back into
     * getInstance.
     */
    private BG1Manager bg1Manager = null;
    private BG5Manager bg5Manager = null;
    private Dialog scanResultDialog = null;
    private MaterialDialog retryConnectDialog = null;
    /**
     * Static, so it is shared by every instance of this screen; the BG5 handler sets it (messages
     * 2 and 16) and it is cleared on a BG5 result and in onDestroy. The BG1 handler does not set
     * it. When it is false, confirmExit finishes without asking.
     */
    public static boolean isMeasuring;
    /**
     * Non-null only while the first exit prompt is up; handleBg5Error checks it so a second error
     * does not stack another prompt.
     */
    private MaterialDialog exitDialog;
    private MaterialDialog finishConfirmDialog;
    private MaterialDialog errorDialog = null;
    /**
     * At most one strip dialog is kept, since showStripDialog removes the previous one before
     * creating a new one.
     */
    private MaterialDialog stripDialog = null;
    /**
     * Plays the measuring tone when the user's result-sound preference is on; it is released and
     * nulled in onDestroy.
     */
    private MediaPlayer bloodPlayer = null;
    private Dialog bloodingDialog = null;
    private Dialog progressDialog = null;

    /**
     * Handles the activity-level messages: 100 shows the strip reminder, 300 closes the measuring
     * and transient dialogs, 301 shows the progress dialog, and 2 swaps the retry dialog for the
     * progress dialog.
     */
    @Override
    public void onHandleMessage(int msg, int arg1, int arg2, Object obj, Message message) {
        Logger.d("旧 handler:" + message.what);

        switch (message.what) {
            //试纸余量提醒
            case 100:
                showStripNumHint();
                break;
            case 300:
                DialogControl.removeDialog(bloodingDialog);
                dismissTransientDialogs();
                break;
            //显示 ProgressDialog
            case 301:
                showProgressDialog();
                break;
            //重试连接提示
            case 2:
                Logger.d("HANDLER_DIALOG_TRY_AGAIN_CONNECTION");
                // Posts 301 instead of calling showProgressDialog directly, so the progress dialog
                // is shown on a later pass of the message loop, after the retry dialog below has
                // been removed.
                handler.sendEmptyMessage(301);
                DialogControl.removeMaterialDialog(retryConnectDialog);
                break;
        }
     }

    @Override
    public void initData() {
        // Keeps the display awake for the whole screen, so it does not sleep while the user waits
        // for the meter.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化测量指示音
        bloodPlayer = MediaPlayer.create(appContext, R.raw.blood);

        // Type 1 selects the BG1 artwork; any other value, including the default of 2 from
        // initViews, selects the BG5 set.
        if (deviceType == 1) {
            bgImage1.setImageResource(R.drawable.bg1_1_1);
            bgImage2.setImageResource(R.drawable.bg1_2_0);
            bgImage3.setImageResource(R.drawable.bg1_3_0);
            measureImage.setImageResource(R.drawable.bg1_measure_img1);
        } else {
            bgImage1.setImageResource(R.drawable.bg5_1_1);
            bgImage2.setImageResource(R.drawable.bg5_2_0);
            bgImage3.setImageResource(R.drawable.bg5_3_0);
            measureImage.setImageResource(R.drawable.bg5_measure_img1);
        }

        //获取试纸的提醒次数，如果没有进行设置，默认 5
        stripNotifyNum = getSharedPreferences("notify_strip", MODE_PRIVATE).getInt("notifyNum", 5);

        // 1 初始化 bg1 管理类
        initBg1();
        // 2. 如果之前选的是 BG5 设备,请求相关权限后再初始化
        if (MeasureDelegate.getInstance(this).getLastUsedDeviceType(this).equals("BG5")) {
            requestBlePermissions();
        }

    }

    /**
     * Must run before initData, because initData sets images on the views looked up here.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_ctlmeasure);
        // When the "device" extra is missing this falls back to 2, which means the BG5 artwork.
        deviceType = getIntent().getIntExtra("device", 2);

        bgImage1 = (ImageView) findViewById(R.id.bg_1);
        bgImage2 = (ImageView) findViewById(R.id.bg_2);
        bgImage3 = (ImageView) findViewById(R.id.bg_3);
        measureImage = (ImageView) findViewById(R.id.measure_img);
        measureMsgText = (TextView) findViewById(R.id.measure_msg_txt);
        measureMsgText.setTypeface(MyApplication.regularTypeface);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        // The on-screen back area goes through the same confirmExit path as the hardware back key.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Request code 1 is the QR scanner. Result 1 carries the scanned text under "zxingText" and is
     * handed to the active meter's strip manager. Result 2 posts 300 to close dialogs, and any
     * other outcome closes the transient dialogs directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //请求码 requestCode 1：扫二维码
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("二维码扫描结果:resultCode：" + resultCode);
        if (requestCode == 1 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("zxingText");
            Logger.d("二维码扫描结果：" + scanResult);
            // The spinner shown here is closed later by a device message, or below if the strip
            // code is flagged wrong.
            showProgressDialog();

            try {
                // BG1 is checked first through its static running flag. Otherwise the stored
                // device model decides whether BG5 handles the code, and with neither, only the
                // dialogs are closed.
                if (BG1Manager.isBG1Running()) {
                    bg1Manager.mStripManager.handleStripCode(scanResult);
                } else if (Method.getDeviceModel(this).equals("BG5")) {
                    bg5Manager.mStripManager.handleStripCode(scanResult);
                } else {
                    dismissTransientDialogs();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissTransientDialogs();
            }
            // The static wrong flag is reset here, so the next scan starts from false, and the
            // spinner is dismissed and cleared.
            if (StripManager.wrong) {
                StripManager.wrong = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } else if (requestCode == 1 && resultCode == 2) {
            handler.sendEmptyMessage(300);
        } else {
            dismissTransientDialogs();
        }
    }

    /**
     * Clears the static measuring flag so a later instance starts out not measuring, then tears
     * down every dialog, both meter managers and the tone player.
     */
    @Override
    protected void onDestroy() {
        Logger.d("onDestroy");
        super.onDestroy();
        codeSent = false;
        isMeasuring = false;
        dismissTransientDialogs();
        DialogControl.removeDialog(bloodingDialog);
        releaseBg1Manager();
        releaseBg5Manager();
        if (bloodPlayer != null) {
            bloodPlayer.release();
            bloodPlayer = null;
        }
    }

    /**
     * super.onKeyDown is never called and false is returned for every key; back opens the exit
     * flow through confirmExit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    /**
     * An empty permissions array (an interrupted request) is ignored. Request 6 is the microphone
     * request made when a BG1 device is plugged in; granting it rebuilds the BG1 manager through
     * restartBg1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            return;
        }
        if (requestCode == 6) {
            if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                //如果有权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        restartBg1();
                }
            }
        }
    }

    /**
     * 请求全部权限
     */
    private void requestBlePermissions(){

        permissionToastShown = false;

        PermissionUtil.requestPermissions(this, BasePermission.getNearbyPermissions(), new PermissionUtil.OnGrantResultListener() {
            @Override
            public void onNoAsk(String permissionName) {
                AndonLogUtils.log("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，onRequestNoAsk");

                showPermissionTip(permissionName);

            }

            @Override
            public void onRefuse(String permissionName) {
                AndonLogUtils.log("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，onRequestRefuse");

                showPermissionTip(permissionName);

            }

            @Override
            public void onAllow(String permissionName) {

                boolean isGranted = PermissionUtil.hasPermissions(NewCtlMeasureActivity.this, BasePermission.getNearbyPermissions());

                AndonLogUtils.log("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，isGranted：" + isGranted);

                if (!permissionToastShown) {
                    if (isGranted || "all".equals(permissionName)) {  //当权限授权完成且成功
                        permissionToastShown = true;

                        initBg5();
                    }
                }

            }
        });
    }


    //初始化BG1
    private void initBg1() {

        BG1Handler handler = new BG1Handler();
        bg1Manager = BG1Manager.getInstance(this, bg1Manager, handler, true);

    }

    //重新启动 BG1
    public void restartBg1() {
        releaseBg1Manager();
        initBg1();
    }


    //初始化 BG5
    private void initBg5() {
        Logger.d("init bg5");
        BG5Handler handler = new BG5Handler();
        bg5Manager = BG5Manager.getInstance(this.getApplication(), bg5Manager, handler, false, 0, true);
    }

    //释放 BG1
    private void releaseBg1Manager() {
        if (bg1Manager != null) {
            bg1Manager.destroy();
            bg1Manager = null;
        }
    }

    //释放BG5
    private void releaseBg5Manager() {
        if (bg5Manager != null) {
            bg5Manager.destroy();
            bg5Manager = null;
        }
    }


    //移除所有对话框
    private void dismissAllDialogs() {
        dismissTransientDialogs();
        DialogControl.removeDialog(bloodingDialog);  //测量中
        DialogControl.removeMaterialDialog(retryConnectDialog);
    }

    //关闭进度、扫码结果和测量中对话框
    private void dismissTransientDialogs() {
        DialogControl.removeDialog(progressDialog);
        DialogControl.removeDialog(scanResultDialog);
        DialogControl.removeDialog(bloodingDialog);
    }

    //显示试纸提示对话框
    private void showStripDialog(String message, boolean noStrip) {
        DialogControl.removeMaterialDialog(stripDialog);
        DialogControl.getInstance(this);
        stripDialog = DialogControl.createStripMaterialDialog(this, message, noStrip);
    }

    //显示未插入试纸状态
    private void showNoStripState(String deviceModel) {
        if (deviceModel.equals("BG1")) {
            bgImage1.setImageResource(R.drawable.bg1_1_2);
        } else if (deviceModel.equals("BG5")) {
            bgImage1.setImageResource(R.drawable.bg5_1_2);
        }
        int stripTypeIndex = StripSPUtil.getSupportStripType(this);
        if (stripTypeIndex == 0) {
            measureMsgText.setText(R.string.no_strip_txt_god);
        } else if (stripTypeIndex == 2) {
            measureMsgText.setText(R.string.no_strip_txt);
        }
        measureImage.setImageResource(R.drawable.nostrip);
    }


    /**
     * 设备连接异常
     */
    private void handleBg1Error(int errorCode){

        Logger.d("handleDeviceError: " + errorCode);
        dismissTransientDialogs();

        switch (errorCode) {
            case 0x00:
                showStepIdle(1);
                showToast(R.string.device_authentication_error_00);
                break;
            case 0x01:
                showStripInsertedStep(1);
                showToast(R.string.device_authentication_error_01);
                break;
            case 0x02:
                showStepIdle(1);
                showToast(R.string.device_authentication_error_02);
                break;
            case 0x03:
                showToast(R.string.device_authentication_error_03);
                break;
            case 0x04:
                // Code 4 goes straight to the scanner, or first asks for the camera with request
                // code 1 when that permission is missing.
                Logger.d("报了错误4，直接跳扫码！");
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    //先判断有没有权限
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent(appContext, ScanQRcodeActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case 0x05:
                showToast(R.string.device_authentication_error_05_06);
                break;
            case 0x06:
                showToast(R.string.device_authentication_error_05_06);
                break;
            case 0x07:
                showToast(R.string.device_authentication_error_07);
                break;
            case 0x08:
                showStepIdle(1);
                showToast(R.string.device_authentication_error_08);
                break;
            case 0x09:
                showToast(R.string.device_authentication_error_09);
                break;
            case 0x0a:
                showStepIdle(1);
                showToast(R.string.device_authentication_error_10);
                break;
            case 0x0b:
                showToast(R.string.device_authentication_error_11);
                break;
            case 0x0c:
                Logger.d("测量值过低");
                showStepIdle(1);
                showToast(R.string.device_authentication_error_12);
                break;
            case 0x0d:
                Logger.d("测量值过高");
                showStepIdle(1);
                showToast(R.string.device_authentication_error_13);
                break;
            // 0x191 (401) opens a modal dialog that ignores outside touches and closes only
            // through its yes button.
            case 0x191:
                Logger.d("dolby 模式打开");
                final MaterialDialog dolbyDialog = new MaterialDialog(this);
                dolbyDialog.setCanceledOnTouchOutside(false);
                dolbyDialog.setTitleText(getString(R.string.bg1_error_dolby_title));
                dolbyDialog.setMessageRes(R.string.bg1_error_dolby_message);
                dolbyDialog.addSecondButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dolbyDialog.dismiss();
                    }
                });
                dolbyDialog.show();
                break;
            default:
                Logger.d("default error code: " + errorCode);
                break;
        }
    }

    /**
     * Unlike BG1, BG5 errors appear as error dialogs. Code 4 is only logged, 0 and 8 reset to idle
     * and 1 returns to the strip-inserted step. Every call then runs confirmExit unless an exit
     * prompt is already showing. When isMeasuring is false that finishes the screen right away.
     */
    private void handleBg5Error(int mErrorCode){


        switch (mErrorCode) {

            case 0:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_00));
                showStepIdle(2);
                break;

            case 1:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_01));
                showStripInsertedStep(2);
                break;

            case 2:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_02));
                break;

            case 3:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_03));
                break;

            case 4: // 错误4
                Logger.d("BG5 错误4.");
                break;

            case 5: // 错误5
                showErrorDialog(getResources().getString(R.string.device_authentication_error_05_06));
                break;

            case 6: // 错误6
                showErrorDialog(getResources().getString(R.string.device_authentication_error_05_06));
                break;

            case 7: // 错误7

                showErrorDialog(getResources().getString(R.string.device_authentication_error_07));

                Logger.d("BG5 Test strip coding error.");
                break;
            case 8:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_08));
                showStepIdle(2);
                break;
            case 9:

                showErrorDialog(getResources().getString(R.string.bg5_error_code_09));
                break;
            case 10: // 错误10

                showErrorDialog(getResources().getString(R.string.bg5_error_code_10));
                break;
            case 11: // 错误11

                showErrorDialog(getResources().getString(R.string.bg5_error_code_11));
                break;
            case 12:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_12));
                break;
            case 13:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_13));
                break;
            case 14:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_14));
                break;
            case 15:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_15));
                break;
            case 112:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_112));
                break;
            case 400:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_400));
                break;
            default:
                Logger.d("other error"+ mErrorCode);
                break;
        }

        if (exitDialog == null) {
            confirmExit();
        }
    }

    //显示错误对话框
    public void showErrorDialog(String message) {
        DialogControl.removeMaterialDialog(errorDialog);
        errorDialog = DialogControl.creatErrorDialog(this, message);
    }

    //显示空闲步骤图，bgType 1 为 BG1，其他为 BG5
    private void showStepIdle(int bgType) {
        Logger.d("setStep0");
        measureMsgText.setText(R.string.bg_msg1);
        if (bgType == 1) {
            bgImage1.setImageResource(R.drawable.bg1_1_1);
            bgImage2.setImageResource(R.drawable.bg1_2_0);
            bgImage3.setImageResource(R.drawable.bg1_3_0);
            measureImage.setImageResource(R.drawable.bg1_measure_img1);
        } else {
            bgImage1.setImageResource(R.drawable.bg5_1_1);
            bgImage2.setImageResource(R.drawable.bg5_2_0);
            bgImage3.setImageResource(R.drawable.bg5_3_0);
            measureImage.setImageResource(R.drawable.bg5_measure_img1);
        }
    }

    //显示插入试纸的步骤说明图
    private void showStripInsertedStep(int bgType) {
        Logger.d("setStep1");
        DialogControl.removeDialog(bloodingDialog);
        dismissTransientDialogs();
        measureMsgText.setText(R.string.bg_msg2);
        if (bgType == 1) {
            bgImage1.setImageResource(R.drawable.bg1_1_2);
            bgImage2.setImageResource(R.drawable.bg1_2_1);
            bgImage3.setImageResource(R.drawable.bg1_3_0);
            if (StripSPUtil.getStripType(this).equals("GOD")) {
                measureImage.setImageResource(R.drawable.bg1_measure_img2);
            } else {
                measureImage.setImageResource(R.drawable.bg1_measure_img2_blue);
            }
        } else {
            bgImage1.setImageResource(R.drawable.bg5_1_2);
            bgImage2.setImageResource(R.drawable.bg5_2_1);
            bgImage3.setImageResource(R.drawable.bg5_3_0);

            if (StripSPUtil.getStripType(this).equals("GOD")) {
                measureImage.setImageResource(R.drawable.bg5_measure_img2);
            } else {
                measureImage.setImageResource(R.drawable.bg5_measure_img2_blue);
            }
        }
    }

    //显示质控液测量步骤图
    private void showMeasuringStep(int bgType) {
        Logger.d("setStep2");
        measureMsgText.setText(R.string.ctl_measure_step3);
        if (bgType == 1) {
            bgImage1.setImageResource(R.drawable.bg1_1_2);
            bgImage2.setImageResource(R.drawable.bg1_2_2);
            bgImage3.setImageResource(R.drawable.bg1_3_1);
            if (StripSPUtil.getStripType(this).equals("GOD")) {
                measureImage.setImageResource(R.drawable.bg1_measure_ctl3);
            } else {
                measureImage.setImageResource(R.drawable.bg1_measure_ctl3_blue);
            }

        } else {
            bgImage1.setImageResource(R.drawable.bg5_1_2);
            bgImage2.setImageResource(R.drawable.bg5_2_2);
            bgImage3.setImageResource(R.drawable.bg5_3_1);


            if (StripSPUtil.getStripType(this).equals("GOD")) {
                measureImage.setImageResource(R.drawable.bg5_measure_ctl3);
            } else {
                measureImage.setImageResource(R.drawable.bg5_measure_ctl3_blue);
            }
        }
    }

    /**
     * 读取试纸的提醒次数，根据提醒次数决定是否弹出 StripDialog
     */
    private void showStripNumHint() {
        boolean notifyStatus = getSharedPreferences("notify_strip", MODE_PRIVATE).getInt("notifyStatus", 1) == 1;
        //是否开启了提醒功能
        if (notifyStatus) {
            if (stripNotifyNum >= 1 && stripNotifyNum <= 10) {
                showStripDialog(DialogControl.getStripHint(appContext, stripNotifyNum), false);
            }
        }
    }

    //弹出测量中提示框
    private void showBloodingDialog() {
        //弹窗前移除 bloodingDialog
        DialogControl.removeDialog(bloodingDialog);

        bloodingDialog = DialogControl.showBloodingDialog(this);
        if (UserSPUtil.getMeasureResultSound(this)) {
            bloodPlayer.start();
        }
    }


    /**
     * Removes the old spinner first, so repeated requests never leave two progress dialogs open.
     */
    private void showProgressDialog() {
        DialogControl.removeDialog(progressDialog);
        progressDialog = DialogControl.createCircleProgressDialog(this);
    }

    /**
     * If no measurement is running, the screen finishes at once. Otherwise there is a two-step
     * confirmation: "continue" closes this prompt, and "exit" opens showFinishConfirmDialog. Both
     * buttons null exitDialog so later BG5 errors can prompt again.
     */
    private void confirmExit() {
        if (isMeasuring) {
            exitDialog = new MaterialDialog(this);
            exitDialog.setTitleText(getResources().getString(R.string.exit_ctl));
            exitDialog.setMessageText(getResources().getString(R.string.exit_ctl_msg_1));
            exitDialog.addFirstButtonText(getResources().getString(R.string.continueButton), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    exitDialog = null;
                }
            });
            exitDialog.addSecondButton(getResources().getString(R.string.exit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    showFinishConfirmDialog();
                    exitDialog = null;
                }
            });
            exitDialog.show();
        } else {
            finish();
        }
    }

    /**
     * The second exit confirmation: "continue" only dismisses it and "exit" finishes the activity.
     * The field is not cleared after dismissal.
     */
    private void showFinishConfirmDialog() {
        finishConfirmDialog = new MaterialDialog(this);
        finishConfirmDialog.setTitleText(getResources().getString(R.string.exit_ctl));
        finishConfirmDialog.setMessageText(getResources().getString(R.string.exit_ctl_msg_2));
        finishConfirmDialog.addFirstButtonText(getResources().getString(R.string.continueButton), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishConfirmDialog.dismiss();
            }
        });
        finishConfirmDialog.addSecondButton(getResources().getString(R.string.exit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishConfirmDialog.dismiss();
                finish();
            }
        });
        finishConfirmDialog.show();
    }

    /**
     * Built with the no-argument Handler constructor inside initBg1, so it runs on the Looper of
     * that thread, and each case updates views directly.
     */
    private class BG1Handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                //与设备连接成功
                case BG1BroadcastReceiver.HANDLER_BG1_CONNECT_OK:
                    Logger.d("HANDLER_BG1_CONNECT_OK");
                    // Raising the static running flag sends later QR results to BG1, and releasing
                    // BG5 leaves only one manager alive.
                    BG1Manager.setIsBG1Running(true);
                    releaseBg5Manager();
                    break;

                case BG1BroadcastReceiver.HANDLER_BG1_STANDBY:
                    Logger.d("HANDLER_BG1_STANDBY");
                    showToast(R.string.bg1_sleep);
                    handleStep(1);
                    break;

                case BG1BroadcastReceiver.HANDLER_BG1_BLOODING:
                    Logger.d("HANDLER_BG1_BLOODING");
                    isBlooding = true;
                    showBloodingDialog();
                    break;

                case BG1BroadcastReceiver.HANDLER_BG1_MEASURE_ERROR:
                    Logger.d("HANDLER_BG1_MEASURE_ERROR");
                    handleBg1Error(msg.arg1);
                    break;

                // arg1 is used as a string resource id for the no-strip dialog, shown after the
                // step art switches to the no-strip state.
                case BG1BroadcastReceiver.HANDLER_BG1_DIALOG_SHOW:
                    dismissTransientDialogs();
                    showNoStripState("BG1");
                    showStripDialog(getString(msg.arg1), true);
                    break;
                // The reading is turned into text by concatenation, so a null object becomes
                // "null". The result screen is opened and this one finishes; isMeasuring is left
                // unchanged.
                case BG1BroadcastReceiver.HANDLER_BG1_MEASURE_RESULT:
                    Logger.d("HANDLER_BG1_MEASURE_RESULT: 血糖为: " + msg.obj);
                    isBlooding = false;
                    DialogControl.removeDialog(bloodingDialog);
                    Intent intent2 = new Intent();
                    intent2.putExtra("BGValue", "" + msg.obj);
                    intent2.setClass(NewCtlMeasureActivity.this, CTLResultActivity.class);
                    startActivity(intent2);
                    finish();

                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_SENDCODE_SUCCESS:
                    Logger.d("HANDLER_BG1_SEND_CODE_SUCCESS");
                    if(!codeSent){
                        handleStep(2);
                        codeSent = true;
                    }else{
                        dismissTransientDialogs();
                    }

                    break;
                // "GDH" strips go straight to the measuring step. For "GOD" the remaining count
                // decides: with threshold 5, a count of 3 shows the hint and then the step, 0
                // shows the no-strip dialog and stays, and 8 just advances. Any other strip type
                // does nothing.
                case BG1BroadcastReceiver.HANDLER_BG1_STRIP_IN:
                    Logger.d("HANDLER_BG1_STRIP_IN");

                    if ("GDH".equals(StripSPUtil.getStripType(NewCtlMeasureActivity.this))) {
                        handleStep(3);
                    } else if ("GOD".equals(StripSPUtil.getStripType(NewCtlMeasureActivity.this))) {
                        int stripNum = bg1Manager.mStripManager.getStripNum();
                        //如果剩余试纸在提醒范围内，同时试纸数量不为0，显示 StripDialog 和 进入测量页面

                        if (stripNum <= stripNotifyNum && stripNum > 0) {
                            showStripNumHint();
                            handleStep(3);
                        } else if (stripNum == 0) {
                            showStripDialog(getString(R.string.strip_num_0), true);
                        } else {
                            handleStep(3);
                        }
                    }
                    break;

                case BG1BroadcastReceiver.HANDLER_BG1_STRIP_OUT: // 试纸被拔出
                    Logger.d("HANDLER_BG1_STRIP_OUT");
                    // Pulling the strip while blood is being read reports an error before
                    // returning to the strip-inserted step.
                    if (isBlooding) {
                        showErrorDialog(getResources().getString(R.string.bg5_error_code_09));
                    }
                    isBlooding = false;
                    handleStep(2);
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_DEVICE_IN:
                    // Without the microphone permission this asks with request code 6, and
                    // onRequestPermissionsResult then restarts BG1. With the permission granted it
                    // shows a spinner while the connection is made.
                    if (ContextCompat.checkSelfPermission(NewCtlMeasureActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(NewCtlMeasureActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            Toast.makeText(NewCtlMeasureActivity.this, getResources().getString(R.string.permission_record_audio), Toast.LENGTH_SHORT).show();
                        }
                        ActivityCompat.requestPermissions(NewCtlMeasureActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 6);
                    } else {
                        Logger.d("plug in");
                        showProgressDialog();
                    }

                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_DEVICE_OUT:
                    Logger.d("plug out");
                    // Clearing codeSent lets the next send-code success advance the steps again.
                    // The idle art is restored only when the screen was opened for device type 1.
                    codeSent = false;
                    BG1Manager.setIsBG1Running(false);
                    if (deviceType == 1) {
                        handleStep(1);
                    }
                    dismissAllDialogs();  //移除dialog
                    DialogControl.removeMaterialDialog(stripDialog);
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_CONNECT_FAIL:
                    Logger.d("HANDLER_BG1_CONNECT_FAIL" + msg.arg1);
                    handleStep(1);
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_CONNECTING:
                    Logger.d("plug connecting");
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_SCAN_QRCODE:
                    // Opens the scanner for request code 1, or asks for the camera first. That
                    // permission result is not handled, so the scanner opens on the next request.
                    if (ContextCompat.checkSelfPermission(NewCtlMeasureActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(NewCtlMeasureActivity.this, Manifest.permission.CAMERA);
                        ActivityCompat.requestPermissions(NewCtlMeasureActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        startActivityForResult(new Intent(appContext, ScanQRcodeActivity.class), 1);
                    }
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_MENU_SCAN:
                    Logger.d("HANDLER_BG1_MENU_SCAN");
                    DialogControl.removeDialog(scanResultDialog);
                    if (bg1Manager.mBG1BroadcastReceiver == null) {
                        Logger.d("HANDLER_BG1_MENU_SCAN: " + "null");
                    } else {
                        Logger.d("HANDLER_BG1_MENU_SCAN: " + "!=null");
                    }
                    // The bottle-info dialog receives the receiver's strip callback and this
                    // BG1Handler, and the spinner is removed after the dialog is created.
                    scanResultDialog = DialogControl.createBottleInfoScanQRResultDialog(NewCtlMeasureActivity.this, bg1Manager.mBG1BroadcastReceiver.mBg1StripCallback, this, msg, true);
                    DialogControl.removeDialog(progressDialog);
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_OTHER:
                    Logger.d("HANDLER_BG1_OTHER");
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_GET_IDPS:
                    Logger.d("HANDLER_BG1_GET_IDPS");
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_REMOVE_DIALOG:
                    DialogControl.removeMaterialDialog(stripDialog);
                    dismissTransientDialogs();
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_PROGRESS_SHOW:
                    showProgressDialog();
                    break;
                case BG1BroadcastReceiver.HANDLER_BG1_CLOSE_DIALOG_ALL:
                    DialogControl.removeDialog(bloodingDialog);
                    dismissTransientDialogs();
                    break;
                default:
                    break;
            }
        }

        /**
         * Every step change closes the transient dialogs first: 1 shows idle, 2 strip inserted and
         * 3 measuring, each with BG1 art. Any other value only closes the dialogs.
         */
        private void handleStep(int mStep) {
            dismissTransientDialogs();
            switch (mStep) {
                case 1:
                    showStepIdle(1);
                    break;
                case 2:
                    showStripInsertedStep(1);
                    break;
                case 3:
                    showMeasuringStep(1);
                    break;
            }
        }
    }


    /**
     * Mirrors BG1Handler for BG5 with numeric message codes, and is also bound to the Looper of
     * the thread that constructs it in initBg5.
     */
    private class BG5Handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Logged as a disconnect: the strip and all other dialogs are closed and the steps
                // fall back to idle.
                case 1:
                    Logger.d("HANDLER_BG5_DISCONNECT");
                    DialogControl.removeMaterialDialog(stripDialog);
                    dismissTransientDialogs();
                    DialogControl.removeDialog(bloodingDialog);
                    handleStep(1);
                     break;
                case 3:
                    // Same strip-count rule as the BG1 strip-in case, but the count comes from the
                    // BG5 strip manager.
                    if ("GDH".equals(StripSPUtil.getStripType(NewCtlMeasureActivity.this))) {
                        handleStep(3);
                    } else if ("GOD".equals(StripSPUtil.getStripType(NewCtlMeasureActivity.this))) {
                        int stripNum = bg5Manager.mStripManager.getStripNum();
                        //如果剩余试纸在提醒范围内，同时试纸数量不为0，显示 StripDialog 和 进入测量页面
                        if (stripNum <= stripNotifyNum && stripNum > 0) {
                            showStripNumHint();
                            handleStep(3);
                        } else if (stripNum == 0) {
                            showStripDialog(getString(R.string.strip_num_0), true);
                        } else {
                            handleStep(3);
                        }
                    }
                    break;
                case 9:
                    DialogControl.removeMaterialDialog(stripDialog);
                    dismissTransientDialogs();
                    break;
                case 4:
                    DialogControl.removeDialog(bloodingDialog);
                    handleStep(2);
                    break;
                case 2:
                    // BG5 takes over: the BG1 flag is cleared, the strip step is shown, a
                    // measurement counts as running and the BG1 manager is released.
                    BG1Manager.setIsBG1Running(false);
                    handleStep(2);
                    isMeasuring = true;
                    releaseBg1Manager();

                    break;
                case 12:
                    Logger.d("显示离线数据数量");
                    break;
                case 5:
                    showBloodingDialog();
                    break;
                case 7:
                    // Code 112 is filtered out here, so handleBg5Error's own 112 branch is not
                    // reached from this path.
                    if (msg.arg1 != 112) {
                        handleBg5Error(msg.arg1);
                    }
                    break;
                case 6:
                    // The player is paused and rewound only while it is playing.
                    DialogControl.removeDialog(bloodingDialog);
                    if (bloodPlayer != null && bloodPlayer.isPlaying()) {
                        bloodPlayer.pause();
                        bloodPlayer.seekTo(0);
                    }
                    // The reading is converted with concatenation, so a null object becomes
                    // "null".
                    Intent intent2 = new Intent();
                    intent2.putExtra("BGValue",msg.obj + "");
                    intent2.setClass(NewCtlMeasureActivity.this, CTLResultActivity.class);
                    startActivity(intent2);

                    // Clearing the flag before finishing means onKeyDown during the one-second
                    // delay finishes at once instead of prompting. The delay lets the result
                    // screen start before this one closes.
                    isMeasuring = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
                case 10:
                    // Same camera check as the BG1 scan request, using request code 1 and the same
                    // scanner activity.
                    if (ContextCompat.checkSelfPermission(NewCtlMeasureActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(NewCtlMeasureActivity.this, Manifest.permission.CAMERA);
                        ActivityCompat.requestPermissions(NewCtlMeasureActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        startActivityForResult(new Intent(appContext, ScanQRcodeActivity.class), 1);
                    }
                    break;
                case 11:
                    showNoStripState("BG5");
                    // arg1 is read as a string resource id; an invalid id makes getString throw,
                    // which is only logged, so the no-strip art set above still stays.
                    try {
                        showStripDialog(getString(msg.arg1), true);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
                    break;
                case 13:
                    Logger.d("HANDLER_BG5_MENU_SCAN");
                    DialogControl.removeDialog(scanResultDialog);
                    // Unlike the BG1 case, this passes the inherited activity handler, not this
                    // BG5Handler, together with the static BG5 strip callback.
                    scanResultDialog = DialogControl.createBottleInfoScanQRResultDialog(NewCtlMeasureActivity.this, BG5Manager.mBg5Callback.mBg5StripCallback, handler, msg, true);
                    DialogControl.removeDialog(progressDialog);
                    break;
                case 15:
                    Logger.d("BG5Callback.HANDLER_BATTERY_SHOW");
                    break;
                case 16:
                    // Only marks a measurement as running, so back and BG5 errors then go through
                    // the exit prompt.
                    isMeasuring = true;
                    break;
            }
        }

        /**
         * Same step mapping as the BG1 handler, but with BG5 art; each call closes the transient
         * dialogs first.
         */
        private void handleStep(int step) {
            dismissTransientDialogs();
            switch (step) {
                case 1:
                    showStepIdle(2);
                    break;
                case 2:
                    showStripInsertedStep(2);
                    break;
                case 3:
                    showMeasuringStep(2);
                    break;
            }
        }
    }
}
