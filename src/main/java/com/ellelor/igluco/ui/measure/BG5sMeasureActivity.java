/*
 * Runs the measurement screen for a Bluetooth blood glucose meter. On each resume it checks the
 * scan permission (BLUETOOTH_SCAN from API 31, fine location below that), then checks that
 * Bluetooth is on, then starts a BG5SManager that posts numbered Messages to BG5SHandler. The
 * handler keeps measureState, isCharging and isMeasuring and switches the screen between the
 * searching, waiting-for-strip, strip-in and charging views. Results are saved through the manager
 * and opened in AutomaticResultActivity. isResultExit keeps the connection open while that screen
 * or a permission screen is in front, and a firmware-update path runs through dialogs before
 * FirmwareUpgradeActivity.
 */
package com.ellelor.igluco.ui.measure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.ui.history.AutomaticResultActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.measure.manual.ManualInputActivity;
import com.ellelor.igluco.ui.settings.upgrade.FirmwareUpgradeActivity;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.BG5SCallback;
import com.ellelor.igluco.utils.bgManager.BG5SManager;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import brivaza.androidBg.start.R;

/**
 * The screen has one manager at a time: startManager replaces bg5Manager, and stopManager destroys
 * it and clears the field, so the activity never holds two live connections.
 */
public class BG5sMeasureActivity extends BasicActivity {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so every manager callback touches views on the UI thread.
     */
    private final BG5SHandler bg5sHandler = new BG5SHandler();

    private TextView measureMsgText, measureMsg2Text;
    private ImageView measureImage;
    private ImageView bg1Image, bg2Image, bg3Image;

    private ProgressBar batteryProgress = null;
    private TextView batteryText = null;
    private ImageView chargingImage = null;
    /**
     * Last level sent by message 1. updateBattery treats 255 as charging and ignores 0 or less.
     * onUpdateConfirm treats 1 to 29 as too low to upgrade.
     */
    private int batteryLevel;

    private RelativeLayout batteryLayout = null;

    private RelativeLayout scanLayout = null;
    private RelativeLayout uploadLayout = null;
    private TextView summaryNumberText = null;

    private BG5SManager bg5Manager = null;

    // Set when leaving for a result or permission screen, so the connection is kept
    private boolean isResultExit = false;

    /**
     * Assigned in initData so that other screens can reach the current measurement screen.
     */
    public static BG5sMeasureActivity instance;

    private Dialog bloodingDialog = null;

    private MaterialDialog errorDialog = null;

    private MediaPlayer mediaPlayer = null;

    private TextView scanMsgText, uploadText;


    private boolean isCharging = false;

    private String TAG = "BG5sMeasureActivity";
    private String deviceId = "";

    private String hardwareVersion = "";
    private String lastVersion = "";
    private String modelNumber = "";

    //0没有sdk回调，1是等待试纸，2插入试纸
    private int measureState = 0;

    /**
     * Filled in initData, sorted most recently used first, and handed to the manager on every
     * startManager call.
     */
    private ArrayList<Data_TB_DeviceBG5S> dataList = new ArrayList<>();

    private BroadcastReceiver stateReceiver;

