/*
 * Runs a step-by-step setup screen for a BG1 meter. The user goes from an intro, to plugging in,
 * to scanning a strip bottle code (GOD strips), to inserting a strip and applying blood. The
 * reading is then saved and the result screen opens. Only the first two steps are reached from the
 * activity's own buttons; later steps follow messages that BG1Manager posts to the inner
 * BG1Handler, which initManager creates when continue is tapped. Scanner results come back through
 * onActivityResult with request code 1, and releaseManager must run on skip and in onDestroy so
 * the manager is destroyed.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.history.AutomaticResultActivity;
import com.ellelor.igluco.ui.measure.ScanQRcodeActivity;
import com.ellelor.igluco.ui.measure.control.MeasureActionIntentControl;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.bgManager.BG1Manager;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.orhanobut.logger.Logger;

import brivaza.androidBg.start.R;

/**
 * Holds the screen state that the inner BG1Handler reads and changes directly, so the fields below
 * are shared between the UI callbacks and device messages.
 */
public class BG1SetUpActivity extends BaseActivityCommon {

    private TextView skipText;
    private TextView continueText;

    private RelativeLayout backLayout;
    private RelativeLayout skipLayout;
    private RelativeLayout continueButton;

    private TextView titleText;
    private TextView messageText;
    private ImageView image;

    /**
     * Value of the "from" extra, default 0. The values 15 and 16 keep MyApplication.skipSetup
     * false on skip, and the value is forwarded to the result screen with each reading.
     */
    private int entryFrom;
    /**
     * Only showFirstStep (0) and showSecondStep (1) set this. The back button and back key return
     * to the intro only when it is 1.
     */
    private int step = 0;
    /**
     * Read from the notify_strip preferences key notifyNum, default 5. A GOD strip count above 0
     * and at or below it triggers the strip hint.
     */
    private int notifyNum = 0;

    /**
     * Each dialog field is removed before a new one is created into it, so at most one dialog of
     * each kind is tracked at a time.
     */
    private Dialog progressDialog = null;
    private Dialog bloodingDialog = null;
    private Dialog scanResultDialog = null;
    private MaterialDialog errorDialog = null;
    private MaterialDialog stripDialog = null;
    private MaterialDialog pendingDialog = null;

    /**
     * Null until the continue button runs initManager. Handler cases 7, 9 and 16 read
     * mStripManager or mBG1BroadcastReceiver from it.
     */
    private BG1Manager bg1Manager = null;

    private Context context = null;

    /**
     * Taken from the isFromAdd extra. When true, backing out of the intro just finishes instead of
     * reopening SetUpDeviceActivity.
     */
    private boolean fromAdd = false;
    /**
     * Set on the blooding message (8) and cleared on a result (9) or strip removal (10). Strip
     * removal while it is set shows an error dialog.
     */
    private boolean isBlooding = false;

    /**
     * Destroys the manager and nulls the field, so the second of two calls (skip, then onDestroy)
     * does nothing.
     */
    final void releaseManager() {
        BG1Manager manager = this.bg1Manager;
        if (manager != null) {
            manager.destroy();
            this.bg1Manager = null;
        }
    }

    /**
     * Removing the old strip dialog first keeps repeated strip-in events from stacking dialogs.
     */
    private void showStripDialog(String content, boolean isSuccess) {
        DialogControl.removeMaterialDialog(stripDialog);
        stripDialog = DialogControl.createStripMaterialDialog(this, content, isSuccess);
    }

