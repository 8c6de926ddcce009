/*
 * Runs the glucose-measuring screen for two meter kinds: one reached by plugging into the headset
 * jack (BG1) and one reached over Bluetooth (BG5). Each kind has a manager object that posts
 * numbered messages to its own inner Handler. The Handler turns those messages into one of three
 * on-screen steps (idle, strip inserted, sampling), into dialogs and QR-code scans, or into a
 * saved reading that opens the result screen. The code keeps one manager alive at a time: a BG1
 * connection releases the BG5 manager, a BG5 strip insertion releases the BG1 manager, and
 * unplugging or disconnecting one meter starts listening for the other. The handlers and lifecycle
 * methods share the step, codeSent and blood-applied flags and the dialog fields; every show
 * method removes its old dialog before it stores a new one.
 */
package com.ellelor.igluco.ui.measure;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.ui.measure.control.MeasureActionIntentControl;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.measure.manual.ManualInputActivity;
import com.ellelor.igluco.ui.settings.general.strip.NewStripExpiredOrZeroDialog;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.BG1Manager;
import com.ellelor.igluco.utils.bgManager.BG5Manager;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.bgManager.strip.StripManager;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.util.Locale;

import brivaza.androidBg.start.R;

/**
 * Screen activity. initViews picks the meter from the last used device type and may start its
 * manager. initData touches uploadButton and the result sound, so it depends on initViews having
 * run first. onDestroy undoes the receiver, dialogs, managers and player.
 */
public class MeasureActivity extends BasicActivity {



    /**
     * The constant tag.
     */
    private final String tag = "MeasureActivity";
    /**
     * Null on hardware without Bluetooth. initViews checks for null and for an enabled adapter
     * before it starts the BG5 path, so a missing or disabled radio leaves BG5 idle.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private ImageView stepImage1 = null;    //测血糖的Image Button1
    private ImageView stepImage2 = null;    //测血糖的Image Button2
    private ImageView stepImage3 = null;    //测血糖的Image Button3
    private ImageView measureImage = null;    //测血糖的Image
    private TextView measureMsgText = null;    //测血糖的文字提示
    private TextView measureMsg2Text = null;    //测血糖的文字提示2，显示在测试提示的下方
    private RelativeLayout scanButton = null;    //扫码的按钮
    private RelativeLayout uploadButton = null;    //上传的按钮
    private TextView summaryNumber = null;            //上传数量
    private ProgressBar batteryProgress = null;
    private TextView batteryText = null;
    private ImageView chargingImage = null;
    private RelativeLayout batteryLayout = null;
    private TextView scanMsgText = null;    //扫码相关的提示文字
    /**
     * Remaining-strip threshold that initData loads from the "notify_strip" preferences (key
     * "notifyNum", default 5). With GOD strips, a count at or below it but above zero raises the
     * low-strip hint.
     */
    private int stripNotifyNum = 0;
    /**
     * Created in initData and released and nulled in onDestroy. The blood-applied dialog plays it,
     * and the BG5 result rewinds it.
     */
    private MediaPlayer bloodPlayer = null;
    /**
     * Registered in initData and unregistered in onDestroy. The two calls must stay paired, or
     * unregisterReceiver throws for a receiver that was never registered.
     */
    private HeadsetPlugReceiver headsetReceiver;

    /**
     * Each of these dialog fields holds only the latest dialog of its kind. The show helpers call
     * DialogControl.removeDialog on the old value before they assign a new one, so repeated
     * messages replace a dialog instead of stacking copies.
     */
    private Dialog circleProgressDialog = null;
    private Dialog bloodingDialog = null;
    private Dialog bottleInfoDialog = null;
    private MaterialDialog stripDialog = null;
    private MaterialDialog tipDialog;
    private MaterialDialog tryAgainDialog = null;
    private MaterialDialog errorDialog = null;

    /**
     * 0 means no strip is ready (setStepIdle). 1 means a GOD strip is in or a new bottle is needed
     * (setStepStripInserted, setStepSampling with GOD strips, or showReadyState). The scan button
     * refuses to open the scanner for GOD strips while this is 0.
     */
    private int step = 0;

    //Bg1设备管理类
    private BG1Manager bg1Manager = null;
    private BG5Manager bg5Manager = null;
    /**
     * Tells the first BG1 "send code success" apart from later ones. Only the first moves the
     * screen to the strip-inserted step. The flag is reset on plug-out and in onDestroy, so the
     * next session again gets its step change.
     */
    private boolean codeSent = false;
    //试条过期或用完提示对话框
    NewStripExpiredOrZeroDialog expiredDialog;


    //是否正在涂抹血液
    private boolean bloodingFlag = false;

    /**
     * Fetched from the shared NetManager when the views are built.
     */
    private RequestApi requestApi = null;

    /**
     * setIntent makes later getIntent calls return the newest launch intent instead of the one
     * that first created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d("onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
    }


    /**
     * 显示"涂抹血液"对话窗
     */
    private void showBloodingDialog() {
        // Replacing any earlier blood dialog keeps repeated blood-applied messages to one dialog.
        // The sound plays only when the user's result-sound setting is on, and it relies on
        // initData having created bloodPlayer.
        DialogControl.removeDialog(bloodingDialog);
        bloodingDialog = DialogControl.showBloodingDialog(this);
        if (UserSPUtil.getMeasureResultSound(MeasureActivity.this)) {
            bloodPlayer.start();
        }
    }

