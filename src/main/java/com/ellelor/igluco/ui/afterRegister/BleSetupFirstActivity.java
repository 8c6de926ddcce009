/*
 * Shows the first setup screen for a Bluetooth meter and leads either into device searching or, on
 * skip, past device setup. The setup tap runs requestBlePermissions, then
 * checkBluetoothAndProceed. If Bluetooth is on, that opens BleSetupSearchingActivity directly. If
 * not, it shows a dialog whose yes button asks the system to enable Bluetooth through
 * enableBluetoothLauncher. The skip tap shows a confirm dialog; confirming goes to MainActivity or
 * to strip selection, depending on the stored strip settings. Back, by button or by key, always
 * opens SetUpDeviceActivity with a slide animation.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.Locale;

import brivaza.androidBg.start.R;

public class BleSetupFirstActivity extends BaseActivityCommon {

    private RelativeLayout skipLayout;
    private TextView titleText;
    private TextView skipText;
    private RelativeLayout setupLayout;
    private RelativeLayout backLayout;
    private TextView alignText;
    /**
     * Holds whichever dialog was shown last, skip or Bluetooth. The button handlers dismiss
     * through this field, so they close the dialog that created them only while no newer one has
     * replaced it.
     */
    private MaterialDialog dialog;
    /**
     * Null on devices without Bluetooth, which checkBluetoothAndProceed treats the same as
     * Bluetooth being off.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Registered in onCreate, because AndroidX requires registration before the activity starts.
     * Launching it later from a click is then valid.
     */
    private ActivityResultLauncher<Intent> enableBluetoothLauncher;

    private void onSetupClick(View view) {
        requestBlePermissions();
    }

    private void onSkipConfirm(View view) {
        dialog.dismiss();
        // This flag is set on every confirm, whichever screen follows.
        MyApplication.hasNoReadings = true;
        // A non-empty stored strip type means no choice is needed, so the app goes straight to
        // MainActivity.
        if (!TextUtils.isEmpty(StripSPUtil.getStripType(this))) {
            goToMain();
        } else {
            // No strip chosen yet: pick one from the supported strip types or let the user select
            switch (StripSPUtil.getSupportStripType(this)) {
                case 0:
                    StripSPUtil.setStripType(this, "GOD");
                    goToMain();
                    break;
                case 1:
                    StripSPUtil.setStripType(this, "GDH");
                    goToMain();
                    break;
                case 2:
                    // Support type 2 hands the choice to NewSelectStripActivity with 3. Any value
                    // other than 0, 1 or 2 leaves the user on this screen with the dialog closed.
                    NewSelectStripActivity.start2(this, 3);
                    finish();
                    break;
            }
        }
    }

    private void onSkipCancel(View view) {
        dialog.dismiss();
    }

    private void showSkipDialog(View view) {
        dialog = new MaterialDialog(this);
        dialog.setTitleRes(R.string.skip_title);
        dialog.setMessageText(getResources().getString(R.string.skip_message));
        dialog.addFirstButtonText(getResources().getString(R.string.skip), button -> onSkipConfirm(button));
        dialog.addSecondButton(getResources().getString(R.string.cancel), button -> onSkipCancel(button));
        dialog.show();
    }

    private void onBackClick(View view) {
        Intent intent = new Intent();
        intent.setClass(BleSetupFirstActivity.this, SetUpDeviceActivity.class);
        startActivity(intent);
        finish();
        // Called after finish() so the slide animation replaces the default transition for this
        // exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    private void requestBlePermissions() {
        // Reset on each request and set by the first onAllow call that passes. This way
        // checkBluetoothAndProceed runs once per tap.
        permissionRequested = false;
        PermissionUtil.requestPermissions(BleSetupFirstActivity.this, BasePermission.getNearbyPermissions(),
                new PermissionUtil.OnGrantResultListener() {
                    @Override
                    public void onNoAsk(String permissionName) {
                        AndonLogUtils.log("AddDeviceListActivity:", "--BlePermissions--, permissionName:"
                                + permissionName + "，onRequestNoAsk");
                        handlePermissionDenied(permissionName);
                    }

                    @Override
                    public void onRefuse(String permissionName) {
                        AndonLogUtils.log("AddDeviceListActivity:", "--BlePermissions--, permissionName:"
                                + permissionName + "，onRequestRefuse");
                        handlePermissionDenied(permissionName);
                    }

                    @Override
                    public void onAllow(String permissionName) {
                        boolean isGranted = PermissionUtil.hasPermissions(BleSetupFirstActivity.this, BasePermission.getNearbyPermissions());
                        AndonLogUtils.log("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，isGranted：" + isGranted);

                        // Goes ahead when all nearby permissions are held or the callback names
                        // "all". Denials go only to handlePermissionDenied.
                        if (!permissionRequested && (isGranted || "all".equals(permissionName))) {
                            permissionRequested = true;
                            checkBluetoothAndProceed();
                        }
                    }
                });
    }

    /**
     * The lint suppression covers the isEnabled call. In this class that method is reached only
     * from onAllow, after the nearby permission check.
     */
    @SuppressLint("MissingPermission")
    private void checkBluetoothAndProceed() {
        boolean bluetoothEnabled = (bluetoothAdapter != null) && bluetoothAdapter.isEnabled();
        if (!bluetoothEnabled) {
            dialog = new MaterialDialog(this);
            // The dialog cannot be cancelled, so the user must pick no or yes. No only closes the
            // dialog and leaves the user on this screen.
            dialog.setCancelable(false);
            dialog.setTitleText(getString(R.string.Bluetooth_permission_request));
            dialog.setMessageRes(R.string.Application_Bluetooth_permission_request);
            dialog.addFirstButtonText(getResources().getString(R.string.no), view -> onBluetoothDeclined(view));
            dialog.addSecondButton(getResources().getString(R.string.yes), view -> onBluetoothAccepted(view));
            dialog.show();
            return;
        }
        openSearchingActivity();
    }

    private void onBluetoothDeclined(View view) {
        dialog.dismiss();
    }

    private void onBluetoothAccepted(View view) {
        dialog.dismiss();
        // The system shows its own enable prompt, and its result comes back through
        // onBluetoothResult.
        enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    private void onBluetoothResult(ActivityResult result) {
        // Only RESULT_OK moves on. If the user refuses the system prompt, the screen stays and the
        // next setup tap starts the whole chain again.
        if (result.getResultCode() == Activity.RESULT_OK) {
            openSearchingActivity();
        }
    }

    private void openSearchingActivity() {
        Intent intent = new Intent();
        intent.setClass(BleSetupFirstActivity.this, BleSetupSearchingActivity.class);

        // Unlike the other setup screens, this passes no "isFromAdd", only "from" set to 12.
        intent.putExtra("from", 12);
        startActivity(intent);
        finish();
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);

        this.setContentView(R.layout.activity_bg5ssetupfirst);

        alignText = (TextView) findViewById(R.id.align_txt);
        skipLayout = (RelativeLayout) findViewById(R.id.skip_rel);
        setupLayout = (RelativeLayout) findViewById(R.id.setup_rel);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        alignText.setTypeface(MyApplication.regularTypeface);

        titleText = (TextView) findViewById(R.id.title_txt);
        skipText = (TextView) findViewById(R.id.skip_txt);

        // French, Spanish, Italian and Portuguese set the title and skip text to 15 scaled pixels.
        // Other languages keep the size from the layout.
        if (Locale.getDefault().getLanguage().equals("fr")
                || Locale.getDefault().getLanguage().equals("es")
                || Locale.getDefault().getLanguage().equals("it")
                || Locale.getDefault().getLanguage().equals("pt")) {
            titleText.setTextSize(15);
            skipText.setTextSize(15);
        }
        setupLayout.setOnClickListener(view -> onSetupClick(view));
        skipLayout.setOnClickListener(view -> showSkipDialog(view));
        backLayout.setOnClickListener(view -> onBackClick(view));

        enableBluetoothLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onBluetoothResult(result)
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same as onBackClick. It returns true so the default back handling does not also run;
        // other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(BleSetupFirstActivity.this, SetUpDeviceActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            return true;
        }
        return false;
    }


}