    final void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing means back from MainActivity does not return to setup.
        finish();
    }

    /**
     * Handles the error code carried in arg1 of handler message 11, after clearing the plain
     * dialogs. Codes 0, 2, 8 and 10 return to the plug-in step with a toast. Code 1 moves to the
     * measuring step and shows the out-of-range dialog. Codes 12 and 13 save a fixed reading and
     * open the result screen. Codes not listed are only logged.
     */
    private void handleDeviceError(int code) {
        Logger.d("handleDeviceError" + code);
        dismissDialogs();
        if (code != 401) {
            switch (code) {
                case 0:
                    showSecondStep();
                    showToast(R.string.device_authentication_error_00);
                    break;
                case 1:
                    showFourthStep();
                    showOutOfRangeDialog();
                    break;
                case 2:
                    showSecondStep();
                    showToast(R.string.device_authentication_error_02);
                    break;
                case 3:
                    showToast(R.string.device_authentication_error_03);
                    break;
                case 4:
                    Logger.d("\u62a5\u4e86\u9519\u8bef4\uff0c\u76f4\u63a5\u8df3\u626b\u7801\uff01");
                    // Only GOD strips are sent to the scanner here; for any other stored type this
                    // case does nothing more.
                    if (StripSPUtil.getStripType(this).equals("GOD")) {
                        startActivityForResult(new Intent(this, ScanQRcodeActivity.class), 1);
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
                    showSecondStep();
                    showToast(R.string.device_authentication_error_08);
                    break;
                case 9:
                    showToast(R.string.device_authentication_error_09);
                    break;
                case 10:
                    showSecondStep();
                    showToast(R.string.device_authentication_error_10);
                    break;
                case 11:
                    showToast(R.string.device_authentication_error_11);
                    break;
                case 12:
                    Logger.d("\u6d4b\u91cf\u503c\u8fc7\u4f4e");
                    showSecondStep();
                    // Saves the value 1 under "BG1" and passes the returned id to
                    // openAutomaticResult with source 12, the same value message 9 puts in
                    // fromWhichActivity; case 13 does the same with 799.
                    MeasureActionIntentControl.openAutomaticResult(this, bg1Manager.mStripManager.saveData(1, "BG1"), "", 12);
                    break;
                case 13:
                    Logger.d("\u6d4b\u91cf\u503c\u8fc7\u9ad8");
                    MeasureActionIntentControl.openAutomaticResult(this, bg1Manager.mStripManager.saveData(799, "BG1"), "", 12);
                    break;
                default:
                    Logger.d("default error code: " + code);
                    break;
            }
        } else {
            // The 401 dialog cannot be cancelled, so its single button is the only way to close
            // it.
            Logger.d("dolby \u6a21\u5f0f\u6253\u5f00");
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setCancelable(false);
            dialog.setTitleText(getString(R.string.bg1_error_dolby_title));
            dialog.setMessageRes(R.string.bg1_error_dolby_message);
            dialog.addSecondButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Passes the current field and a new BG1Handler to getInstance and stores what it returns.
     * This runs on every continue tap, including after going back to the intro.
     */
    private void initManager() {
        BG1Handler handler = new BG1Handler();
        bg1Manager = BG1Manager.getInstance(this, bg1Manager, handler);
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.bg1_setup_title1);
        messageText = (TextView) findViewById(R.id.bg1_setup_msg1);
        image = (ImageView) findViewById(R.id.bg1_setup_img);
        skipText = (TextView) findViewById(R.id.skip_txt);
        continueText = (TextView) findViewById(R.id.continue_txt);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        skipLayout = (RelativeLayout) findViewById(R.id.skip_rel);
        continueButton = (RelativeLayout) findViewById(R.id.continue_btn);
        skipText.setTypeface(MyApplication.regularTypeface);
        titleText.setTypeface(MyApplication.regularTypeface);
        titleText.getPaint().setFakeBoldText(true);
        messageText.setTypeface(MyApplication.regularTypeface);
        // Continue on the intro creates the manager and then shows the plug-in step. Moving past
        // that step depends on device messages, not on this button.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BG1SetUpActivity.this.initManager();
                BG1SetUpActivity.this.showSecondStep();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showThridStep swaps the continue text and listener for the scan action. Going
                // back to the intro must therefore restore both, or continue would open the
                // scanner.
                if (BG1SetUpActivity.this.step == 1) {
                    BG1SetUpActivity.this.showFirstStep();
                    BG1SetUpActivity.this.continueText.setText(R.string.continueButton);
                    BG1SetUpActivity.this.continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BG1SetUpActivity.this.initManager();
                            BG1SetUpActivity.this.showSecondStep();
                        }
                    });
                } else if (BG1SetUpActivity.this.fromAdd) {
                    BG1SetUpActivity.this.finish();
                } else {
                    BG1SetUpActivity.this.startActivity(new Intent(BG1SetUpActivity.this, SetUpDeviceActivity.class));
                    BG1SetUpActivity.this.finish();
                }
            }
        });
        // Skip releases the manager and sets skipSetup. If no strip type is stored, it picks one
        // from the supported type. Example: getSupportStripType returns 1, so "GDH" is stored and
        // MainActivity opens; 2 opens the strip selection screen instead.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BG1SetUpActivity.this.releaseManager();
                if (BG1SetUpActivity.this.entryFrom != 15 && BG1SetUpActivity.this.entryFrom != 16) {
                    MyApplication.skipSetup = true;
                } else {
                    MyApplication.skipSetup = false;
                }
                if (!TextUtils.isEmpty(StripSPUtil.getStripType(BG1SetUpActivity.this))) {
                    Logger.d("\u5b58\u4e86");
                    BG1SetUpActivity.this.startMainActivity();
                } else {
                    Logger.d("\u6ca1\u5b58");
                    // 0: GOD strips, 1: GDH strips, 2: let the user pick the strip type
                    int defaultStrip = StripSPUtil.getSupportStripType(BG1SetUpActivity.this);
                    if (defaultStrip != 0) {
                        if (defaultStrip != 1) {
                            if (defaultStrip == 2) {
                                NewSelectStripActivity.start2(BG1SetUpActivity.this, 3);
                                BG1SetUpActivity.this.finish();
                            }
                        } else {
                            StripSPUtil.setStripType(BG1SetUpActivity.this, "GDH");
                            BG1SetUpActivity.this.startMainActivity();
                        }
                    } else {
                        StripSPUtil.setStripType(BG1SetUpActivity.this, "GOD");
                        BG1SetUpActivity.this.startMainActivity();
                    }
                }
            }
        });
    }

    /**
     * Clears only the progress, scan result and blooding dialogs; the error, strip and pending
     * material dialogs are left alone.
     */
    private void dismissDialogs() {
        DialogControl.removeDialog(progressDialog);
        DialogControl.removeDialog(scanResultDialog);
        DialogControl.removeDialog(bloodingDialog);
    }

    /**
     * Sets or clears one window flag bit; 0xfbffffff is the bitwise complement of 0x4000000, so
     * the else branch clears exactly the bit the first branch sets. The change takes effect only
     * when the attributes are written back.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (on) {
            attributes.flags |= 0x4000000;
        } else {
            attributes.flags &= 0xfbffffff;
        }
        window.setAttributes(attributes);
    }

    private void showToast(int resId) {
        // Uses the context field, which onCreate assigns, so toasts depend on onCreate having run.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    private void showBloodingDialog() {
        DialogControl.removeDialog(bloodingDialog);
        bloodingDialog = DialogControl.showBloodingDialog(this);
    }

    /**
     * Does not restore the continue text or listener; the back handlers do that after calling it.
     */
    private void showFirstStep() {
        continueButton.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.bg1_setup_title1));
        messageText.setText(getResources().getString(R.string.bg1_setup_msg1));
        image.setImageResource(R.drawable.bg1_setup_1);
        step = 0;
    }

    private void showProgressDialog() {
        DialogControl.removeDialog(progressDialog);
        progressDialog = DialogControl.createCircleProgressDialog(this);
    }

    private void showOutOfRangeDialog() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setMessageText(getString(R.string.content_outofrange));
        dialog.setTitleText(getString(R.string.title_outofrange));
        dialog.setMessageTextSize(15);
        dialog.addFirstButtonText(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides back so the user cannot leave during scanning and turns continue into a scan button.
     * Without camera permission it requests it with code 1, and onRequestPermissionsResult opens
     * the scanner once access is granted.
     */
    private void showThridStep() {
        continueButton.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.no_strip_txt_god));
        messageText.setText(getResources().getString(R.string.bg1_setup_msg3));
        image.setImageResource(R.drawable.bg1_setup_3);
        continueText.setText(getResources().getString(R.string.scan_code));
        backLayout.setVisibility(View.INVISIBLE);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(BG1SetUpActivity.this, "android.permission.CAMERA") != 0) {
                    ActivityCompat.shouldShowRequestPermissionRationale(BG1SetUpActivity.this, "android.permission.CAMERA");
                    ActivityCompat.requestPermissions(BG1SetUpActivity.this, new String[]{"android.permission.CAMERA"}, 1);
                    return;
                }
                Intent intent = new Intent(BG1SetUpActivity.this, ScanQRcodeActivity.class);
                BG1SetUpActivity.this.startActivityForResult(intent, 1);
            }
        });
    }

    private void showStripHint() {
        // The hint shows only while notifyStatus is 1 (the default) and notifyNum is between 1 and
        // 5. Example: notifyNum 3 gives getStripHint(context, 3); notifyNum 8 shows nothing.
        if (getSharedPreferences("notify_strip", 0).getInt("notifyStatus", 1) == 1) {
            int num = this.notifyNum;
            if (num >= 1 && num <= 5) {
                showStripDialog(DialogControl.getStripHint(context, num), false);
            }
        }
    }

    private void showSecondStep() {
        // Back is re-enabled here because the third to fifth steps hide it. Continue is hidden
        // since the device's plug-in message drives the next step.
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setClickable(true);
        continueButton.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.bg1_setup_title2));
        messageText.setText(getResources().getString(R.string.bg1_setup_msg2));
        image.setImageResource(R.drawable.bg1_setup_2);
        step = 1;
    }

    /**
     * The final step before blood; the image depends on whether the stored strip type is "GOD".
     */
    private void showFifthStep() {
        continueButton.setVisibility(View.GONE);
        backLayout.setVisibility(View.INVISIBLE);
        titleText.setText(getResources().getString(R.string.bg1_setup_title5));
        messageText.setText(getResources().getString(R.string.bg1_setup_msg5));
        if (StripSPUtil.getStripType(this).equals("GOD")) {
            image.setImageResource(R.drawable.bg1_setup_5);
        } else {
            image.setImageResource(R.drawable.bg1_setup_5_blue);
        }
    }

    /**
     * Dismisses the plain dialogs, then picks the message and image by strip type, with the GOD
     * variant or the variant for any other type.
     */
    private void showFourthStep() {
        dismissDialogs();
        continueButton.setVisibility(View.GONE);
        backLayout.setVisibility(View.INVISIBLE);
        titleText.setText(getResources().getString(R.string.take_your_first_measurement));
        if (StripSPUtil.getStripType(this).equals("GOD")) {
            messageText.setText(getResources().getString(R.string.bg1_setup_msg4));
        } else {
            messageText.setText(getResources().getString(R.string.setup_measure_step2));
        }
        if (StripSPUtil.getStripType(this).equals("GOD")) {
            image.setImageResource(R.drawable.bg1_setup_4);
        } else {
            image.setImageResource(R.drawable.bg1_setup_4_blue);
        }
    }

    public void showErrorDialog(String content) {
        DialogControl.removeMaterialDialog(errorDialog);
        errorDialog = DialogControl.creatErrorDialog(this, content);
    }

    /**
     * Request 1 is the scanner. With result 1 and the meter running, the zxingText extra goes to
     * handleStripCode behind a progress dialog; otherwise dialogs are cleared. For request 0, a
     * stopped meter goes back to step two, GDH sends its code and moves to measuring, and GOD
     * moves to scanning.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult: requestCode: " + requestCode);
        Logger.d("onActivityResult: resultCode: " + resultCode);
        // Any request code other than 0 and 1 only clears the plain dialogs.
        if (requestCode != 0) {
            if (requestCode != 1) {
                dismissDialogs();
            } else if (resultCode == 1) {
                if (BG1Manager.isBG1Running()) {
                    showProgressDialog();
                    String code = data.getExtras().getString("zxingText");
                    Logger.d(code);
                    bg1Manager.mStripManager.handleStripCode(code);
                } else {
                    DialogControl.removeDialog(bloodingDialog);
                    dismissDialogs();
                }
            } else if (resultCode == 2) {
                DialogControl.removeDialog(bloodingDialog);
                dismissDialogs();
            }
        } else if (!BG1Manager.isBG1Running()) {
            showSecondStep();
        } else if ("GDH".equals(StripSPUtil.getStripType(context))) {
            // GDH needs no bottle scan, so its code is sent directly and the measuring step is
            // shown while the progress dialog waits for the device.
            bg1Manager.mStripManager.sendGDHCode(false);
            showFourthStep();
            showProgressDialog();
        } else if ("GOD".equals(StripSPUtil.getStripType(context))) {
            showThridStep();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Logger.d("onBackPressed");
        // Back is ignored while the back layout is hidden, which holds for the third to fifth
        // steps.
        if (backLayout.getVisibility() != View.VISIBLE) {
            Logger.d("onBackPressed");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.d("onCreate");
        // Keeps the screen on for the whole setup, since the user is handling the meter rather
        // than the phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        setContentView(R.layout.activity_bg1setup);
        // The extras and strip preferences are read before initView so the click listeners see the
        // final values.
        fromAdd = getIntent().getBooleanExtra("isFromAdd", false);
        entryFrom = getIntent().getIntExtra("from", 0);
        notifyNum = getSharedPreferences("notify_strip", 0).getInt("notifyNum", 5);
        context = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy");
        releaseManager();
    }

    //return key监听事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backLayout.getVisibility() == View.VISIBLE) {
            if (step == 1) {
                showFirstStep();
                continueText.setText(R.string.continueButton);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BG1SetUpActivity.this.initManager();
                        BG1SetUpActivity.this.showSecondStep();
                    }
                });
            } else if (fromAdd) {
                finish();
            } else {
                startActivity(new Intent(this, SetUpDeviceActivity.class));
                finish();
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays come back when the permission request is interrupted, so the index reads
        // below would have nothing to read.
        if (permissions.length == 0) {
            return;
        }
        // A grant result of 0 means the permission was granted; only then does the scanner open
        // with the same request code 1.
        if (requestCode == 1 && permissions[0].equals("android.permission.CAMERA") && grantResults[0] == 0) {
            startActivityForResult(new Intent(this, ScanQRcodeActivity.class), 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("onStop");
    }

    /**
     * Built with no looper argument inside a click listener, so it binds to the main thread and
     * its cases can touch views and start activities directly.
     */
    private class BG1Handler extends Handler {

        // 0..4 select the first to fifth setup step
        private void showStep(int index) {
            // Every step change first clears the plain dialogs; an index outside 0 to 4 only
            // clears them.
            BG1SetUpActivity.this.dismissDialogs();
            if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index == 4) {
                                BG1SetUpActivity.this.showFifthStep();
                            }
                        } else {
                            BG1SetUpActivity.this.showFourthStep();
                        }
                    } else {
                        BG1SetUpActivity.this.showThridStep();
                    }
                } else {
                    BG1SetUpActivity.this.showSecondStep();
                }
            } else {
                BG1SetUpActivity.this.showFirstStep();
            }
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            // Message 300 only clears the blooding and plain dialogs; every other code goes
            // through the switch.
            if (what != 300) {
                switch (what) {
                    case 1:
                        Logger.d("plug in");
                        BG1SetUpActivity.this.showProgressDialog();
                        break;
                    case 2:
                        Logger.d("plug out");
                        // Plug-out marks the meter as stopped, which onActivityResult checks,
                        // returns to step two and also removes the blooding and strip dialogs.
                        BG1Manager.setIsBG1Running(false);
                        showStep(1);
                        BG1SetUpActivity.this.dismissDialogs();
                        DialogControl.removeDialog(BG1SetUpActivity.this.bloodingDialog);
                        DialogControl.removeMaterialDialog(BG1SetUpActivity.this.stripDialog);
                        break;
                    case 3:
                        Logger.d("plug connecting");
                        break;
                    case 4:
                        Logger.d("HANDLER_BG1_GET_IDPS");
                        break;
                    case 5:
                        Logger.d("HANDLER_BG1_CONNECT_OK");
                        // This running flag is what onActivityResult checks before using the
                        // scanned code.
                        BG1Manager.setIsBG1Running(true);
                        break;
                    case 6:
                        Logger.d("HANDLER_BG1_CONNECT_FAIL" + message.arg1);
                        showStep(1);
                        break;
                    case 7:
                        Logger.d("HANDLER_BG1_STRIP_IN");
                        // GDH strips go straight to the blood step. For GOD, with notifyNum 5: a
                        // count of 3 shows the hint and then step five, 0 shows only the
                        // empty-strip dialog and stays put, and 8 goes to step five without a
                        // hint.
                        if ("GDH".equals(StripSPUtil.getStripType(BG1SetUpActivity.this.context))) {
                            showStep(4);
                            break;
                        }
                        if ("GOD".equals(StripSPUtil.getStripType(BG1SetUpActivity.this.context))) {
                            int stripNum = BG1SetUpActivity.this.bg1Manager.mStripManager.getStripNum();
                            if (stripNum <= BG1SetUpActivity.this.notifyNum && stripNum > 0) {
                                BG1SetUpActivity.this.showStripHint();
                                showStep(4);
                                break;
                            }
                            if (stripNum == 0) {
                                LogUtil.logTagged("menu", "MENU_STRIP_0 --- 1");
                                BG1SetUpActivity activity = BG1SetUpActivity.this;
                                activity.showStripDialog(activity.getString(R.string.strip_num_0), true);
                                break;
                            }
                            showStep(4);
                        }
                        break;
                    case 8: {
                        Logger.d("HANDLER_BG1_BLOODING");
                        BG1SetUpActivity.this.isBlooding = true;
                        BG1SetUpActivity.this.showBloodingDialog();
                        break;
                    }
                    case 9: {
                        Logger.d("HANDLER_BG1_MEASURE_RESULT: \u8840\u7cd6\u4e3a: " + message.obj);
                        DialogControl.removeDialog(BG1SetUpActivity.this.bloodingDialog);
                        BG1SetUpActivity.this.isBlooding = false;
                        // message.obj holds the reading as an Integer. It is saved, and the
                        // returned id opens the result screen, which is single-top and carries
                        // entryFrom; then setup finishes.
                        String dataId = BG1SetUpActivity.this.bg1Manager.mStripManager.saveData((Integer) message.obj, "BG1");
                        Intent intent = new Intent(BG1SetUpActivity.this, AutomaticResultActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("dataId_bg", dataId);
                        intent.putExtra("dataId_insulin", "");
                        intent.putExtra("fromWhichActivity", 12);
                        intent.putExtra("from", BG1SetUpActivity.this.entryFrom);
                        BG1SetUpActivity.this.startActivity(intent);
                        BG1SetUpActivity.this.finish();
                        break;
                    }
                    case 10: {
                        Logger.d("HANDLER_BG1_STRIP_OUT");
                        // Removing the strip during blooding is reported as an error. In all cases
                        // the screen returns to the insert-strip step.
                        if (BG1SetUpActivity.this.isBlooding) {
                            BG1SetUpActivity activity = BG1SetUpActivity.this;
                            activity.showErrorDialog(activity.getResources().getString(R.string.bg5_error_code_09));
                        }
                        BG1SetUpActivity.this.isBlooding = false;
                        showStep(3);
                        break;
                    }
                    case 11:
                        BG1SetUpActivity.this.handleDeviceError(message.arg1);
                        break;
                    case 12:
                        Logger.d("HANDLER_BG1_OTHER");
                        break;
                    case 13:
                        Logger.d("HANDLER_BG1_STANDBY");
                        BG1SetUpActivity.this.showToast(R.string.bg1_sleep);
                        showStep(1);
                        break;
                    case 14:
                        // The device asks for a code scan, so the scanner opens with request code
                        // 1 and its result lands in onActivityResult.
                        BG1SetUpActivity.this.startActivityForResult(new Intent(BG1SetUpActivity.this.context,
                                ScanQRcodeActivity.class), 1);
                        break;
                    case 15:
                        BG1SetUpActivity.this.dismissDialogs();
                        // arg1 holds a string resource id. When it is select_strip_type, the
                        // selection screen opens unless it is already running; any other value
                        // shows the scan step.
                        if (message.arg1 == R.string.select_strip_type) {
                            if (!NewSelectStripActivity.isRunning) {
                                NewSelectStripActivity.startForResult(BG1SetUpActivity.this);
                            }
                            break;
                        }
                        showStep(2);
                        break;
                    case 16: {
                        Logger.d("HANDLER_BG1_MENU_SCAN");
                        DialogControl.removeDialog(BG1SetUpActivity.this.scanResultDialog);
                        if (BG1SetUpActivity.this.bg1Manager.mBG1BroadcastReceiver == null) {
                            Logger.d("HANDLER_BG1_MENU_SCAN: null");
                        } else {
                            Logger.d("HANDLER_BG1_MENU_SCAN: !=null");
                        }
                        BG1SetUpActivity activity = BG1SetUpActivity.this;
                        // The scan result dialog gets the receiver's strip callback, this handler
                        // and the message itself, and replaces the progress dialog.
                        activity.scanResultDialog = DialogControl.createBottleInfoScanQRResultDialog(activity,
                                activity.bg1Manager.mBG1BroadcastReceiver.mBg1StripCallback, this, message, false);
                        DialogControl.removeDialog(BG1SetUpActivity.this.progressDialog);
                        break;
                    }
                    case 17:
                        // Clears the strip dialog as well as the plain dialogs, leaving the
                        // current step unchanged.
                        DialogControl.removeMaterialDialog(BG1SetUpActivity.this.stripDialog);
                        BG1SetUpActivity.this.dismissDialogs();
                        break;
                    case 18:
                        BG1SetUpActivity.this.showProgressDialog();
                        break;
                    case 19:
                        Logger.d("HANDLER_BG1_SEND_CODE_SUCCESS");
                        // After the strip code is accepted by the meter, the insert-strip step is
                        // shown.
                        showStep(3);
                        break;
                    default:
                        break;
                }
            } else {
                DialogControl.removeDialog(BG1SetUpActivity.this.bloodingDialog);
                BG1SetUpActivity.this.dismissDialogs();
            }
        }
    }
}