    /**
     * Null on hardware without Bluetooth; checkBluetoothAndStart treats null the same as switched
     * off.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private MaterialDialog bluetoothDialog;

    //设备是不是在测量的页面
    private boolean isMeasuring = false;

    private Dialog pendingDialog = null;

    private ActivityResultLauncher<Intent> enableBluetoothLauncher;


    /**
     * The layout must be set before initViews2, because that method looks up every view by id.
     */
    @Override
    public void initViews() {

        setContentView(R.layout.activity_measure_bg5s);

        initViews2();
        // registerForActivityResult has to run before the activity reaches STARTED, so the
        // launcher is created here rather than when the Bluetooth dialog is shown.
        enableBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onBluetoothEnableResult);
    }

    @Override
    public void initData() {
        instance = this;
        // Keeps the display awake so the screen stays visible while waiting for the strip and the
        // blood sample.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dataList = MeasureDelegate.getInstance(this).getBg5sDevices();
        // The sort works in place, so the list given to the manager is already newest first.
        sortByLastUseTime(dataList);

        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // activity.
        registerBluetoothReceiver();
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj, Message msg) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back1_rel) {
            finish();
        } else if (id == R.id.manualinput_rel) {
            // The connection is dropped before manual entry and the view returns to searching.
            // isResultExit stays false, so onStop also stops the manager, and the next onResume
            // reconnects.
            stopManager();

            batteryLayout.setVisibility(View.GONE);
            showSearchingState();
            Intent intent = new Intent(appContext, ManualInputActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // stopManager also raises the static discovery flag, so the next manager searches for the
        // meter again.
        super.onDestroy();
        stopManager();
        isMeasuring = false;
        unregisterReceiver(stateReceiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When coming back from a result or permission screen the checks are skipped, so the live
        // connection is reused instead of being restarted.
        if (!isResultExit) {
            int hintResID = -1;
            // API 31 is the first level with the runtime BLUETOOTH_SCAN permission. Below it, BLE
            // scanning depends on fine location, so only one permission is checked on each branch.
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    hintResID = R.string.ble_permision_message;
                }

            } else {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    hintResID = R.string.location_permision_message;
                }
            }

            // Both buttons set isResultExit, so the resume that follows the system permission
            // prompt skips this check and cannot open the dialog a second time. onStop also leaves
            // the manager running while the prompt is shown.
            if (hintResID != -1) {//提示开启权限
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
                    isResultExit = true;
                    dialog.dismiss();
                }).setTitle(R.string.warning)
                        .setMessage(hintResID);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    isResultExit = true;
                    requestBlePermissions();
                });
                builder.show();
                // The early return also skips the flag reset and the upload-button refresh below;
                // these run on the next resume.
                return;
            }

            //有权限就直接进行下一步检查
            checkBluetoothAndStart();
        }


        // Cleared after every resume, so the next onStop stops the manager unless a result or
        // permission step sets the flag again first.
        isResultExit = false;
        // Each resume starts as if the SDK has not reported anything yet; later messages move the
        // state to 1 or 2.
        measureState = 0;
        summaryNumberText.setVisibility(View.GONE);
        // Upload is clickable only while stored history from other users exists, for example grey
        // with 0 records and green with 3.
        if (MeasureDelegate.getInstance(appContext).getBGHistoryOfOtherUsers(appContext).size() == 0) {
            uploadLayout.setBackgroundResource(R.drawable.bg_gary_btn);
            uploadLayout.setClickable(false);
        } else {
            uploadLayout.setBackgroundResource(R.drawable.bg_green_btn);
            uploadLayout.setClickable(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving for any other reason drops the connection and shows searching, so the screen is
        // not stale when the user returns.
        if (!isResultExit) {
            //退出当前activity，显示连接
            showSearchingState();
            stopManager();
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The blood-applied dialog is removed when the user goes to the home screen, so it is not
        // left on top of another app.
        DialogControl.removeDialog(bloodingDialog);
    }

    /**
     * Maps manager message codes to screen states. Messages 3, 4 and 5 move measureState from 0 to
     * 1 to 2 and back to 1, while messages 11, 12 and 16 lay the charging view over the current
     * state.
     */
    private class BG5SHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 18:
                    //连接成功
                    AndonLogUtils.logDebug(TAG, "HANDLER_BG5S_CONNECTED:");
                    // showSyncing replaces any loading indicator with the syncing one until the
                    // disconnect or error message hides it.
                    showSyncing();
                    break;

                case 1:
                    //电池容量回调
                    batteryLevel = msg.arg1;

                    break;

                case 2:
                    //断开连接
                    hideLoading();

                    // A disconnected meter can no longer report charging, so the flag is cleared
                    // before the searching view is shown.
                    isCharging = false;
                    DialogControl.removeDialog(bloodingDialog);
                    showSearchingState();

                    break;
                case 3:
                    //开始测量
                    showTipMessage(getString(R.string.success));
                    AndonLogUtils.logDebug(TAG, "HANDLER_BG5S_START_MEASURE:");
                    isMeasuring = true;
                    // If message 4 arrived before this start message, the strip is already in, so
                    // the screen jumps straight to strip-in. Otherwise it waits for a strip,
                    // unless charging, where the charging view stays and no connect event is
                    // logged.
                    if (measureState == 2) {

                        batteryLayout.setVisibility(View.VISIBLE);
                        updateBattery(batteryLevel);

                        showStripInState();
                        reportConnectEvent("stripIn_connectSuccess");
                    } else {
                        measureState = 1;
                        if (!isCharging) {
                            batteryLayout.setVisibility(View.VISIBLE);
                            updateBattery(batteryLevel);
                            showWaitStripState();
                            reportConnectEvent("connectSuccess");
                        }
                    }

                    break;
                case 4:
                    //插入试纸
                    AndonLogUtils.logDebug(TAG, "HANDLER_BG5S_STRIP_IN:");
                    measureState = 2;
                    // A new strip while a result screen is open closes that screen, so the new
                    // measurement shows here.
                    if (isResultExit) {
                        AutomaticResultActivity.instance.finish();
                    }
                    // The view changes only after message 3 has set isMeasuring. Before that,
                    // measureState 2 is remembered and message 3 applies it.
                    if (isMeasuring) {
                        showStripInState();
                    }
                    break;

                case 5:
                    //拔出试纸

                    DialogControl.removeDialog(bloodingDialog);
                    // Removing the strip also drops the blood dialog and returns to waiting, and
                    // measureState follows to 1.
                    showWaitStripState();
                    measureState = 1;

                    break;
                case 6:
                    //在血

                    AndonLogUtils.logDebug(TAG, "HANDLER_BG5S_BLOODING:");
                    showBloodingDialog();

                    break;
                case 8:
                    //错误
                    AndonLogUtils.logDebug(TAG, "HANDLER_BG5S_ERROR: " + msg.arg1);

                    // Same as strip-in: an error ends any open result screen before the error
                    // dialog appears over this screen.
                    if (isResultExit) {
                        AutomaticResultActivity.instance.finish();
                    }
                    hideLoading();

                    handleError(msg.arg1);
                    break;
                case 7:
                    //测量结果
                    DialogControl.removeDialog(bloodingDialog);
                    // Pausing and seeking to 0 stops the sound and rewinds it, so the next blood
                    // detection plays from the start.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(0);
                    }

                    Intent intent = new Intent(BG5sMeasureActivity.this,
                            AutomaticResultActivity.class);
                    // SINGLE_TOP reuses AutomaticResultActivity when it is already on top instead
                    // of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The Integer in msg.obj goes to saveData with the "BG5S" tag, and the
                    // returned value is passed on as dataId_bg.
                    intent.putExtra("dataId_bg", bg5Manager.saveData((Integer) msg.obj, "BG5S"));
                    intent.putExtra("dataId_insulin", "");
                    intent.putExtra("fromWhichActivity", 10);
                    startActivity(intent);
                    // Keeps the connection alive while the result screen covers this one, so
                    // onStop does not stop the manager.
                    isResultExit = true;

                    break;

                case 15:
                    // firmware update found
                    deviceId = msg.getData().getString("deviceId");
                    modelNumber = msg.getData().getString("modelNumber");
                    hardwareVersion = msg.getData().getString("hardwareVersion");
                    lastVersion = msg.getData().getString("firmwareVersion_cloud");
                    showFirmwareUpdateDialog();
                    break;

                case 13:
                    //批量数据接收
                    summaryNumberText.setText(msg.arg1 + "");

                    summaryNumberText.setVisibility(View.VISIBLE);
                    uploadLayout.setBackgroundResource(R.drawable.bg_green_btn);
                    uploadLayout.setClickable(true);

                    break;

                case 9:
                    // refresh the history count
                    if (MeasureDelegate.getInstance(appContext).getBGHistoryOfOtherUsers(appContext).size() == 0) {
                        uploadLayout.setBackgroundResource(R.drawable.bg_gary_btn);
                        uploadLayout.setClickable(false);
                    } else {
                        uploadLayout.setBackgroundResource(R.drawable.bg_green_btn);
                        uploadLayout.setClickable(true);
                    }
                    break;

                case 11:
                    // charging

                    isCharging = true;
                    showChargingState();
                    break;
                case 12:
                    // not charging

                    isCharging = false;
                    // When charging ends the view for the remembered state comes back: 0
                    // searching, 1 waiting for strip, 2 strip in.
                    switch (measureState) {
                        case 0:
                            showSearchingState();
                            break;
                        case 1:
                            showWaitStripState();
                            break;
                        case 2:
                            showStripInState();
                            break;
                        default:
                    }

                    break;

                // Charging that arrives with a waiting state is stored as measureState 1, so the
                // later not-charging message 12 shows the waiting view.
                case 16:

                    isCharging = true;
                    showChargingState();
                    //最后测量状态为等待试纸
                    measureState = 1;
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 显示进度条
     */
    private void showSyncing() {
        // The old indicator is hidden first, so a repeated connect message does not stack loading
        // views.
        hideLoading();
        showLoading(getString(R.string.Syncing));
    }

    /**
     * Leaves the battery layout alone, so the last level shown stays visible while charging.
     */
    private void showChargingState() {
        bg1Image.setImageResource(R.drawable.bg5_1_2);
        bg2Image.setImageResource(R.drawable.bg5_2_0);
        bg3Image.setImageResource(R.drawable.bg5_3_0);

        measureMsg2Text.setVisibility(View.GONE);
        measureMsgText.setText(R.string.measure_charging);
        measureImage.setImageResource(R.drawable.measure_ble_charging);
    }

    private void showWaitStripState() {
        bg1Image.setImageResource(R.drawable.bg5_1_2);
        bg2Image.setImageResource(R.drawable.bg5_2_1);
        bg3Image.setImageResource(R.drawable.bg5_3_0);
        measureMsgText.setText(R.string.bg_msg2);
        measureMsg2Text.setVisibility(View.VISIBLE);
        measureImage.setImageResource(R.drawable.ble_measure_wait_strip_in_blue);

    }

    private void showStripInState() {
        bg1Image.setImageResource(R.drawable.bg5_1_2);
        bg2Image.setImageResource(R.drawable.bg5_2_2);
        bg3Image.setImageResource(R.drawable.bg5_3_1);
        measureMsgText.setText(R.string.bg_msg3);
        measureMsg2Text.setVisibility(View.GONE);
        measureImage.setImageResource(R.drawable.ble_setup_blooding_blue);

    }

    private void showSearchingState() {
        bg1Image.setImageResource(R.drawable.bg5_1_1);
        bg2Image.setImageResource(R.drawable.bg5_2_0);
        bg3Image.setImageResource(R.drawable.bg5_3_0);
        measureMsgText.setText(R.string.make_sure_your_phone);
        measureMsg2Text.setVisibility(View.GONE);
        measureImage.setImageResource(R.drawable.animation_ble_searching);
        // The searching drawable must be an AnimationDrawable, otherwise this cast fails. It is
        // started on every call because setImageResource sets a new, stopped drawable.
        AnimationDrawable anim = (AnimationDrawable) measureImage.getDrawable();
        anim.start();

        // Battery is shown only while connected; message 3 makes it visible again.
        batteryLayout.setVisibility(View.GONE);
    }

    /**
     * 更新电池电量
     *
     * @param battery
     */
    private void updateBattery(int battery) {
        // 255 means charging: the charging icon and text are shown and the bar is emptied. Values
        // 1 to 254 are shown as a percentage, and 0 or less changes nothing.
        if (battery == 255) {
            batteryLayout.setVisibility(View.VISIBLE);
            chargingImage.setVisibility(View.VISIBLE);
            batteryText.setText(R.string.charging);
            batteryProgress.setProgress(0);
        } else if (battery > 0 && battery != 255) {
            int batteryTextColor = -1;
            batteryLayout.setVisibility(View.VISIBLE);

            batteryText.setText(battery + "%");
            batteryProgress.setProgress(battery);

            // Colour bands: 10 or less is red, 11 to 30 orange, above 30 green. For example, 25
            // gives orange "25%" on both the text and the bar tint.
            if (battery <= 10) {
                batteryTextColor = ContextCompat.getColor(this,
                        R.color.battery_red);
            } else if (battery > 10 && battery <= 30) {
                batteryTextColor = ContextCompat.getColor(this, R.color.battery_orange);
            } else if (battery > 30) {
                batteryTextColor = ContextCompat.getColor(this, R.color.battery_green);
            }

            batteryText.setTextColor(batteryTextColor);
            DrawableCompat.setTint(batteryProgress.getProgressDrawable(), batteryTextColor);
        }
    }

    private void initViews2() {

        // back
        findViewById(R.id.back1_rel).setOnClickListener(this);
        findViewById(R.id.manualinput_rel).setOnClickListener(this);

        scanMsgText = findViewById(R.id.scan_msg);
        // These languages get a smaller scan caption, and French gets a larger upload caption
        // below, both set in code so they override the layout size.
        if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals("hr")
                || Locale.getDefault().getLanguage().equals("es") || Locale.getDefault().getLanguage().equals("it")) {
            scanMsgText.setTextSize(8f);
        }
        uploadText = findViewById(R.id.upload_txt);
        if (Locale.getDefault().getLanguage().equals("fr") || Locale.getDefault().getLanguage().equals("fr")) {
            uploadText.setTextSize(16f);
        }
        summaryNumberText = findViewById(R.id.summary_number);

        scanLayout = (RelativeLayout) findViewById(R.id.scan_rel);
        uploadLayout = (RelativeLayout) findViewById(R.id.upload_rel);

        measureMsgText = (TextView) findViewById(R.id.measure_msg_txt);
        measureMsg2Text = (TextView) findViewById(R.id.measure_msg_2_txt);
        measureMsg2Text.setVisibility(View.GONE);
        measureImage = (ImageView) findViewById(R.id.measure_img);

        bg1Image = (ImageView) findViewById(R.id.bg_1);
        bg2Image = (ImageView) findViewById(R.id.bg_2);
        bg3Image = (ImageView) findViewById(R.id.bg_3);

        batteryProgress = (ProgressBar) findViewById(R.id.showbattery);
        batteryText = (TextView) findViewById(R.id.test1);
        batteryLayout = (RelativeLayout) findViewById(R.id.showbattery_layout);
        chargingImage = (ImageView) findViewById(R.id.charging_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) batteryLayout
                .getLayoutParams();
        // The margin is a fixed fraction of the design height, cut down by the int cast. For
        // example, 1920 / 3.3 = 581.8, which gives 581.
        layoutParams.leftMargin = (int) (MyApplication.designScreenHeight / 3.3f);
        batteryLayout.setLayoutParams(layoutParams);
        batteryLayout.setVisibility(View.GONE);

        // The same player is reused for every blood detection; onDestroy releases it.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.blood);

        // Only the enabled look is set here. With no history the button keeps the style from the
        // layout until onResume decides.
        if (MeasureDelegate.getInstance(appContext).getBGHistoryOfOtherUsers(appContext).size() > 0) {
            uploadLayout.setBackgroundResource(R.drawable.bg_green_btn);
            uploadLayout.setClickable(true);
        }

        showSearchingState();

        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Upload opens UploadActivity without setting isResultExit, so onStop disconnects the
        // meter while it is shown.
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext,
                        UploadActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 表格测量一次的错误回调
     *
     * @param errorCode
     */
    private void handleError(int errorCode) {
        // Most codes only show a message. Code 1 also goes back to waiting for a strip, and codes
        // 7 and 10 go back to searching. Codes 8 and 9 save the fixed values 1 and 799 and open
        // the result screen the same way message 7 does. Unknown codes are ignored.
        switch (errorCode) {
            case 0:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_00));
                break;
            case 1:
                DialogControl.removeDialog(bloodingDialog);
                showWaitStripState();
                showErrorDialog(getResources().getString(R.string.bg5s_error_1));
                break;

            case 2:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_02));
                break;
            case 3:
                showErrorDialog(getResources().getString(R.string.bg5s_error_3));
                break;
            case 4:
                showErrorDialog(getResources().getString(R.string.bg5s_error_7));
                break;
            case 5:
            case 6:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_05_06));
                break;
            case 7:
                showErrorDialog(getResources().getString(R.string.contact_iHealth));
                showSearchingState();
                break;
            case 8:
                DialogControl.removeDialog(bloodingDialog);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }

                Intent intent = new Intent(BG5sMeasureActivity.this,
                        AutomaticResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("dataId_bg", bg5Manager.saveData(1, "BG5S"));
                intent.putExtra("dataId_insulin", "");
                intent.putExtra("fromWhichActivity", 10);
                startActivity(intent);
                isResultExit = true;
                break;

            case 9:
                DialogControl.removeDialog(bloodingDialog);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }

                Intent intent1 = new Intent(BG5sMeasureActivity.this,
                        AutomaticResultActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent1.putExtra("dataId_bg", bg5Manager.saveData(799, "BG5S"));
                intent1.putExtra("dataId_insulin", "");
                intent1.putExtra("fromWhichActivity", 10);
                startActivity(intent1);
                isResultExit = true;
                break;
            case 10:
                showErrorDialog(getResources().getString(R.string.contact_iHealth));
                showSearchingState();
                break;

            default:
                break;
        }
    }

    public void showErrorDialog(String msg) {
        // Only one error dialog stays on screen; any earlier one is removed before the new one is
        // made.
        DialogControl.removeMaterialDialog(errorDialog);
        errorDialog = DialogControl.creatErrorDialog(BG5sMeasureActivity.this, msg);
    }

    private void showBloodingDialog() {
        DialogControl.removeDialog(bloodingDialog);
        // Any earlier blood dialog is removed first, so repeated messages never leave two open.
        bloodingDialog = DialogControl.showBloodingDialog(this);
        // The sound plays only when the user's result-sound setting is on; the dialog shows either
        // way.
        if (UserSPUtil.getMeasureResultSound(this)) {
            mediaPlayer.start();
        }
    }

    private void showFirmwareUpdateDialog() {

        // Declining the update closes the measurement screen too, through onUpdateCancel.
        MaterialDialog updateDialog = new MaterialDialog(BG5sMeasureActivity.this);

        updateDialog.setTitleText(getResources().getString(R.string.update_found));
        updateDialog.setMessageText(getResources().getString(R.string.update_found_msg));

        updateDialog.addFirstButtonText(getResources().getString(R.string.update_now), view -> onUpdateConfirm(updateDialog, view));

        updateDialog.addSecondButton(getResources().getString(R.string.cancel), view -> onUpdateCancel(updateDialog, view));

        updateDialog.setSecondButtonTextColor(getResources().getColor(R.color.grey_500));
        updateDialog.show();
    }

    private void onUpdateConfirm(MaterialDialog updateDialog, View view) {
        // With a strip in, the remove-strip dialog comes first. Otherwise a level of 1 to 29 leads
        // to the low-battery dialog. A level of 0 (never reported) or 255 (charging) goes straight
        // to the upgrade, for example.
        if (measureState == 2) {
            updateDialog.dismiss();
            showRemoveStripDialog();
        } else {
            updateDialog.dismiss();
            if (batteryLevel < 30 && batteryLevel > 0) {
                showLowBatteryDialog();
            } else {
                BG5sMeasureActivity.this.openFirmwareUpgrade();
            }
        }
    }

    private void onUpdateCancel(MaterialDialog updateDialog, View view) {
        updateDialog.dismiss();
        finish();
    }

    private void showRemoveStripDialog() {
        MaterialDialog messageDialog = new MaterialDialog(BG5sMeasureActivity.this);

        messageDialog.setTitleText(getResources().getString(R.string.remove_test_strip));
        messageDialog.setMessageText(getResources().getString(R.string.remove_test_strip_msg));

        messageDialog.addFirstButtonText(getResources().getString(R.string.update_now), view -> onRemoveStripUpdateClick(messageDialog, view));

        messageDialog.addSecondButton(getResources().getString(R.string.cancel), view -> onRemoveStripCancelClick(messageDialog, view));

        messageDialog.show();
    }

    private void onRemoveStripUpdateClick(MaterialDialog messageDialog, View view) {
        // Only upgrade once the strip has been removed
        if (measureState != 2) {
            messageDialog.dismiss();
            openFirmwareUpgrade();
        }
    }

    private void onRemoveStripCancelClick(MaterialDialog messageDialog, View view) {
        messageDialog.dismiss();
        finish();
    }

    private void showLowBatteryDialog() {
        MaterialDialog messageDialog = new MaterialDialog(BG5sMeasureActivity.this);
        messageDialog.setTitleText(getResources().getString(R.string.battery_low));
        messageDialog.setMessageText(getResources().getString(R.string.battery_low_msg));

        messageDialog.addFirstButtonText(getResources().getString(R.string.update_now), view -> onLowBatteryUpdateClick(messageDialog, view));

        messageDialog.addSecondButton(getResources().getString(R.string.cancel), view -> onLowBatteryCancelClick(messageDialog, view));

        messageDialog.show();
    }

    private void onLowBatteryUpdateClick(MaterialDialog messageDialog, View view) {
        messageDialog.dismiss();
        // Only a charging meter goes on to the upgrade. If not charging, the dialog closes and the
        // user stays on this screen.
        if (isCharging) {
            openFirmwareUpgrade();
        } else {
            // Do nothing when the device is not charging
        }
    }

    private void onLowBatteryCancelClick(MaterialDialog messageDialog, View view) {
        messageDialog.dismiss();
        finish();
    }

    private void openFirmwareUpgrade() {
        Intent intent = new Intent();
        intent.setClass(BG5sMeasureActivity.this, FirmwareUpgradeActivity.class);
        // The values saved from message 15 are passed on, and finish removes this screen, so the
        // upgrade screen takes over the device.
        intent.putExtra("isFromMeasure", true);
        intent.putExtra("lastVersion", lastVersion);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("modelNumber", modelNumber);
        intent.putExtra("hardwareVersion", hardwareVersion);
        startActivity(intent);
        finish();
    }

    /**
     * Newest first by lastusetime. Collections.sort is stable, so equal times keep their order:
     * 300, 100, 200 becomes 300, 200, 100.
     */
    public static void sortByLastUseTime(ArrayList<Data_TB_DeviceBG5S> list) {
        Collections.sort(list, (o1, o2) -> compareByLastUseTime(o1, o2));
    }

    private static int compareByLastUseTime(Object o1, Object o2) {
        Data_TB_DeviceBG5S data_tb_deviceBG5S1 = (Data_TB_DeviceBG5S) o1;
        Data_TB_DeviceBG5S data_tb_deviceBG5S2 = (Data_TB_DeviceBG5S) o2;
        // Uses < and == instead of subtracting, so a large gap between times cannot overflow the
        // int result.
        if (data_tb_deviceBG5S1.getLastusetime() < data_tb_deviceBG5S2.getLastusetime()) {
            return 1;
        } else if (data_tb_deviceBG5S1.getLastusetime() == data_tb_deviceBG5S2.getLastusetime()) {
            return 0;
        } else {
            return -1;
        }
    }

    private void registerBluetoothReceiver() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the final ON and OFF states are handled; the turning-on and turning-off
                // states do nothing.
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        case BluetoothAdapter.STATE_ON:
                            if (bluetoothDialog != null)
                                bluetoothDialog.dismiss();
                            // Discovery restarts only if a manager has set the static callback.
                            // Before the first startManager this is null and nothing happens.
                            BG5SCallback bg5SCallback = BG5SManager.bg5SCallback;
                            if (bg5SCallback != null) {
                                bg5SCallback.startDiscoveryBG5S();
                            }
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // Switching Bluetooth off while on this screen asks again; refusing
                            // closes the activity.
                            showBluetoothPermissionDialog();
                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Android 13 added the overload that takes an export flag, so this receiver is registered
        // with RECEIVER_EXPORTED on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }
    }

    private void checkBluetoothAndStart() {
        // Both a missing adapter and a disabled one lead to the dialog.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            showBluetoothPermissionDialog();
        } else {
            startManager();
        }
    }

    private void showBluetoothPermissionDialog() {
        // Dismisses an earlier dialog so the receiver and onResume cannot stack two copies.
        if (bluetoothDialog != null) {
            bluetoothDialog.dismiss();
        }

        bluetoothDialog = new MaterialDialog(BG5sMeasureActivity.this);

        // Outside taps are ignored, so the user has to choose, and No closes the screen.
        bluetoothDialog.setCanceledOnTouchOutside(false);
        bluetoothDialog.setTitleText(getString(R.string.Bluetooth_permission_request));
        bluetoothDialog.setMessageRes(R.string.Application_Bluetooth_permission_request);
        bluetoothDialog.addSecondButton(getResources().getString(R.string.no), view -> onBluetoothNoClick(view));
        bluetoothDialog.addFirstButtonText(getResources().getString(R.string.yes), view -> onBluetoothYesClick(view));
        bluetoothDialog.show();
    }

    private void onBluetoothNoClick(View view) {
        bluetoothDialog.dismiss();
        finish();
    }

    private void onBluetoothYesClick(View view) {
        bluetoothDialog.dismiss();
        // The system enable prompt returns to onBluetoothEnableResult, which starts the manager on
        // success or finishes the screen.
        enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    private void onBluetoothEnableResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            startManager();
        } else {
            finish();
        }
    }

    private void startManager() {
        // The current manager, the handler and the sorted device list go to getInstance, and its
        // return value becomes the only manager kept here.
        bg5Manager = BG5SManager.getInstance(getApplication(), bg5Manager, bg5sHandler, true, false, dataList);
    }

    private void stopManager() {
        if (bg5Manager != null) {
            // Clearing the field lets startManager tell a fresh start from a restart.
            bg5Manager.destroy();
            bg5Manager = null;
        }
        // Set even when no manager existed, so the next manager always begins by searching for the
        // meter.
        BG5SCallback.IS_NEED_DISCOVERY_BG5S = true;
    }

    /*
    检查权限
     */
    private void requestBlePermissions() {
        // Reset for each request, so onAllow starts Bluetooth at most once, even if it is called
        // once per permission.
        permissionToastShown = false;
        PermissionUtil.requestPermissions(this, BasePermission.getNearbyPermissions(), new PermissionUtil.OnGrantResultListener() {
            @Override
            public void onNoAsk(String permissionName) {
                AndonLogUtils.logDebug(TAG, "--BlePermissions--, permissionName:" + permissionName + "，onRequestNoAsk");
                // A denial, or a denial with do-not-ask-again, shows the tip and does not start
                // the manager.
                showPermissionTip(permissionName);
            }

            @Override
            public void onRefuse(String permissionName) {
                AndonLogUtils.logDebug(TAG, "--BlePermissions--, permissionName:" + permissionName + "，onRequestRefuse");
                showPermissionTip(permissionName);
            }

            @Override
            public void onAllow(String permissionName) {
                boolean isGranted = PermissionUtil.hasPermissions(BG5sMeasureActivity.this, BasePermission.getNearbyPermissions());
                AndonLogUtils.logDebug(TAG, "--BlePermissions--, permissionName:" + permissionName + "，isGranted：" + isGranted);
                // Goes ahead only when the full nearby set is granted, or when the listener
                // reports "all". The flag stops a second call from starting the manager again.
                if (!permissionToastShown && (isGranted || "all".equals(permissionName))) {
                    permissionToastShown = true;
                    checkBluetoothAndStart();
                }
            }
        });
    }

    private void reportConnectEvent(String status) {

        // IdentityHashMap compares keys by reference. The two keys are different literals, so both
        // entries are kept.
        Map<String, String> map = new IdentityHashMap<String, String>();
        map.put("bg5s_connect_status", status);
        // The time of the event in epoch milliseconds, sent as text with the connect status.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        AnalysisUtils.getInstance().logEventWithParams("event_bg5s_measure_connected", map);
    }
}
