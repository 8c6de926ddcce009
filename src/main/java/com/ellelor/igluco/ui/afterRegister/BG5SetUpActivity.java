/*
 * Runs the multi-step setup screen for a BG5-family glucose meter. It explains the meter, sends
 * the user to pair or connect, and waits for the meter. It then gets strip coding by QR scan or by
 * strip type, waits for a first measurement and opens the result screen. The int field step
 * records which stage is on screen, and the continue button, the on-screen back button and the
 * hardware back key each read it to choose what comes next. The meter link is a BG5Manager created
 * in initBg5, whose events come back as BG5Handler messages that drive the same show* methods.
 * Stored meter type 1 or 2 selects pairing through system Bluetooth settings or a direct connect,
 * and stored strip type "GOD" or "GDH" selects scanning or sending the code directly.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.history.AutomaticResultActivity;
import com.ellelor.igluco.ui.measure.ScanQRcodeActivity;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.MyLifecycleHandler;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.bgManager.BG1Manager;
import com.ellelor.igluco.utils.bgManager.BG5Manager;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.util.Locale;

import brivaza.androidBg.start.R;

/**
 * Every show* method rewrites the same title, message and image views, so only one stage is ever
 * visible, and the step value they set must match that view.
 */
public class BG5SetUpActivity extends BaseActivityCommon {

    private ImageView setupImage;

    //inclued the title of GLUCO
    private TextView titleText;
    private TextView title1Text;
    private TextView titleText1;
    private TextView msgText1;

    private TextView continueText;
    private RelativeLayout continueButton, cancelLayout, supermanLayout,
            skipLayout, backLayout;

    private TextView connectText;
    private ImageView supermanImage;

    /**
     * Values used are 1 (intro), 2 (Bluetooth settings prompt), 3 (scan or wait for strip), 4
     * (waiting for the result) and 77. Step 77 is set after opening system settings. No branch in
     * onContinueClick, the back listener or onKeyDown matches 77, so those controls do nothing
     * until a show* method sets a new step.
     */
    private int step = 1;

    private Dialog progressDialog = null;

    private Dialog bloodingDialog = null;

    private Dialog scanResultDialog = null;

    private MaterialDialog stripDialog = null;

    private MaterialDialog errorDialog = null;

    /**
     * Makes showSuperman load the animated image only once. showScanStep, showWaitStrip, cancel,
     * goToSetUpDevice and onDestroy reset it so the image can load again later.
     */
    boolean imageLoaded = false;

    /**
     * Set when the user is sent to system Bluetooth settings, so onResume starts the meter
     * connection on return. It also decides whether the delayed pairing dialog appears, and is
     * cleared once the meter reaches the scan or strip stages.
     */
    public boolean waitingForPairing = false;// 是否等待重新配对
    /**
     * Read from the "isFromAdd" extra. When true, going back from step 1 just finishes instead of
     * opening another setup screen.
     */
    private boolean fromAdd = false;

    private MaterialDialog pairingDialog;

    private BG5Manager bg5Manager = null;

    /**
     * Low-strip threshold, reloaded on each resume from the "notify_strip" preferences (key
     * "notifyNum", default 5).
     */
    private int stripNotifyNum = 0;

    private MediaPlayer mediaPlayer = null;
    /**
     * Read from the "from" extra. Values 15 and 16 change what cancel and skip do, and the value
     * is passed on to the result screen.
     */
    private int fromSource;

    private boolean ready = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake while the user waits on the meter, which can take minutes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setTranslucentStatusBar(true);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        // Extras are read here, before initViews, because the click handlers set up there rely on
        // fromAdd and fromSource.
        fromAdd = getIntent().getBooleanExtra("isFromAdd", false);
        fromSource = getIntent().getIntExtra("from",0);
        setContentView(R.layout.activity_bg5setup);

        // Must follow setContentView, because initViews calls findViewById on this layout.
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("onResume");