    /**
     * Show strip changed dialog.
     */
    private void showStripChangedDialog() {

        // The two strip-change flags are checked on their own, so both dialogs can appear. The
        // first listener captures its dialog in a local so it still dismisses the right one after
        // the second block reassigns tipDialog. Each flag is cleared only when OK is pressed, so
        // the notice shows again on the next visit until it is acknowledged.
        if (MyApplication.isStripChangedToGdh) {
            tipDialog = new MaterialDialog(this);
            final MaterialDialog oneCodeDialog = tipDialog;
            tipDialog.setTitleText(getResources().getString(R.string.changed_strips));
            tipDialog.setMessageText(getResources().getString(R.string.changed_OneCode));
            tipDialog.setCancelable(false);
            tipDialog.addFirstButtonText(getResources().getString(R.string.ok)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            oneCodeDialog.dismiss();
                            MyApplication.isStripChangedToGdh = false;
                        }
                    });
            tipDialog.show();
        }

        if (MyApplication.isStripChangedToGod) {
            tipDialog = new MaterialDialog(this);
            tipDialog.setTitleText(getResources().getString(R.string.changed_strips));
            tipDialog.setMessageText(getResources().getString(R.string.changed_QRCode));
            tipDialog.setCancelable(false);
            tipDialog.addFirstButtonText(getResources().getString(R.string.ok)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This listener reads the tipDialog field at click time, so it
                            // dismisses whatever dialog the field holds then.
                            tipDialog.dismiss();
                            MyApplication.isStripChangedToGod = false;
                        }
                    });
            tipDialog.show();

        }

    }


    /**
     * Remove all dialogs.
     */
    private void removeAllDialogs() {
        // Clears only the progress, bottle-info and blood dialogs. The strip, error and try-again
        // dialogs live in other fields and need their own removal calls.
        DialogControl.removeDialog(circleProgressDialog);
        DialogControl.removeDialog(bottleInfoDialog);
        DialogControl.removeDialog(bloodingDialog);
    }


    /**
     * 接收和处理BG1的Handler.
     */
    private class BG1Handler extends Handler {

        /**
         * Shared step mapper for BG1 messages: 1 gives idle, 2 gives strip inserted, 3 gives
         * sampling, each drawn with BG1 images (pattern 1). Dialogs are cleared first, so any
         * code, even one that matches no case, closes open progress, bottle and blood dialogs.
         */
        private void setStepByCode(int code) {
            removeAllDialogs();
            switch (code) {
                case 1:
                    MeasureActivity.this.setStepIdle(1);
                    break;
                case 2:
                    MeasureActivity.this.setStepStripInserted(1);
                    break;
                case 3:
                    MeasureActivity.this.setStepSampling(1);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on message codes posted by BG1Manager. The log tag in each case names the
            // event. Codes with no case are ignored.
            switch (msg.what) {
                case 1:
                    Logger.d("plug in");
                    MeasureActivity.this.showCircleProgressDialog();
                    break;
                // Plug-out. It clears the running flag and codeSent so the next plug-in starts
                // fresh. The screen returns to idle only when the stored device type is BG1. If
                // the last used meter was BG5, the Bluetooth path restarts so that meter can be
                // picked up instead.
                case 2:
                    Logger.d("plug out");
                    expiredDialog.dismiss();
                    codeSent = false;
                    BG1Manager.setIsBG1Running(false);
                    if (Method.getDeviceType(appContext).equals("BG1")) {
                        setStepByCode(1);
                    }
                    MeasureActivity.this.clearMeasureDialogs();
                    DialogControl.removeMaterialDialog(stripDialog);
                    MeasureDelegate delegate = MeasureDelegate.getInstance(MeasureActivity.this);
                    if (delegate.getLastUsedDeviceType(MeasureActivity.this).equals("BG5")) {
                        MeasureActivity.this.initBg5();
                    }
                    break;
                case 3:
                    Logger.d("plug connecting");
                    break;
                case 4:
                    Logger.d("HANDLER_BG1_GET_IDPS");
                    break;
                case 5:
                    // A BG1 connection releases the BG5 manager so both meters never run at once.
                    Logger.d("HANDLER_BG1_CONNECT_OK");
                    BG1Manager.setIsBG1Running(true);
                    releaseBg5Manager();
                    break;
                case 6:
                    Logger.d("HANDLER_BG1_CONNECT_FAIL" + msg.arg1);
                    setStepByCode(1);
                    break;
                // Strip inserted. GDH strips skip the count and go straight to sampling. For GOD
                // strips, take stripNotifyNum 5: a count of 3 shows the low-strip hint and moves
                // to sampling; 0 shows the "no strips" dialog and leaves the step unchanged; 8, or
                // any count outside 1 to 5, goes to sampling. Any other strip type changes
                // nothing.
                case 7:
                    Logger.d("HANDLER_BG1_STRIP_IN");
                    if ("GDH".equals(StripSPUtil.getStripType(MeasureActivity.this))) {
                        setStepByCode(3);
                    } else if ("GOD".equals(StripSPUtil.getStripType(MeasureActivity.this))) {
                        int stripNum = bg1Manager.mStripManager.getStripNum();

                        LogUtil.logTagged("hss", "stripNum=" + stripNum);

                        //剩余试条数在提醒数量以内时提示
                        if (stripNum <= stripNotifyNum && stripNum > 0) {
                            MeasureActivity.this.showStripNumHint();
                            setStepByCode(3);
                        } else if (stripNum == 0) {
                            showStripDialog(getString(R.string.strip_num_0), true);
                        } else {
                            setStepByCode(3);
                        }
                    }
                    break;
                case 8:
                    Logger.d("HANDLER_BG1_BLOODING");
                    bloodingFlag = true;
                    showBloodingDialog();
                    break;
                // saveData stores the reading under the BG1 tag and returns the record id, which
                // the result screen is opened with. bloodingFlag is cleared so a later strip
                // removal is not treated as an aborted test.
                case 9:
                    Logger.d("HANDLER_BG1_MEASURE_RESULT: 血糖为: " + msg.obj);
                    DialogControl.removeDialog(bloodingDialog);

                    String dataID = bg1Manager.mStripManager.saveData((Integer) msg.obj, "BG1");
                    bloodingFlag = false;
                    //进入结果界面
                    MeasureActionIntentControl.openAutomaticResult(MeasureActivity.this, dataID, "", 10);
                    break;
                // If the strip comes out while blood had been applied but no result arrived, an
                // error dialog is shown. In every case the screen drops back to the strip-inserted
                // step.
                case 10:
                    Logger.d("HANDLER_BG1_STRIP_OUT");
                    if (bloodingFlag) {
                        showErrorDialog(getResources().getString(R.string.bg5_error_code_09));
                    }
                    bloodingFlag = false;
                    setStepByCode(2);
                    break;
                case 11:
                    Logger.d("HANDLER_BG1_MEASURE_ERROR");
                    handleBg1Error(msg.arg1);
                    break;
                case 12:
                    Logger.d("HANDLER_BG1_OTHER");
                    break;
                case 13:
                    Logger.d("HANDLER_BG1_STANDBY");
                    MeasureActivity.this.showToast(R.string.bg1_sleep);
                    BG1Manager.setIsBG1Running(false);
                    MeasureActivity.this.clearMeasureDialogs();
                    DialogControl.removeMaterialDialog(stripDialog);
                    initBg5();
                    setStepByCode(1);
                    break;
                // Opens the QR scanner when the camera is allowed. Otherwise it asks for the
                // camera with request code 1, and onRequestPermissionsResult starts the scanner
                // once that permission is granted.
                case 14:    //扫码
                    if (ContextCompat.checkSelfPermission(MeasureActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(MeasureActivity.this,
                                Manifest.permission.CAMERA);
                        ActivityCompat.requestPermissions(MeasureActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                        break;
                    } else {
                        Intent i = new Intent(appContext, ScanQRcodeActivity.class);
                        startActivityForResult(i, 1);
                    }
                    break;
                // msg.arg1 is used as a string resource id for the reason text. The screen
                // switches to the no-strip state so the scan button is active for a new bottle.
                case 15:
                    MeasureActivity.this.removeAllDialogs();
                    MeasureActivity.this.showReadyState("BG1");
                    showStripDialog(getString(msg.arg1), true);
                    break;

                case 18:
                    MeasureActivity.this.showCircleProgressDialog();
                    break;
                // The bottle-info dialog is built only when the BG1 receiver exists and BG1 is
                // marked running. This handler is passed in so the dialog's replies come back
                // here.
                case 16:
                    Logger.d("HANDLER_BG1_MENU_SCAN");
                    DialogControl.removeDialog(circleProgressDialog);
                    DialogControl.removeDialog(bottleInfoDialog);
                    if (null == bg1Manager.mBG1BroadcastReceiver) {
                        Logger.d("HANDLER_BG1_MENU_SCAN: null");
                    } else {
                        Logger.d("HANDLER_BG1_MENU_SCAN: !=null");
                        if (BG1Manager.isBG1Running()) {
                            bottleInfoDialog = DialogControl.createBottleInfoScanQRResultDialog(MeasureActivity.this,
                                    bg1Manager.mBG1BroadcastReceiver.mBg1StripCallback, this, msg, false);
                            if (bottleInfoDialog != null) {
                                bottleInfoDialog.setCancelable(false);
                            }
                        }
                    }
                    break;
                case 17:
                    DialogControl.removeMaterialDialog(stripDialog);
                    MeasureActivity.this.removeAllDialogs();
                    break;
                // First success after a plug-in advances to strip inserted. Later successes only
                // clear the waiting dialogs.
                case 19:
                    Logger.d("HANDLER_BG1_SEND_CODE_SUCCESS");
                    if (!codeSent) {
                        setStepByCode(2);
                        codeSent = true;
                    } else {
                        MeasureActivity.this.removeAllDialogs();
                    }

                    break;
                case 20:
                    DialogControl.removeDialog(bloodingDialog);
                    removeAllDialogs();
                    break;
                // Both the "no strips left" case and the "bottle expired" case (22) put the screen
                // in the no-strip state before they show the shared expiry dialog. For code 22 the
                // expiry text comes from the "overtime" extra in the message bundle.
                case 21:
                    MeasureActivity.this.removeAllDialogs();
                    MeasureActivity.this.showReadyState("BG1");
                    expiredDialog.show();
                    expiredDialog.showError();
                    break;
                case 22:
                    MeasureActivity.this.removeAllDialogs();
                    MeasureActivity.this.showReadyState("BG1");
                    Bundle bundleData = msg.getData();

                    expiredDialog.show();
                    expiredDialog.showExpired(bundleData.getString("overtime"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps a BG1 error status to toasts and step changes. Statuses 0, 2, 8 and 10 return to idle.
     * Status 1 returns to strip inserted and also shows the out-of-range dialog. Status 4 goes
     * straight to QR scanning. Statuses 12 and 13 are still saved and shown as readings. Unknown
     * statuses are only logged.
     */
    private void handleBg1Error(int status) {
        Logger.d("handleDeviceError: " + status);

        this.removeAllDialogs();

        switch (status) {
            case 0:
                setStepIdle(1);
                showToast(R.string.device_authentication_error_00);
                break;
            case 1:
                setStepStripInserted(1);
                showToast(R.string.device_authentication_error_01);
                showOutOfRangeDialog();
                break;
            case 2:
                setStepIdle(1);
                showToast(R.string.device_authentication_error_02);
                break;
            case 3:
                showToast(R.string.device_authentication_error_03);
                break;
            // Status 4 skips the toast and opens the scanner, asking for the camera first when
            // needed.
            case 4:
                //报了错误4，直接跳扫码！
                Logger.d("报了错误4，直接跳扫码！");
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                    return;
                } else {
                    Intent i = new Intent(appContext, ScanQRcodeActivity.class);
                    startActivityForResult(i, 1);
                }
                break;
            case 5:
                showToast(R.string.device_authentication_error_05_06);
                break;
            case 6:
                showToast(R.string.device_authentication_error_05_06);
                break;
            case 7:
                showToast(R.string.device_authentication_error_07);
                break;
            case 8:
                setStepIdle(1);
                showToast(R.string.device_authentication_error_08);
                break;
            case 9:
                showToast(R.string.device_authentication_error_09);
                break;
            case 10:
                setStepIdle(1);
                showToast(R.string.device_authentication_error_10);
                break;
            case 11:
                showToast(R.string.device_authentication_error_11);
                break;
            // A "too low" status is stored as a reading of 1 and a "too high" status (13) as 799,
            // so both still produce a saved record and open the result screen.
            case 12://测量值过低
                Logger.d("测量值过低");

                setStepIdle(1);
                MeasureActionIntentControl.openAutomaticResult(MeasureActivity.this,
                        bg1Manager.mStripManager.saveData(1, "BG1"),
                        "", 10);
                break;
            case 13://测量值过高
                Logger.d("测量值过高");

                setStepIdle(1);
                MeasureActionIntentControl.openAutomaticResult(MeasureActivity.this,
                        bg1Manager.mStripManager.saveData(799, "BG1"),
                        "", 10);
                break;
            // Shows a dialog with a single button that only dismisses it. The measuring step is
            // left as it was.
            case 401:
                Logger.d("dolby 模式打开");
                final MaterialDialog dialog = new MaterialDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitleText(getString(R.string.bg1_error_dolby_title));
                dialog.setMessageRes(R.string.bg1_error_dolby_message);
                dialog.addSecondButton(getResources().getString(R.string.yes)
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            default:
                Logger.d("default error code: " + status);
                break;
        }

    }

    /**
     * 接收和处理BG5的Handler.
     */
    private class BG5Handler extends Handler {
        /**
         * BG5 version of the step mapper. The same codes 1 to 3 select idle, strip inserted and
         * sampling, but the screen is drawn with BG5 images (pattern 2).
         */
        private void setStepByCode(int code) {
            MeasureActivity.this.removeAllDialogs();
            switch (code) {
                case 1:
                    MeasureActivity.this.setStepIdle(2);
                    break;
                case 2:
                    MeasureActivity.this.setStepStripInserted(2);
                    break;
                case 3:
                    MeasureActivity.this.setStepSampling(2);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on message codes posted by BG5Manager's callback. Codes with no case are
            // ignored.
            switch (msg.what) {
                // Bluetooth disconnect. It hides the battery gauge, removes every measuring dialog
                // and the expiry dialog, returns to idle, and starts the BG1 manager so a
                // plugged-in meter can take over.
                case 1:
                    Logger.d("HANDLER_BG5_DISCONNECT");
                    batteryLayout.setVisibility(View.GONE);
                    DialogControl.removeMaterialDialog(stripDialog);
                    MeasureActivity.this.removeAllDialogs();
                    DialogControl.removeDialog(bloodingDialog);
                    setStepByCode(1);
                    expiredDialog.dismiss();
                    MeasureActivity.this.initBg1();
                    break;
                // BG5 strip inserted. BG1 is marked not running and its manager is released,
                // keeping only the Bluetooth meter active.
                case 2:
                    BG1Manager.setIsBG1Running(false);
                    setStepByCode(2);
                    MeasureActivity.this.releaseBg1Manager();
                    break;
                // Same remaining-strip logic as BG1, reading the count from the BG5 strip manager.
                // Example with a threshold of 5: a count of 2 shows the hint and moves to
                // sampling, and 0 blocks with the "no strips" dialog.
                case 3:
                    if ("GDH".equals(StripSPUtil.getStripType(MeasureActivity.this))) {
                        setStepByCode(3);
                    } else if ("GOD".equals(StripSPUtil.getStripType(MeasureActivity.this))) {
                        int stripNum = bg5Manager.mStripManager.getStripNum();
                        if (stripNum <= stripNotifyNum && stripNum > 0) {
                            MeasureActivity.this.showStripNumHint();
                            setStepByCode(3);
                        } else if (stripNum == 0) {
                            LogUtil.logTagged("hss", "测量试条数为stripNum==" + stripNum);
                            showStripDialog(getString(R.string.strip_num_0), true);
                        } else {
                            setStepByCode(3);
                        }
                    }
                    break;
                case 5:
                    showBloodingDialog();
                    break;
                case 4:
                    DialogControl.removeDialog(bloodingDialog);
                    setStepByCode(2);
                    break;
                // If the blood sound is still playing when the reading arrives, it is stopped and
                // rewound so the next test plays it from the start. The reading is then saved
                // under the BG5 tag and the result screen opens with the returned id.
                case 6:
                    DialogControl.removeDialog(bloodingDialog);
                    // The sound is paused and rewound only if it is still playing when the
                    // result arrives.
                    if (null != bloodPlayer && bloodPlayer.isPlaying()) {
                        bloodPlayer.pause();
                        bloodPlayer.seekTo(0);
                    }
                    //启动结果展示界面
                    MeasureActionIntentControl.openAutomaticResult(MeasureActivity.this,
                            bg5Manager.mStripManager.saveData((Integer) msg.obj, "BG5"),
                            "", 10);
                    break;
                // Status 112 is ignored here and raises no dialog. Every other status goes to
                // handleBg5Error.
                case 7:
                    if (msg.arg1 != 112) {
                        handleBg5Error(msg.arg1);
                    }
                    break;
                // Upload is enabled only when other users' stored readings exist. With none, the
                // button turns grey and stops taking clicks.
                case 8:
                    if (MeasureDelegate.getInstance(appContext).getBGHistoryOfOtherUsers(appContext).size() == 0) {
                        uploadButton.setBackgroundResource(R.drawable.bg_gary_btn);
                        uploadButton.setClickable(false);
                    } else {
                        uploadButton.setBackgroundResource(R.drawable.bg_green_btn);
                        uploadButton.setClickable(true);
                    }
                    break;
                case 9:
                    DialogControl.removeMaterialDialog(stripDialog);
                    MeasureActivity.this.removeAllDialogs();
                    break;
                case 10:
                    if (ContextCompat.checkSelfPermission(MeasureActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(MeasureActivity.this,
                                Manifest.permission.CAMERA);
                        ActivityCompat.requestPermissions(MeasureActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                        break;
                    } else {
                        Intent i = new Intent(appContext, ScanQRcodeActivity.class);
                        startActivityForResult(i, 1);
                    }
                    break;
                // getString throws when msg.arg1 is not a valid string resource. The catch logs
                // that failure instead of letting the activity crash, and the no-strip state set
                // just before it stays in place.
                case 11:
                    MeasureActivity.this.showReadyState("BG5");
                    try {
                        showStripDialog(getString(msg.arg1), true);
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
                    break;
                // msg.arg1 is the count of offline readings. It is shown and upload is enabled.
                // onResume hides the count again.
                case 12:
                    Logger.d("显示离线数据数量");
                    summaryNumber.setText("" + msg.arg1);
                    summaryNumber.setVisibility(View.VISIBLE);
                    uploadButton.setBackgroundResource(R.drawable.bg_green_btn);
                    uploadButton.setClickable(true);
                    break;

                // Replies from this bottle dialog go to the shared handler field rather than to
                // this BG5Handler.
                case 13:
                    Logger.d("HANDLER_BG5_MENU_SCAN");
                    DialogControl.removeDialog(bottleInfoDialog);
                    DialogControl.removeDialog(circleProgressDialog);
                    bottleInfoDialog = DialogControl.createBottleInfoScanQRResultDialog(MeasureActivity.this,
                            BG5Manager.mBg5Callback.mBg5StripCallback, handler, msg, false);
                    break;
                // Battery updates pass the raw value to updateBattery, which decodes charging and
                // percentage.
                case 15:
                    Logger.d("BG5Callback.HANDLER_BATTERY_SHOW");
                    updateBattery(msg.arg1);
                    break;
                case 18:
                    MeasureActivity.this.showReadyState("BG5");
                    expiredDialog.show();
                    expiredDialog.showError();
                    break;
                case 19:
                    MeasureActivity.this.showReadyState("BG5");
                    Bundle bundleData = msg.getData();
                    expiredDialog.show();
                    expiredDialog.showExpired(bundleData.getString("overtime"));
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 接收状态和处理错误.
     *
     * @param status
     */
    private void handleBg5Error(int status) {
        // Each known BG5 status replaces the error dialog with its own message. Statuses 0 and 8
        // also return to idle, and status 1 to strip inserted. Status 4 is only logged, and
        // unknown statuses are only logged.
        switch (status) {
            case 0:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_00));
                setStepIdle(2);
                break;
            case 1:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_01));
                setStepStripInserted(2);
                break;
            case 2:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_02));
                break;
            case 3:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_03));
                break;
            case 4:
                Logger.d("BG5 错误4.");
                break;
            case 5:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_05_06));
                break;
            case 6:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_05_06));
                break;
            case 7:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_07));
                Logger.d("BG5 Test strip coding error.");
                break;
            case 8:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_08));
                setStepIdle(2);
                break;
            case 10:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_10));
                break;
            case 11:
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
            case 400:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_400));
                break;
            case 112:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_112));
                break;
            case 18:
                showErrorDialog("Unplug the charging cable before read the history data");
                break;

            case 19:
                showErrorDialog("Charging line is inserted");
                break;
            case 20:
                showErrorDialog("Charging line pull out");
                break;
            case 21:
                showErrorDialog("The bluetooth module failure");
                break;
            default:
                Logger.d("other error" + status);
                break;
        }

    }

    /**
     * Removing the old error dialog first means a run of errors leaves only the latest message on
     * screen.
     */
    public void showErrorDialog(String content) {
        DialogControl.removeMaterialDialog(errorDialog);
        errorDialog = DialogControl.creatErrorDialog(this, content);
    }


    /**
     * 初始化BG1的Handler.
     */
    private void initBg1() {
        // A fresh handler is made on each call and handed to BG1Manager.getInstance together with
        // the current manager. The returned manager replaces the field, so later messages reach
        // the new handler.
        BG1Handler bg1Handler = new BG1Handler();
        bg1Manager = BG1Manager.getInstance(this, bg1Manager, bg1Handler);
    }

    /**
     * 初始化BG5的Handler.
     */
    private void initBg5() {
        // alertTextId stays -1 only when the needed permission is already granted. From API 31
        // that permission is BLUETOOTH_SCAN; before that it is ACCESS_FINE_LOCATION, which
        // Bluetooth scanning requires on those versions. If it is missing, an explanation dialog
        // appears: OK requests the nearby permissions and Cancel just closes it. Otherwise the
        // manager starts at once.
        Logger.d("init bg5");
        int alertTextId = -1;
        // 检查蓝牙扫描或定位权限
        if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                alertTextId = R.string.ble_permision_message;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                alertTextId = R.string.location_permision_message;
            }
        }

        if (alertTextId != -1) {
            AlertDialog.Builder innerBuilder = new AlertDialog.Builder(this);
            innerBuilder
                    .setNegativeButton(R.string.Cancel, (dialog, which) -> dismissDialog(dialog, which))
                    .setTitle(R.string.warning)
                    .setMessage(alertTextId);
            innerBuilder.setPositiveButton(R.string.ok, (dialog, which) -> dismissAndRequestPermissions(dialog, which));
            innerBuilder.show();

        } else {
            startBg5Manager();
        }
    }

    /**
     * permissionToastShown is reset before each request. In onAllow it lets at most one callback
     * start the BG5 manager, and only once all nearby permissions are granted or the callback
     * reports "all". Refusal or "don't ask again" shows a permission tip instead.
     */
    private void requestBlePermissions() {
        permissionToastShown = false;
        PermissionUtil.requestPermissions(this, BasePermission.getNearbyPermissions(), new PermissionUtil.OnGrantResultListener() {
            @Override
            public void onNoAsk(String permissionName) {
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, " +
                        "permissionName:" + permissionName + "，onRequestNoAsk");
                showPermissionTip(permissionName);
            }

            @Override
            public void onRefuse(String permissionName) {
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, " +
                        "permissionName:" + permissionName + "，onRequestRefuse");
                showPermissionTip(permissionName);
            }

            @Override
            public void onAllow(String permissionName) {
                boolean isGranted = PermissionUtil.hasPermissions(MeasureActivity.this, BasePermission.getNearbyPermissions());
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, " +
                        "permissionName:" + permissionName + "，isGranted：" + isGranted);

                if (!permissionToastShown) {
                    if (isGranted || "all".equals(permissionName)) {
                        permissionToastShown = true;
                        startBg5Manager();
                    }
                }

            }
        });
    }

    /**
     * The manager gets the application context rather than the activity, along with the previous
     * manager and a new handler whose messages drive the BG5 cases above.
     */
    private void startBg5Manager() {
        BG5Handler bg5Handler = new BG5Handler();
        bg5Manager = BG5Manager.getInstance(this.getApplication(), bg5Manager, bg5Handler, true, 0);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Closes the explanation dialog before the system permission prompt is requested.
     */
    private void dismissAndRequestPermissions(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestBlePermissions();
    }


    /**
     * Init views.
     */
    @Override
    public void initViews() {
        // Builds the views, then adjusts them for the strip type and language. GDH strips show the
        // "no need to scan" text, smaller in four languages; GOD strips show the "scan new bottle"
        // text. French shrinks the button labels.
        setContentView(R.layout.activity_measure);
        findViewById(R.id.back_rel).setOnClickListener(this);
        findViewById(R.id.manualinput_rel).setOnClickListener(this);

        AnalysisUtils.getInstance().logEvent("MeasurementPage");

        stepImage1 = (ImageView) findViewById(R.id.bg_1);
        stepImage2 = (ImageView) findViewById(R.id.bg_2);
        stepImage3 = (ImageView) findViewById(R.id.bg_3);
        measureImage = (ImageView) findViewById(R.id.measure_img);
        measureMsgText = (TextView) findViewById(R.id.measure_msg_txt);
        measureMsg2Text = (TextView) findViewById(R.id.measure_msg_2_txt);
        measureMsg2Text.setVisibility(View.GONE);
        scanButton = (RelativeLayout) findViewById(R.id.scan_rel);
        uploadButton = (RelativeLayout) findViewById(R.id.upload_rel);
        summaryNumber = (TextView) findViewById(R.id.summary_number);
        batteryProgress = (ProgressBar) findViewById(R.id.showbattery);
        batteryText = (TextView) findViewById(R.id.test1);
        batteryLayout = (RelativeLayout) findViewById(R.id.showbattery_layout);
        chargingImage = (ImageView) findViewById(R.id.charging_view);
        scanMsgText = (TextView) findViewById(R.id.scan_msg);
        if (StripSPUtil.getStripType(this).equals("GDH")) {
            if (Locale.getDefault().getLanguage().equals("hr")
                    || Locale.getDefault().getLanguage().equals("de")
                    || Locale.getDefault().getLanguage().equals("it")
                    || Locale.getDefault().getLanguage().equals("es")) {
                scanMsgText.setTextSize(7.0f);
            }
            scanMsgText.setText(this.getResources().getString(R.string.no_need_scan));
        } else if (StripSPUtil.getStripType(this).equals("GOD")) {
            scanMsgText.setText(this.getResources().getString(R.string.scan_new_bottle));
        }
        if ("fr".equals(Locale.getDefault().getLanguage())) {
            ((TextView) findViewById(R.id.scan_txt)).setTextSize(16.0f);
            ((TextView) findViewById(R.id.upload_txt)).setTextSize(16.0f);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) batteryLayout.getLayoutParams();
        // The battery gauge's left margin is one 3.3rd of the design screen height. If that height
        // were 1920, the margin would be 1920 / 3.3 = 581.8, truncated to 581.
        params.leftMargin = (int) (MyApplication.designScreenHeight / 3.3f);
        batteryLayout.setLayoutParams(params);

        batteryLayout.setVisibility(View.GONE);

        MeasureDelegate delegate = MeasureDelegate.getInstance(MeasureActivity.this);

        final String deviceType = delegate.getLastUsedDeviceType(this);
        // The last used meter decides the images and which manager starts. BG1 starts at once. BG5
        // starts only when a Bluetooth adapter exists and is enabled. Any other value shows BG5
        // images but starts no manager.
        switch (deviceType) {
            case "BG1":
                stepImage1.setImageResource(R.drawable.bg1_1_1);
                measureImage.setImageResource(R.drawable.bg1_measure_img1);
                initBg1();
                break;
            case "BG5":
                stepImage1.setImageResource(R.drawable.bg5_1_1);
                measureImage.setImageResource(R.drawable.bg5_measure_img1);
                if (mBluetoothAdapter != null) {
                    if (mBluetoothAdapter.isEnabled()) {
                        initBg5();
                    }
                }
                break;
            default:
                stepImage1.setImageResource(R.drawable.bg5_1_1);
                measureImage.setImageResource(R.drawable.bg5_measure_img1);
                break;
        }

        applyTypeface(MyApplication.regularTypeface, measureMsgText);
        scanButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        // Upload starts disabled. initData and onResume enable it when other users' readings
        // exist.
        uploadButton.setClickable(false);

        requestApi = NetManager.getInstance().getRequestApi();

    }

    @Override
    public void initData() {
        Logger.d("logic");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);                //保持常亮

        Method.getDeviceType(this);

        SharedPreferences sp = getSharedPreferences("notify_strip", Context.MODE_PRIVATE);
        stripNotifyNum = sp.getInt("notifyNum", 5);

        bloodPlayer = MediaPlayer.create(appContext, R.raw.blood);
        MeasureDelegate delegate = MeasureDelegate.getInstance(appContext);
        if (delegate.getBGHistoryOfOtherUsers(appContext).size() > 0) {
            uploadButton.setBackgroundResource(R.drawable.bg_green_btn);
            uploadButton.setClickable(true);
        }

        registerHeadsetReceiver();
        if (!Method.getCountryCode(this).equals("US")) {
            if (MyApplication.isStripChangedToGdh || MyApplication.isStripChangedToGod) {
                showStripChangedDialog();
            }
        }

        expiredDialog = new NewStripExpiredOrZeroDialog(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("二维码扫描结果:resultCode：" + resultCode);
        // Request 1 with result 1 is a successful QR scan. The code text in the "zxingText" extra
        // goes to the strip manager of the running meter: BG1 when it is marked running, otherwise
        // BG5 when that is the device type. Otherwise only dialogs are cleared. The progress
        // dialog stays up while the code is being handled.
        if (requestCode == 1 && resultCode == 1) {    //二维码扫描结果
            showCircleProgressDialog();
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("zxingText");
            Logger.d("二维码扫描结果：" + scanResult);

            try {
                if (BG1Manager.isBG1Running()) {
                    bg1Manager.mStripManager.handleStripCode(scanResult);
                } else {
                    if (Method.getDeviceType(this).equals("BG5")) {
                        bg5Manager.mStripManager.handleStripCode(scanResult);
                    } else {
                        removeAllDialogs();
                    }
                }
            } catch (Exception e) {
                LogUtil.logTagged("MeasureActivity", e.getMessage());
                e.printStackTrace();
            }
            // StripManager.wrong is a static flag. When it is set after handling, it is cleared
            // and the progress dialog is closed, so the next scan starts without that flag.
            if (StripManager.wrong) {
                StripManager.wrong = false;
                if (null != circleProgressDialog) {
                    if (circleProgressDialog.isShowing()) {
                        circleProgressDialog.dismiss();
                        circleProgressDialog = null;
                    }
                }
            }
        } else if (requestCode == 1 && resultCode == 2) {
            handler.sendEmptyMessage(300);
        } else {
            removeAllDialogs();
        }
    }

    /**
     * Handle message.
     *
     * @param what    the what
     * @param arg1    the arg 1
     * @param arg2    the arg 2
     * @param obj     the obj
     * @param message the message
     */
    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj, Message message) {
        // Handles messages sent to the shared handler. Message 2 posts 301, which brings back the
        // progress dialog, and closes the try-again dialog. Message 300 clears the measuring
        // dialogs. Message 100 shows the low-strip hint.
        switch (message.what) {
            case 2:
                Logger.d("HANDLER_DIALOG_TRY_AGAIN_CONNECTION");
                handler.sendEmptyMessage(301);
                DialogControl.removeMaterialDialog(tryAgainDialog);
                break;
            case 300:
                DialogControl.removeDialog(bloodingDialog);
                removeAllDialogs();
                break;
            case 301:
                showCircleProgressDialog();
                break;
            case 100:
                showStripNumHint();
                break;
            default:
                break;
        }
    }

    /**
     * onClick
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {

        // Back closes the screen. Manual input and upload open their screens. Scan is rejected for
        // GDH strips. For GOD strips it needs step to be nonzero, and then opens the scanner,
        // asking for the camera first when needed.
        switch (v.getId()) {
            case R.id.back_rel:
                finish();
                break;
            case R.id.manualinput_rel:
                AnalysisUtils.getInstance().logEvent("Measurement_InputButton");
                Intent intent = new Intent(appContext, ManualInputActivity.class);
                startActivity(intent);
                break;
            case R.id.scan_rel:
                AnalysisUtils.getInstance().logEvent("Measurement_ScanButton");
                if ("GDH".equals(StripSPUtil.getStripType(this))) {
                    MeasureActivity.this.showToast(R.string.no_need_scan);
                } else if ("GOD".equals(StripSPUtil.getStripType(this))) {
                    if (step == 0) {        // 没有设备可用
                        showToast(R.string.no_device_is_available);
                    } else {
                        if (ContextCompat.checkSelfPermission(MeasureActivity.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.shouldShowRequestPermissionRationale(MeasureActivity.this,
                                    Manifest.permission.CAMERA);
                            ActivityCompat.requestPermissions(MeasureActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    1);
                            break;
                        } else {
                            Intent i = new Intent(appContext, ScanQRcodeActivity.class);
                            startActivityForResult(i, 1);
                        }
                    }
                }
                break;

            case R.id.upload_rel:
                AnalysisUtils.getInstance().logEvent("Measurement_UploadButton");
                Intent intent1 = new Intent(appContext, UploadActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Show out of range dialog.
     */
    private void showOutOfRangeDialog() {
        // tipDialog is shared with the strip-change notice, so this dialog replaces whatever that
        // field held. dismissOutOfRangeDialog closes the field's current dialog.
        tipDialog = new MaterialDialog(this);
        tipDialog.setMessageText(getString(R.string.content_outofrange));
        tipDialog.setTitleText(getString(R.string.title_outofrange));
        tipDialog.setMessageTextSize(15);
        tipDialog.addFirstButtonText(this.getResources().getString(R.string.ok)
                , this::dismissOutOfRangeDialog);
        tipDialog.show();
    }

    /**
     * Dismiss out of range dialog.
     *
     * @param v the v
     */
    private void dismissOutOfRangeDialog(View v) {
        tipDialog.dismiss();
    }

    /**
     * 注册耳机监听.
     */
    private void registerHeadsetReceiver() {
        // From API 33 the flag-taking overload is used with RECEIVER_EXPORTED, the level where
        // that constant exists. Older versions use the plain overload.
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Perform the registration
            registerReceiver(headsetReceiver, filter,Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(headsetReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.d("onDestroy");
        super.onDestroy();
        codeSent = false;
        unregisterReceiver(headsetReceiver);
        removeAllDialogs();
        DialogControl.removeDialog(bloodingDialog);
        releaseBg1Manager();
        releaseBg5Manager();
        if (bloodPlayer != null) {
            bloodPlayer.release();
            bloodPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        Logger.d("onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Logger.d("onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.d("onResume");
        super.onResume();
        summaryNumber.setVisibility(View.GONE);
        //更新"上传"按钮的状态
        MeasureDelegate delegate = MeasureDelegate.getInstance(appContext);
        if (delegate.getBGHistoryOfOtherUsers(appContext).size() == 0) {
            uploadButton.setBackgroundResource(R.drawable.bg_gary_btn);
            uploadButton.setClickable(false);
        } else {
            uploadButton.setBackgroundResource(R.drawable.bg_green_btn);
            uploadButton.setClickable(true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Logger.d("onSaveInstanceState");

        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Release bg 1 manager.
     */
    private void releaseBg1Manager() {
        // The field is nulled after destroy, so a second release does nothing and the next
        // getInstance call receives null.
        if (bg1Manager != null) {
            bg1Manager.destroy();
            bg1Manager = null;
        }
    }

    /**
     * Release bg 5 manager.
     */
    private void releaseBg5Manager() {
        if (bg5Manager != null) {
            bg5Manager.destroy();
            bg5Manager = null;
        }
    }

    /**
     * Clear measure dialogs.
     */
    private void clearMeasureDialogs() {
        // Widens removeAllDialogs to also close the try-again dialog, for plug-out and standby
        // where the session ends.
        this.removeAllDialogs();
        DialogControl.removeDialog(bloodingDialog);
        DialogControl.removeMaterialDialog(tryAgainDialog);
    }

    /**
     * On request permissions result.
     *
     * @param requestCode  the request code
     * @param permissions  the permissions
     * @param grantResults the grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions
            , int[] grantResults) {
        // Returns when the permissions array is empty, since only the first entry is checked after
        // that. Code 6 (audio) starts BG1 when granted and otherwise explains with a toast. Code 1
        // (camera) opens the scanner only when granted; a refusal does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            return;
        }
        if (requestCode == 6) {
            if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initBg1();
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.permission_record_audio),
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 1) {
            if (permissions[0].equals(Manifest.permission.CAMERA)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(appContext, ScanQRcodeActivity.class);
                startActivityForResult(i, 1);
            }
        }
    }

    /**
     * 步骤0，没有插入试纸，等待插入试纸.
     *
     * @param measurePattern 1:使用血糖仪1；2：使用血糖仪5
     */
    private void setStepIdle(int measurePattern) {
        // Resets step to 0, shows the "insert strip" text and draws every step image as not
        // reached, in the BG1 set for pattern 1 and the BG5 set for any other value.
        Logger.d("setStep0");
        measureMsgText.setText(R.string.bg_msg1);
        measureMsg2Text.setVisibility(View.GONE);
        scanButton.setBackgroundResource(R.drawable.garybtn_left);
        scanButton.setClickable(true);
        step = 0;
        if (measurePattern == 1) {    //使用血糖仪1
            stepImage1.setImageResource(R.drawable.bg1_1_1);
            stepImage2.setImageResource(R.drawable.bg1_2_0);
            stepImage3.setImageResource(R.drawable.bg1_3_0);
            measureImage.setImageResource(R.drawable.bg1_measure_img1);
        } else {    //使用血糖仪5
            stepImage1.setImageResource(R.drawable.bg5_1_1);
            stepImage2.setImageResource(R.drawable.bg5_2_0);
            stepImage3.setImageResource(R.drawable.bg5_3_0);
            measureImage.setImageResource(R.drawable.bg5_measure_img1);
        }


    }


    /**
     * 步骤为"插入试纸后的状态"
     *
     * @param measurePattern 测试模式，如果measurePattern==1，测试模式为血糖仪1，设置图片的时候要设置血糖仪1的测试图片
     */
    private void setStepStripInserted(int measurePattern) {
        // Removes the waiting dialogs and shows the second prompt line. step becomes 1 only for
        // GOD strips; with GDH it keeps its previous value. The main image uses the green GOD
        // artwork or the blue variant for other types.
        Logger.d("setStep1");
        DialogControl.removeDialog(bloodingDialog);
        this.removeAllDialogs();

        measureMsgText.setText(R.string.bg_msg2);
        measureMsg2Text.setVisibility(View.VISIBLE);
        if ("GDH".equals(StripSPUtil.getStripType(this))) {
            scanButton.setBackgroundResource(R.drawable.garybtn_left);
            scanButton.setClickable(true);
        } else if ("GOD".equals(StripSPUtil.getStripType(this))) {
            scanButton.setBackgroundResource(R.drawable.greenbtn_left);
            scanButton.setClickable(true);
            step = 1;
        }


        if (measurePattern == 1) {    //使用血糖仪1
            stepImage1.setImageResource(R.drawable.bg1_1_2);
            stepImage2.setImageResource(R.drawable.bg1_2_1);
            stepImage3.setImageResource(R.drawable.bg1_3_0);
            if (StripSPUtil.getStripType(this).equals("GOD")) {
                measureImage.setImageResource(R.drawable.bg1_measure_img2);
            } else {
                measureImage.setImageResource(R.drawable.bg1_measure_img2_blue);
            }
        } else {    //使用血糖仪5
            stepImage1.setImageResource(R.drawable.bg5_1_2);
            stepImage2.setImageResource(R.drawable.bg5_2_1);
            stepImage3.setImageResource(R.drawable.bg5_3_0);
            if (StripSPUtil.getStripType(this).equals("GOD")) {
                measureImage.setImageResource(R.drawable.bg5_measure_img2);
            } else {
                measureImage.setImageResource(R.drawable.bg5_measure_img2_blue);
            }
        }


    }


    /**
     * 测试中.
     *
     * @param measurePattern 1测试模式1，2测试模式5
     */
    private void setStepSampling(int measurePattern) {
        // Marks steps one and two done and step three current. As in setStepStripInserted, only
        // GOD strips set step to 1, and the image colour follows the strip type.
        Logger.d("setStep2");
        measureMsgText.setText(R.string.bg_msg3);
        measureMsg2Text.setVisibility(View.GONE);
        if ("GDH".equals(StripSPUtil.getStripType(this))) {
            scanButton.setBackgroundResource(R.drawable.garybtn_left);
            scanButton.setClickable(true);
        } else if ("GOD".equals(StripSPUtil.getStripType(this))) {
            scanButton.setBackgroundResource(R.drawable.greenbtn_left);
            scanButton.setClickable(true);
            step = 1;
        }


        if (measurePattern == 1) {    //使用血糖仪1
            stepImage1.setImageResource(R.drawable.bg1_1_2);
            stepImage2.setImageResource(R.drawable.bg1_2_2);
            stepImage3.setImageResource(R.drawable.bg1_3_1);
            if (StripSPUtil.getStripType(this).equals("GOD")) {
                measureImage.setImageResource(R.drawable.bg1_measure_img3);
            } else {
                measureImage.setImageResource(R.drawable.bg1_measure_img3_blue);
            }
        } else {    //使用血糖仪5
            stepImage1.setImageResource(R.drawable.bg5_1_2);
            stepImage2.setImageResource(R.drawable.bg5_2_2);
            stepImage3.setImageResource(R.drawable.bg5_3_1);
            if (StripSPUtil.getStripType(this).equals("GOD")) {
                measureImage.setImageResource(R.drawable.bg5_measure_img3);
            } else {
                measureImage.setImageResource(R.drawable.bg5_measure_img3_blue);
            }
        }

    }


    /**
     * 显示无可用试条的状态.
     *
     * @param bg the bg
     */
    private void showReadyState(String bg) {
        // Shown when there are no usable strips. The text depends on the supported strip type: 0
        // gives the GOD text, 2 the general text, and 1 or any other value leaves the text
        // unchanged. The scan button is always turned green and step set to 1 so a new bottle can
        // be scanned.
        if (bg.equals("BG1")) {
            stepImage1.setImageResource(R.drawable.bg1_1_2);
        } else if (bg.equals("BG5")) {
            stepImage1.setImageResource(R.drawable.bg5_1_2);
        }

        measureMsg2Text.setVisibility(View.GONE);
        switch (StripSPUtil.getSupportStripType(this)) {
            case 1:
                break;
            case 0:
                measureMsgText.setText(R.string.no_strip_txt_god);
                break;
            case 2:
                measureMsgText.setText(R.string.no_strip_txt);
                break;
            default:
                break;
        }

        measureImage.setImageResource(R.drawable.nostrip);
        scanButton.setBackgroundResource(R.drawable.greenbtn_left);
        scanButton.setClickable(true);
        step = 1;
    }

    /**
     * Show strip dialog.
     *
     * @param reason the reason
     * @param isGray the is gray
     */
    private void showStripDialog(String reason, boolean isGray) {
        // Replaces any earlier strip dialog. isGray is true for blocking reasons such as no strips
        // and false for the low-strip hint.
        DialogControl.removeMaterialDialog(stripDialog);
        stripDialog = DialogControl.getInstance(this)
                .createStripMaterialDialog(this
                        , reason
                        , isGray);
    }

    /**
     * HeadsetPlugReceiver.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        /**
         * @param context The Context in which the receiver is running.
         * @param intent  The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to broadcasts carrying a "state" extra. State 1, plugged in, starts BG1
            // when audio recording is allowed, or requests it with code 6 so
            // onRequestPermissionsResult can start BG1 later. State 0 and other values do nothing.
            if (intent.hasExtra("state")) {
                Log.d("zw", "耳机拔出");
                if (intent.getIntExtra("state", 0) == 0) {

                } else if (intent.getIntExtra("state", 0) == 1) {
                    Log.d("zw", "耳机插入");
                    if (ContextCompat.checkSelfPermission(MeasureActivity.this
                            , Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(MeasureActivity.this,
                                Manifest.permission.RECORD_AUDIO);
                        ActivityCompat.requestPermissions(MeasureActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                6);
                        return;
                    } else {
                        initBg1();
                    }
                }
            }
        }
    }

    /**
     * 显示圆形progress对话窗.
     */
    private void showCircleProgressDialog() {
        // Replaces any earlier progress dialog so only one spinner is shown.
        DialogControl.removeDialog(circleProgressDialog);
        circleProgressDialog = DialogControl.createCircleProgressDialog(this);
    }

    /**
     * 更新电池电量.
     *
     * @param batteryVolume : 电池电量百分比.
     */
    private void updateBattery(int batteryVolume) {
        // 255 means charging: the gauge is shown with the charging icon and zero progress. Values
        // 1 to 254 show as a percentage, coloured red up to 10, orange from 11 to 30 and green
        // above 30; for example 25 is orange and 31 is green. Zero and negative values leave the
        // gauge unchanged.
        if (batteryVolume == 255) {    //正在充电
            batteryLayout.setVisibility(View.VISIBLE);
            chargingImage.setVisibility(View.VISIBLE);
            batteryText.setText(R.string.charging);
            batteryProgress.setProgress(0);
        } else if (batteryVolume > 0 && batteryVolume != 255) {    //电池电量
            int progressColor = -1;
            batteryLayout.setVisibility(View.VISIBLE);
            batteryText.setText(batteryVolume + "%");
            batteryProgress.setProgress(batteryVolume);
            if (batteryVolume <= 10) {        //电池电量不超过10%时
                progressColor = ContextCompat.getColor(this, R.color.battery_red);
            } else if (batteryVolume > 10 && batteryVolume <= 30) {        //电池电量在10%~30%之间
                progressColor = ContextCompat.getColor(this, R.color.battery_orange);
            } else if (batteryVolume > 30) {        //电池电量大于30%
                progressColor = ContextCompat.getColor(this, R.color.battery_green);
            }
            batteryText.setTextColor(progressColor);
            DrawableCompat.setTint(
                    batteryProgress.getProgressDrawable(), progressColor);
        }
    }

    /**
     * 显示剩余试条数量提示.
     */
    private void showStripNumHint() {
        // The hint needs the reminder switch ("notifyStatus", default 1 meaning on) and a
        // threshold between 1 and 10. For example a threshold of 5 shows the hint, while 0 or 12
        // shows nothing.
        SharedPreferences stripSP = getSharedPreferences("notify_strip", Context.MODE_PRIVATE);
        int sw = stripSP.getInt("notifyStatus", 1);
        if (sw == 1) {        //判断试条提醒的开关状态
            if (stripNotifyNum >= 1 && stripNotifyNum <= 10) {    //提醒数量为1-10时才提醒
                showStripDialog(DialogControl.getStripHint(appContext, stripNotifyNum), false);
            }
        }
    }
}