        // Mode 0 is MODE_PRIVATE. Reloading here means a threshold changed in another screen
        // applies when this one resumes.
        SharedPreferences sp = getSharedPreferences("notify_strip", 0);
        stripNotifyNum = sp.getInt("notifyNum", 5);
        // Created on the first resume and kept; showBloodingDialog relies on this being non-null.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.blood);
        }

        // Covers the return from system Bluetooth settings. Every resume while the flag is still
        // set calls initBg5 again and shows the waiting screen again.
        if (waitingForPairing) {
            initBg5();
            showSuperman();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("onPause");



    }

    @Override
    protected void onDestroy() {
        // The pairing dialog is dismissed before the window goes away. The manager is destroyed
        // next so no more handler messages reach this torn-down activity, and then the sound
        // player is released.
        if (pairingDialog != null) {
            pairingDialog.dismiss();
        }
        waitingForPairing = false;
        imageLoaded = false;

        // Glide requires clearMemory on the main thread, which onDestroy runs on.
        Glide.get(this).clearMemory();

        destroyManager();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();

    }
    /**
     * Releases the meter connection and nulls the field, so a later initBg5 passes null to
     * getInstance.
     */
    private void destroyManager() {
        if (bg5Manager != null) {
            bg5Manager.destroy();
            bg5Manager = null;
        }
    }

    /**
     * Removes the previous strip dialog first, so at most one is held in stripDialog.
     */
    private void showStripDialog(String message, boolean cancelable) {
        DialogControl.removeMaterialDialog(stripDialog);
        stripDialog = DialogControl.createStripMaterialDialog(this, message, cancelable);
    }

    @TargetApi(19)
    private void setTranslucentStatusBar(boolean on) {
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

    /**
     * Finishes this screen so back from the main screen does not return to setup.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    /**
     * Turns a meter error code into a localized error dialog. Codes 0, 1 and 8 also reset the view
     * to step 1, code 4 is only logged, and unknown codes do nothing. Codes 5 and 6 share one
     * message.
     */
    private void showErrorCode(int errorCode) {

        switch (errorCode) {
            case 112:
                showErrorDialog(this.getResources().getString(R.string.bg5_error_code_112));
                break;
            case 400:
                showErrorDialog(this.getResources().getString(R.string.bg5_error_code_400));
                break;
            case 0:
                showErrorDialog(this.getResources().getString(R.string.device_authentication_error_00));
                showStep1();
                break;
            case 1:
                showErrorDialog(this.getResources().getString(R.string.device_authentication_error_01));
                showStep1();
                break;
            case 2:
                showErrorDialog(this.getResources().getString(R.string.device_authentication_error_02));
                break;
            case 3:
                showErrorDialog(this.getResources().getString(R.string.device_authentication_error_03));
                break;
            case 4:
                Logger.d("BG5 错误4.");
                break;
            case 5:
                showErrorDialog(this.getResources().getString(R.string.device_authentication_error_05_06));

                break;
            case 6:
                showErrorDialog(this.getResources().getString(R.string.device_authentication_error_05_06));
                break;
            case 7:
                showErrorDialog(this.getResources().getString(R.string.device_authentication_error_07));
                Logger.d("BG5 Test strip coding error.");
                break;
            case 8:
                showErrorDialog(this.getResources().getString(R.string.device_authentication_error_08));
                showStep1();
                break;
            case 9:
                showErrorDialog(this.getResources().getString(R.string.bg5_error_code_09));
                break;
            case 10:
                showErrorDialog(this.getResources().getString(R.string.bg5_error_code_10));
                break;
            case 11:
                showErrorDialog(this.getResources().getString(R.string.bg5_error_code_11));
                break;
            case 12:
                showErrorDialog(this.getResources().getString(R.string.bg5_error_code_12));
                break;
            case 13:
                showErrorDialog(this.getResources().getString(R.string.bg5_error_code_13));
                break;
            case 14:
                showErrorDialog(this.getResources().getString(R.string.bg5_error_code_14));
                break;
            case 15:
                showErrorDialog(this.getResources().getString(R.string.bg5_error_code_15));
                break;

            default:
                break;
        }
    }

    /**
     * Passes the current manager (null on first use) and a new BG5Handler to getInstance. The
     * handler is created on the main thread, so every manager event is handled on the UI thread.
     */
    private void initBg5() {
        Logger.d("init bg5");
        BG5Handler bg5Handler = new BG5Handler();
        bg5Manager = BG5Manager.getInstance(
                this.getApplication(), bg5Manager,
                bg5Handler,false, 1);
    }
    private void initViews() {
        supermanLayout = findViewById(R.id.superman_rel);
        skipLayout = findViewById(R.id.skip_rel);

        titleText1 = findViewById(R.id.bg5_setup_title1);
        msgText1 = findViewById(R.id.bg5_setup_msg1);
        titleText1.getPaint().setFakeBoldText(true);
        setupImage = findViewById(R.id.bg5_setup_img);
        titleText = findViewById(R.id.title_txt);
        title1Text = findViewById(R.id.title1_txt);

        // Only the US and CA country codes get the "smart" title. All other locales get the
        // "gluco" title.
        if (Locale.getDefault().getCountry().equals("US")
                || Locale.getDefault().getCountry().equals("CA")) {
            titleText.setText(R.string.smart);
            title1Text.setText(R.string.smart);
        } else {
            titleText.setText(R.string.gluco);
            title1Text.setText(R.string.gluco);
        }
        // Meter type 1 shows the BG5 intro image and message, and type 2 shows the BG5L image and
        // hides the message. Other values keep the layout defaults.
        int meterType = MeterSPUtil.getMeterType(this);
        Logger.d("meterType:" + meterType);
        switch (meterType) {
            case 1:
                setupImage.setImageResource(R.drawable.bg5_setup_1);
                msgText1.setVisibility(View.VISIBLE);

                titleText1.setText(getString(R.string.bg5_setup_title1));

                break;

            case 2:
                setupImage
                        .setImageResource(R.drawable.setting_introduction_bg5l_step2);
                msgText1.setVisibility(View.GONE);

                titleText1.setText(getString(R.string.bg5l_setup_txt1));
                break;
            default:
                break;
        }
        continueText = findViewById(R.id.continue_txt);
        continueButton = findViewById(R.id.continue_btn);

        connectText = findViewById(R.id.connect_txt);

        supermanImage = findViewById(R.id.superman);

        titleText1.setTypeface(MyApplication.regularTypeface);
        msgText1.setTypeface(MyApplication.regularTypeface);
        connectText.setTypeface(MyApplication.regularTypeface);



        cancelLayout = findViewById(R.id.cancel_btn);

        // Cancel clears pairing state and Glide caches: the disk cache on a worker thread, because
        // Glide forbids that on the main thread, and the memory cache on the main thread. Sources
        // 15 and 16 simply close the screen, and others go to SetUpDeviceActivity.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waitingForPairing = false;
                imageLoaded = false;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(BG5SetUpActivity.this).clearDiskCache();
                    }
                }).start();
                Glide.get(BG5SetUpActivity.this).clearMemory();

                if (fromSource==15 || fromSource==16){
                    finish();
                }else {
                    startActivity(new Intent(BG5SetUpActivity.this,
                            SetUpDeviceActivity.class));
                    finish();
                }

            }
        });
        backLayout = findViewById(R.id.back_rel);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step 2 returns to the intro and step 1 leaves the screen. Step 3 goes back to
                // the Bluetooth settings view, though showScanStep and showWaitStrip leave this
                // button invisible.
                if (step == 2) {
                    showStep1();
                    step = 1;
                    continueText.setText(R.string.continueButton);
                } else if (step == 1) {
                    if (fromAdd) {
                        finish();
                    } else {
                        startActivity(new Intent(BG5SetUpActivity.this,
                                SetUpDeviceActivity.class));
                        finish();
                    }

                } else if (step == 3) {

                    showStep2();
                    step = 2;
                }
            }
        });

        // Continue and skip are routed to methods, so their step logic is kept apart from view
        // setup.
        continueButton.setOnClickListener(view -> onContinueClick(view));

        skipLayout.setOnClickListener(view -> onSkipClick(view));


        // setTextSize with one argument uses sp, so narrow design widths get a 20sp title.
        if (MyApplication.designScreenWidth <= 1280) {
            titleText1.setTextSize(20);
        }
    }
    /**
     * Step 1 with meter type 1 shows the settings instruction and requests nearby-device
     * permissions, while type 2 connects at once. Step 2 with type 1 sets waitingForPairing, moves
     * to step 77 and opens system Bluetooth settings, and onResume starts the manager on return.
     * Step 3 starts the QR scan.
     */
    private void onContinueClick(View view) {
        Logger.d("继续按钮 step: " + step);
        if (step == 1) {
            int meterType = MeterSPUtil.getMeterType(this);
            switch (meterType) {
                case 1:
                    showStep2();
                    step = 2;
                    requestBlePermissions();
                    break;
                case 2:
                    initBg5();
                    showSuperman();
                    break;
                default:
                    break;
            }
        } else if (step == 2) {
            int meterType = MeterSPUtil.getMeterType(this);
            switch (meterType) {
                case 1:
                    waitingForPairing = true;

                    // 77 keeps the controls idle while the user is in system settings.
                    step = 77;
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    break;
                case 2:
                    initBg5();
                    showSuperman();
                    break;
                default:
                    break;
            }

        } else if (step == 3) {
            checkCameraAndScan();
        }
    }


    /**
     * Leaves setup for the main screen, making sure a strip type is stored first.
     */
    private void onSkipClick(View view) {
        // Sources 15 and 16 clear hasNoReadings; all other sources set it.
        if (fromSource==15 || fromSource==16){
            MyApplication.hasNoReadings = false;
        }else{
            MyApplication.hasNoReadings = true;
        }
        // An existing strip type wins. Otherwise supported type 0 stores "GOD", 1 stores "GDH",
        // and 2 opens the strip selection screen with argument 3. Any other value leaves the user
        // on this screen.
        if (!TextUtils.isEmpty(StripSPUtil.getStripType(this))) {
            goToMain();
        } else {
            int stripType = StripSPUtil.getSupportStripType(this);
            switch (stripType) {
                case 0:
                    StripSPUtil.setStripType(this, "GOD");
                    goToMain();
                    break;
                case 1:
                    StripSPUtil.setStripType(this, "GDH");
                    goToMain();
                    break;
                case 2:
                    NewSelectStripActivity.start2(this, 3);
                    finish();
                    break;
            }
        }

    }

    private void clearGlideDiskCache() {
        Glide.get(this).clearDiskCache();
    }


    /**
     * Reached from the pairing dialog's OK button. imageLoaded is reset so the animation reloads
     * if this screen is opened again.
     */
    private void goToSetUpDevice(View view) {
        imageLoaded = false;

        startActivity(new Intent(BG5SetUpActivity.this,
                SetUpDeviceActivity.class));
        finish();
    }

    /**
     * Runs 120 seconds after showSuperman posted it. It shows only if pairing is still awaited and
     * the app still has a live activity, so a screen that has moved on or gone to the background
     * gets no dialog.
     */
    private void showPairingDialog() {
        if (waitingForPairing) {
            if (MyLifecycleHandler.hasLiveActivity()) {
                pairingDialog = new MaterialDialog(this);
                pairingDialog.setMessageText(getResources().getString(
                        R.string.make_sure_paired));
                pairingDialog.addFirstButtonText(getResources().getString(
                        R.string.ok), view -> goToSetUpDevice(view));
                pairingDialog.setCanceledOnTouchOutside(false);
                pairingDialog.show();
            }

        }

    }

    /**
     * The "No" choice of the Bluetooth dialog abandons setup and returns to device setup.
     */
    private void onPairingCancel(View view) {
        pairingDialog.dismiss();
        startActivity(new Intent(BG5SetUpActivity.this,
                SetUpDeviceActivity.class));
        finish();
    }

    /**
     * Request code 100001 has no case in onActivityResult, so it falls to the default branch and
     * the result is not acted on here.
     */
    private void onEnableBluetooth(View view) {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 100001);
        pairingDialog.dismiss();
    }

    /**
     * The blooding dialog is included, so any stage change also closes the apply-blood prompt.
     */
    private void dismissDialogs() {
        DialogControl.removeDialog(progressDialog);
        DialogControl.removeDialog(scanResultDialog);
        DialogControl.removeDialog(bloodingDialog);
    }

    /**
     * make sure if has permission to open camera，if don't have ，apply for it
     * if have，open the camera
     */
    private void checkCameraAndScan() {
        // Request code 1 is shared by the permission request and the scanner launch, and each has
        // its own callback.
        int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            Intent intent = new Intent(this, ScanQRcodeActivity.class);
            startActivityForResult(intent, 1);

        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers empty arrays when the permission request is interrupted, so indexing
        // would fail without this guard.
        if (permissions.length == 0) {
            return;
        }
        // Only the camera is ever requested with code 1, so checking the first entry is enough.
        // Granting access launches the scanner that the denied check could not start.
        if (requestCode == 1 && permissions[0].equals(Manifest.permission.CAMERA)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, ScanQRcodeActivity.class);
            startActivityForResult(intent, 1);

        }
    }
    /**
     * Request code 0 is handled as the return from strip-type selection. Code 1 is the QR scanner,
     * where resultCode 1 carries the scanned text in the "zxingText" extra and resultCode 2 means
     * the scan was abandoned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("requestCode: " + requestCode);
        switch (requestCode) {
            case 0:

                Logger.d("select strip type");
                // GDH strips need no scan: the code is sent to the meter and the screen waits for
                // a strip. GOD strips go to the scan step.
                if ("GDH".equals(StripSPUtil.getStripType(BG5SetUpActivity.this))) {
                    bg5Manager.mStripManager.sendGDHCode(false);
                    showWaitStrip();
                } else if ("GOD".equals(StripSPUtil.getStripType(BG5SetUpActivity.this))) {
                    showScanStep();
                }


                break;

            case 1:
                if (resultCode == 1) {
                    Bundle bunde = data.getExtras();
                    String result = bunde.getString("zxingText");
                    Logger.d(result);
                    // The progress dialog stays up until the handler's scan-result message (code
                    // 13) removes it.
                    showProgressDialog();
                    bg5Manager.mStripManager.handleStripCode(result);
                } else if (resultCode == 2) {
                    // Dismisses the open dialogs and stays on step 3, so continue can start
                    // another scan.
                    dismissDialogs();
                    step = 3;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces any earlier progress dialog, so at most one is held.
     */
    private void showProgressDialog() {
        DialogControl.removeDialog(progressDialog);
        progressDialog = DialogControl.createCircleProgressDialog(this);
    }

    /**
     * Shows a hint only when "notifyStatus" is 1 (the default) and the threshold is 1 to 5. For
     * example, a threshold of 5 passes 5 to getStripHint.
     */
    private void showStripHint() {
        SharedPreferences sp = getSharedPreferences("notify_strip", 0);
        int notifyStatus = sp.getInt("notifyStatus", 1);

        if (notifyStatus == 1) {
            if (stripNotifyNum >= 1 && stripNotifyNum <= 5) {
                showStripDialog(DialogControl.getStripHint(BG5SetUpActivity.this,
                        stripNotifyNum), false);
            }
        }
    }

    /**
     * Shows the apply-blood prompt and plays the sound created in onResume.
     */
    private void showBloodingDialog() {
        DialogControl.removeDialog(bloodingDialog);
        bloodingDialog = DialogControl.showBloodingDialog(this);
        mediaPlayer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed. Steps 3, 4 and 77 do nothing, and at step 1 a non-add
        // flow opens BG5SetupFirstActivity, unlike the on-screen back button, which opens
        // SetUpDeviceActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (step == 2) {
                showStep1();
                step = 1;
            } else if (step == 1) {
                if (fromAdd) {
                    finish();
                } else {
                    startActivity(new Intent(BG5SetUpActivity.this,
                            BG5SetupFirstActivity.class));
                    finish();
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns BG5Manager events into screen changes: msg.what picks the event, arg1 carries an error
     * code or string id, and obj carries the measured value.
     */
    private class BG5Handler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    Logger.d("HANDLER_BG5_REMOVE_DIALOG");
                    DialogControl.removeMaterialDialog(stripDialog);

                    dismissDialogs();
                    break;

                // Error events show a dialog for every code except 112.
                case 7:
                    if (msg.arg1 != 112) {
                        showErrorCode(msg.arg1);
                    }
                    break;

                // On disconnect every dialog is cleared and showStep1 returns the user to step 1.
                case 1:
                    Logger.d("HANDLER_BG5_DISCONNECT");
                    DialogControl.removeMaterialDialog(stripDialog);
                    dismissDialogs();
                    DialogControl.removeDialog(bloodingDialog);
                    showStep1();
                    break;

                case 2:
                    Logger.d("HANDLER_BG5_START_MEASURE");
                    // Clears the BG1 running flag on connect, then shows the wait-for-strip view.
                    BG1Manager.setIsBG1Running(false);
                    Logger.d("连接成功");
                    dispatchStep(2);

                    break;

                // arg1 is a string resource id. An unknown id makes getString throw, which is
                // caught and logged so the handler keeps running.
                case 11:
                    try {
                        showStripDialog(getString(msg.arg1), true
                        );
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
                    break;

                // The meter is ready for a test. GDH goes straight to the measure view. For GOD,
                // with a threshold of 5 a strip count of 3 shows the low-strip hint and continues,
                // 0 shows an out-of-strips dialog and stays, and 20 or a negative count just
                // continues. Other strip types only hide the waiting screen.
                case 3:
                    if (supermanLayout.isShown()) {
                        supermanLayout.setVisibility(View.GONE);
                        supermanImage.setVisibility(View.GONE);
                    }
                    if ("GDH".equals(StripSPUtil.getStripType(BG5SetUpActivity.this))) {
                        dispatchStep(3);
                    } else if ("GOD".equals(StripSPUtil.getStripType(BG5SetUpActivity.this))) {
                        int stripNum = bg5Manager.mStripManager.getStripNum();
                        if (stripNum <= stripNotifyNum && stripNum > 0) {
                            showStripHint();
                            dispatchStep(3);
                        } else if (stripNum == 0) {
                            LogUtil.logTagged("dev", "试条数为"+"stripNum=="+stripNum);
                            showStripDialog(getString(R.string.strip_num_0), true);
                        } else {
                            dispatchStep(3);
                        }

                    }
                    break;

                // Builds the scan-result dialog from this message and the strip callback, with
                // this handler passed along, then drops the progress dialog shown when the scan
                // result arrived.
                case 13:
                    Logger.d("HANDLER_BG5_MENU_SCAN");
                    DialogControl.removeDialog(scanResultDialog);

                    scanResultDialog = DialogControl.createBottleInfoScanQRResultDialog(BG5SetUpActivity.this,
                            BG5Manager.mBg5Callback.mBg5StripCallback, this, msg, false);
                    DialogControl.removeDialog(progressDialog);
                    break;

                case 15:
                    Logger.d("BG5Callback.HANDLER_BATTERY_SHOW");
                    break;

                case 12:
                    Logger.d("显示离线数据数量");
                    break;

                // The meter asks for blood, so the prompt and its sound are shown.
                case 5:
                    showBloodingDialog();
                    break;

                case 300:

                    DialogControl.removeDialog(bloodingDialog);
                    dismissDialogs();
                    break;

                // Goes back to the wait-for-strip view, and any open prompt is cleared.
                case 4:

                    DialogControl.removeDialog(bloodingDialog);
                    dispatchStep(2);
                    break;

                // GOD strips need a QR scan, so pairing is no longer awaited and the delayed
                // pairing dialog will not appear.
                case 10:
                    Logger.d("showWaitScanQRCodeUI");
                    waitingForPairing = false;
                    showScanStep();
                    break;

                // The strip selection result comes back in onActivityResult under request code 0.
                case 14:
                    waitingForPairing = false;
                    NewSelectStripActivity.startForResult(BG5SetUpActivity.this);
                    break;
                // The result has arrived, so the sound player is stopped if playing and released.
                // msg.obj, cast to Integer, is saved for "BG5", and the value saveData returns
                // goes to the result screen as "dataId_bg" before this screen finishes.
                case 6:
                    DialogControl.removeDialog(bloodingDialog);
                    if (mediaPlayer != null) {
                        // The player is stopped when it is still playing, then released.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    Intent intent = new Intent(BG5SetUpActivity.this,

                            AutomaticResultActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("dataId_bg", bg5Manager.mStripManager.saveData(
                            (Integer) msg.obj, "BG5"));
                    intent.putExtra("dataId_insulin", "");
                    intent.putExtra("fromWhichActivity", 12);
                    intent.putExtra("from",fromSource);
                    startActivity(intent);
                    finish();

                    break;

            }
        }

        /**
         * Maps handler stages to views: 1 shows the waiting screen, 2 the wait-for-strip view and
         * 3 the measure view. Open dialogs are always cleared first.
         */
        private void dispatchStep(int whichStep) {

            dismissDialogs();
            switch (whichStep) {
                case 1:
                    showSuperman();
                    break;

                case 2:
                    showWaitStrip();
                    break;

                case 3:
                    showStep4();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The measure view hides continue and back, leaving only skip. Its image depends on whether
     * the strip type is "GOD".
     */
    private void showStep4() {
        titleText1.setText(R.string.bg5_setup_title4);
        msgText1.setText(R.string.bg5_setup_msg4);
        if (StripSPUtil.getStripType(BG5SetUpActivity.this)
                .equals("GOD")) {
            setupImage.setImageResource(R.drawable.bg5_setup_4);
        } else {
            setupImage.setImageResource(R.drawable.bg5_setup_4_blue);
        }
        continueButton.setVisibility(View.INVISIBLE);

        backLayout.setVisibility(View.INVISIBLE);
        step = 4;
    }

    /**
     * Shows the waiting animation and disables skip and back until the meter responds. The Glide
     * disk cache is cleared on a worker thread, and the image is loaded with disk caching off,
     * only once per imageLoaded cycle. Each call posts its own pairing-dialog check 1000*120 =
     * 120000 ms later.
     */
    private void showSuperman() {
        Logger.d("super man");


        supermanLayout.setVisibility(View.VISIBLE);
        supermanImage.setVisibility(View.VISIBLE);

        skipLayout.setEnabled(false);
        backLayout.setEnabled(false);
        new Thread((Runnable) () -> clearGlideDiskCache()).start();
        if (!imageLoaded) {

            Glide.with(this).load(R.drawable.igluco)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(supermanImage);
            imageLoaded = true;
        }
        Handler handler = new Handler();

        Runnable r = () -> showPairingDialog();

        handler.postDelayed(r, 1000*120);
    }

    /**
     * Unlike showStep2, this sets step itself, so error and disconnect paths can call it directly.
     */
    private void showStep1() {
        titleText1.setText(R.string.bg5_setup_title1);
        msgText1.setText(R.string.bg5_setup_msg1);

        // Meter types other than 1 and 2 keep whatever image is already shown.
        int meterType = MeterSPUtil.getMeterType(this);
        switch (meterType) {
            case 1:
                setupImage.setImageResource(R.drawable.bg5_setup_1);
                break;
            case 2:
                setupImage
                        .setImageResource(R.drawable.setting_introduction_bg5l_step2);
                break;
        }

        continueButton.setVisibility(View.VISIBLE);

        backLayout.setVisibility(View.VISIBLE);
        continueText.setText(R.string.continueButton);
        step = 1;
    }

    /**
     * Does not change step, so every caller sets it afterward.
     */
    private void showStep2() {
        titleText1.setText(R.string.bg5_setup_title2);
        msgText1.setText(R.string.bg5_setup_msg2);
        setupImage.setImageResource(R.drawable.bg5_setup_2);
        continueButton.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        continueText.setText(R.string.go_to_phonesetting);
    }

    /**
     * Ends the waiting screen by re-enabling skip and back and releasing the animation. Step 3
     * makes continue, now labeled as scan, launch the camera. The back button ends up invisible.
     */
    private void showScanStep() {
        imageLoaded = false;

        supermanLayout.setVisibility(View.GONE);
        supermanImage.setVisibility(View.GONE);
        skipLayout.setEnabled(true);
        backLayout.setEnabled(true);
        Glide.with(this).clear(supermanImage);
        titleText1.setText(R.string.no_strip_txt_god);
        msgText1.setText(R.string.bg1_setup_msg3);
        setupImage.setImageResource(R.drawable.bg1_setup_3);

        backLayout.setVisibility(View.VISIBLE);
        continueText.setText(R.string.scan_code);
        continueButton.setVisibility(View.VISIBLE);

        backLayout.setVisibility(View.INVISIBLE);

        step = 3;
    }

    /**
     * Step 3 here has no effect through continue, which is hidden. The view waits for the
     * handler's ready (3) or blood (5) events, and its text and image depend on whether the strip
     * type is "GOD".
     */
    private void showWaitStrip() {
        Logger.d("showWaitStripInUI");
        waitingForPairing = false;

        imageLoaded = false;

        supermanLayout.setVisibility(View.GONE);
        supermanImage.setVisibility(View.GONE);
        skipLayout.setEnabled(true);
        backLayout.setEnabled(true);
        Glide.with(this).clear(supermanImage);
        step = 3;
        titleText1.setText(R.string.take_your_first_measurement);
        if (StripSPUtil.getStripType(BG5SetUpActivity.this).equals(
                "GOD")) {
            msgText1.setText(R.string.bg5_setup_msg3);
        } else {
            msgText1.setText(R.string.setup_measure_step2);
        }

        if (StripSPUtil.getStripType(BG5SetUpActivity.this).equals(
                "GOD")) {
            setupImage.setImageResource(R.drawable.bg5_setup_3);
        } else {
            setupImage.setImageResource(R.drawable.bg5_setup_3_blue);
        }
        continueButton.setVisibility(View.GONE);

        backLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Only a missing adapter or a disabled one shows the dialog. "Yes" asks the system to enable
     * Bluetooth and "No" returns to device setup. When Bluetooth is already on, nothing is shown.
     */
    @SuppressLint("MissingPermission")
    private void checkBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            // 蓝牙未开启
            pairingDialog = new MaterialDialog(BG5SetUpActivity.this);

            pairingDialog.setCanceledOnTouchOutside(false);

            pairingDialog.setTitleText(getString(R.string.Bluetooth_permission_request));

            pairingDialog.setMessageRes(R.string.Application_Bluetooth_permission_request);
            pairingDialog.addSecondButton(
                    getResources().getString(R.string.no),
                    view -> onPairingCancel(view));
            pairingDialog.addFirstButtonText(
                    getResources().getString(R.string.yes),
                    view -> onEnableBluetooth(view));
            pairingDialog.show();
        }
    }

    /**
     * Replaces any earlier error dialog, so repeated errors do not stack.
     */
    public void showErrorDialog(String errorString) {
        DialogControl.removeMaterialDialog(errorDialog);
        errorDialog = DialogControl.creatErrorDialog(
                BG5SetUpActivity.this, errorString);
    }
    /**
     * permissionGranted is reset before each request because onAllow can fire once per permission.
     * The check in onAllow then runs checkBluetooth only once, on the first callback where all
     * nearby permissions are held or the name is "all". Refusals go to handlePermissionDenied.
     */
    private void requestBlePermissions() {
        // 请求部分权限授权情况
        permissionGranted=false;
        PermissionUtil.requestPermissions(BG5SetUpActivity.this, BasePermission.getNearbyPermissions(), new PermissionUtil.OnGrantResultListener() {
            /**
             * 权限拒绝并勾选了后续不再请求
             * @param permissionName 拒绝的权限名
             */
            @Override
            public void onNoAsk(String permissionName) {
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，onRequestNoAsk");
                handlePermissionDenied(permissionName);
            }

            /**
             * 权限拒绝
             * @param permissionName 拒绝的权限名
             */
            @Override
            public void onRefuse(String permissionName) {
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，onRequestRefuse");
                handlePermissionDenied(permissionName);
            }

            /**
             * 权限允许
             * @param permissionName 允许的权限名
             */
            @Override
            public void onAllow(String permissionName) {
                boolean isGranted = PermissionUtil.hasPermissions(BG5SetUpActivity.this, BasePermission.getNearbyPermissions());
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，isGranted：" + isGranted);
                if (!permissionGranted && (isGranted || "all".equals(permissionName))) {
                    permissionGranted = true;
                    checkBluetooth();

                }
            }
        });

    }

}
