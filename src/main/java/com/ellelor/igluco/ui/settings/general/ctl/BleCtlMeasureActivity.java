/*
 * Runs a BG5S meter measurement screen: it asks for nearby-device permissions, makes sure
 * Bluetooth is on, then builds a BG5SManager that posts meter events to BG5SHandler. The handler
 * moves the step field between stateInit, stateReady and stateDone and swaps the message text and
 * picture to match, while the charging flag holds the charging picture until charging ends. A
 * blood event shows a dialog and optional sound, and a result or error codes 8 and 9 open
 * CTLResultActivity with a BGValue extra. Other error codes show dialogs, and a firmware-update
 * message stores device details that openFirmwareUpgrade forwards before closing this screen.
 */
package com.ellelor.igluco.ui.settings.general.ctl;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.settings.upgrade.FirmwareUpgradeActivity;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.BG5SCallback;
import com.ellelor.igluco.utils.bgManager.BG5SManager;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

/**
 * BLE CTL elektroninė matavimo instrukcijos ir bluetooth leidimo aktyvumas.
 *
 * Aktyvumas valdo 3 matavimo etapus:
 * stateInit=0        - ieškoma prietaiso
 * stateReady=1       - laukiama testavimo juostelės
 * stateDone=2        - rodoma trečio žingsnio instrukcija
 */
public class BleCtlMeasureActivity extends BaseActivityCommon {
    // BG5S matavimot objektas
    protected BG5SManager bg5sManager = null;

    /**
     * Replaced in onCreate by the stored BG5S devices and handed to BG5SManager.getInstance, so it
     * has to be loaded before initManager runs.
     */
    private ArrayList<Data_TB_DeviceBG5S> deviceList =  new ArrayList<>();

    /**
     * showBloodDialog removes the previous dialog before replacing it; strip-out, a result and
     * error codes 1, 8 and 9 also remove it.
     */
    private Dialog bloodDialog = null;
    /**
     * Only one error dialog is kept: showErrorDialog removes this one before creating the next.
     */
    private MaterialDialog errorDialog = null;

    // BG5S objektas, kuris seka ir valdo matavimo būsenas.
    protected Handler bg5sHandler = new BG5SHandler();

    // Garsas, grojamas rodant kraujo dialogą.
    private MediaPlayer mediaPlayer = null;

    // Matavimo būsenos tekstas.
    private TextView msgText;

    /**
     * showSearchingState casts this view's drawable to AnimationDrawable, so the searching
     * resource has to be an animation drawable or that cast throws.
     */
    private ImageView measureImage;

    /**
     * Tapping it finishes the activity.
     */
    private RelativeLayout backLayout;
    /**
     * Set once CTLResultActivity has been started; while true, a strip-in or error event finishes
     * that result screen through its static instance so this screen is shown again.
     */
    private boolean resultShown = false;
    /**
     * True from a charging or enter-charged event until leave-charged; while set, start-measure
     * keeps the charging picture, and the low-battery dialog's update button opens the upgrade
     * only when set.
     */
    private boolean charging = false;

    /**
     * Bluetooth enable prompt; showBluetoothDialog dismisses any earlier one, and a STATE_ON
     * broadcast dismisses it.
     */
    private MaterialDialog permissionDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private BroadcastReceiver stateReceiver;

    // valdo matavimo eigą
    private int step = 0;
    /**
     * step holds one of these three values; LEAVE_CHARGED reads it to restore the picture that
     * charging replaced.
     */
    private final int stateInit = 0;
    private final int stateReady = 1;
    private final int stateDone = 2;
    /**
     * Taken from BATTERY_SHOW arg1 and read only when the user accepts a firmware update.
     */
    private int batteryLevel;
    // Programinės įrangos atnaujinimo duomenys
    private String deviceId = "";
    /**
     * Filled, like deviceId, modelNumber and firmwareVersionCloud, from the MANDATORYUPDATE bundle
     * and sent as extras by openFirmwareUpgrade; empty until that message arrives.
     */
    private String hardwareVersion = "";
    private String firmwareVersionCloud = "";

    private String modelNumber = "";

    /**
     * Registered in onCreate, since the activity result API needs registration before the activity
     * starts; results go to onEnableResult.
     */
    private ActivityResultLauncher<Intent> enableBtLauncher;

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth; checkBluetoothAndStart treats
     * null like a disabled adapter and shows the enable dialog.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Jei bluetooth įjungtas, paleidžia BG5S valdiklį, kitaip rodo bluetooth įjungimo dialogą.
     */
    private void checkBluetoothAndStart() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            initManager();
        }else {
            showBluetoothDialog();
        }
    }

    /**
     * Destroys the manager and clears the reference, so a later initManager passes null as the
     * existing manager; the static BG5SCallback.IS_NEED_DISCOVERY_BG5S flag is raised even when no
     * manager existed.
     */
    private void releaseManager(){
        if(bg5sManager != null){
            bg5sManager.destroy();
            bg5sManager = null;
        }
        BG5SCallback.IS_NEED_DISCOVERY_BG5S = true;
    }

    /**
     * Passes the stored device details with isFromMeasure set, then finishes this screen, which
     * runs onDestroy and releases the manager.
     */
    private void openFirmwareUpgrade(){
        Intent intent = new Intent();
        intent.setClass(BleCtlMeasureActivity.this, FirmwareUpgradeActivity.class);
        intent.putExtra("isFromMeasure", true);
        intent.putExtra("lastVersion", firmwareVersionCloud);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("modelNumber", modelNumber);
        intent.putExtra("hardwareVersion", hardwareVersion);
        startActivity(intent);
        finish();
    }


    /**
     * Apdoroja BG5S klaidos kodą.
     *
     * @param error klaidos kodas
     */
    private void handleErrorCode(int error) {
        // Codes outside 0 to 10 are ignored. Codes 1, 8 and 9 also close the blood prompt and
        // return to the wait-strip view, and 7 and 10 return to the searching view; 8 and 9 show
        // no error but open CTLResultActivity with a fixed BGValue, as a measurement result does.
        switch (error) {
            case 0:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_00));
                break;
            case 1:
                DialogControl.removeDialog(bloodDialog);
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
                DialogControl.removeDialog(bloodDialog);
                // The player is released and cleared after stopping, so showBloodDialog creates a
                // new one on the next blood event.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                DialogControl.removeDialog(bloodDialog);
                Intent result = new Intent();
                result.putExtra("BGValue", "1");
                result.setClass(BleCtlMeasureActivity.this, CTLResultActivity.class);
                startActivity(result);
                showWaitStripState();
                // Marks the result screen as open so the next strip-in or error event finishes it.
                resultShown = true;
                break;
            case 9:
                DialogControl.removeDialog(bloodDialog);
                if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                DialogControl.removeDialog(bloodDialog);
                Intent resultError = new Intent();
                resultError.putExtra("BGValue", "799");
                resultError.setClass(BleCtlMeasureActivity.this, CTLResultActivity.class);
                startActivity(resultError);
                showWaitStripState();
                resultShown = true;
                break;
            case 10:
                showErrorDialog(getResources().getString(R.string.contact_iHealth));
                showSearchingState();
                break;
        }
    }

    /**
     * Passes the current manager (null on first use or after releaseManager), the handler that
     * receives every meter event and the saved device list, and keeps whatever getInstance
     * returns.
     */
    protected void initManager() {
        bg5sManager = BG5SManager.getInstance(getApplication(), bg5sManager, bg5sHandler, false, true, deviceList);
    }

    /**
     * Strip turning-on and turning-off states are ignored; only the final on and off states act.
     * On restarts discovery through the static callback when one exists, and off shows the enable
     * dialog again.
     */
    private void registerBluetoothReceiver() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            if (BG5SManager.bg5SCallback != null) {
                                BG5SManager.bg5SCallback.startDiscoveryBG5S();
                            }
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            showBluetoothDialog();
                            break;
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 the overload with receiver flags is used and the receiver is marked
        // exported; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stateReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(stateReceiver, intentFilter);
        }
    }

    /**
     * bluetoothChecked is cleared first so the Bluetooth check runs at most once per request, from
     * the first onAllow that sees all permissions held or gets "all"; refusals go to
     * handlePermissionDenied.
     */
    private void requestBlePermissions() {
        bluetoothChecked = false;
        PermissionUtil.requestPermissions(this, BasePermission.getNearbyPermissions(), new PermissionUtil.OnGrantResultListener() {
            @Override
            public void onNoAsk(String permissionName) {
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，onRequestNoAsk");
                handlePermissionDenied(permissionName);
            }

            @Override
            public void onRefuse(String permissionName) {
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，onRequestRefuse");
                handlePermissionDenied(permissionName);
            }

            @Override
            public void onAllow(String permissionName) {
                boolean isGranted = PermissionUtil.hasPermissions(BleCtlMeasureActivity.this, BasePermission.getNearbyPermissions());
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，isGranted：" + isGranted);

                // For example, with two permissions, an onAllow while the second is still missing
                // finds isGranted false and does nothing; the first onAllow that sees both held
                // sets the flag and starts the check, and any later one is skipped.
                if (!bluetoothChecked && (isGranted || "all".equals(permissionName))) {
                    bluetoothChecked = true;
                    checkBluetoothAndStart();
                }
            }
        });
    }

    //region UI Listeners
    private void onBackClick(View v) {
        finish();
    }

    /**
     * Accepting the system enable request starts the manager; declining it closes the screen.
     */
    private void onEnableResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            initManager();
        } else {
            finish();
        }
    }

    /**
     * On a low battery the upgrade goes ahead only while the meter reports charging; otherwise the
     * dialog just closes and measuring stays on screen.
     */
    private void onBatteryUpdateClick(MaterialDialog dialog, View v) {
        dialog.dismiss();
        if (this.charging) {
            openFirmwareUpgrade();
        }
    }

    /**
     * Cancelling a low-battery update finishes this screen.
     */
    private void onBatteryCancelClick(MaterialDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * Declining to turn Bluetooth on finishes the activity.
     */
    private void onBluetoothNoClick(View v) {
        permissionDialog.dismiss();
        finish();
    }

    /**
     * Sends the system enable request; its outcome arrives in onEnableResult.
     */
    private void onBluetoothYesClick(View v) {
        permissionDialog.dismiss();
        enableBtLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    private void onUpdateFoundNowClick(MaterialDialog dialog, View v) {
        dialog.dismiss();

        // A level between 1 and 29 counts as low: 25 shows the battery-low dialog, while 30, or 0
        // before any battery report, opens the upgrade directly.
        if ((batteryLevel < 30) && (batteryLevel > 0)) {
            showBatteryLowDialog();
        } else {
            openFirmwareUpgrade();
        }
    }

    /**
     * Declining the update finishes this screen instead of going on with measuring.
     */
    private void onUpdateFoundCancelClick(MaterialDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }
    //endregion

    //region UI State

    private void showChargingState() {
        msgText.setText(R.string.measure_charging);
        measureImage.setImageResource(R.drawable.measure_ble_charging);
    }

    /**
     * Shown after a strip is inserted (step equals stateDone) and restored from there when
     * charging ends.
     */
    private void showStep3State() {
        msgText.setText(R.string.ctl_measure_step3);
        measureImage.setImageResource(R.drawable.ble_measure_ctl3_blue);
    }

    private void showSearchingState() {
        msgText.setText(R.string.make_sure_your_phone);
        measureImage.setImageResource(R.drawable.animation_ble_searching);
        ((AnimationDrawable) measureImage.getDrawable()).start();
    }

    private void showWaitStripState() {
        msgText.setText(R.string.bg_msg2);
        measureImage.setImageResource(R.drawable.ble_measure_wait_strip_in_blue);
    }

    //endregion

    //region Dialogs

    private void showBatteryLowDialog() {
        // A new dialog is built on each call and kept only in the local variable that the button
        // lambdas capture.
        MaterialDialog m_lowBattery = new MaterialDialog(this);
        m_lowBattery.setTitleText(getResources().getString(R.string.battery_low));
        m_lowBattery.setMessageText(getResources().getString(R.string.battery_low_msg));
        m_lowBattery.addFirstButtonText(getResources().getString(R.string.update_now), v -> onBatteryUpdateClick(m_lowBattery, v));
        m_lowBattery.addSecondButton(getResources().getString(R.string.cancel), v -> onBatteryCancelClick(m_lowBattery, v));
        m_lowBattery.show();
    }

    /**
     * Dismissing the earlier dialog keeps repeated STATE_OFF broadcasts from stacking prompts;
     * touches outside are ignored so the choice comes from the buttons.
     */
    private void showBluetoothDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = new MaterialDialog(this);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setTitleText(getString(R.string.Bluetooth_permission_request));
        permissionDialog.setMessageRes(R.string.Application_Bluetooth_permission_request);
        permissionDialog.addSecondButton(getResources().getString(R.string.no), v -> onBluetoothNoClick(v));
        permissionDialog.addFirstButtonText(getResources().getString(R.string.yes), v -> onBluetoothYesClick(v));
        permissionDialog.show();
    }

    /**
     * Sound plays only when the user's measure-result sound setting is on; a player released after
     * an earlier result is created again here.
     */
    private void showBloodDialog() {
        DialogControl.removeDialog(bloodDialog);
        bloodDialog = DialogControl.showBloodingDialog(this);

        if (UserSPUtil.getMeasureResultSound(this)) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.blood);
            }
            mediaPlayer.start();
        }
    }

    /**
     * Shown for a MANDATORYUPDATE message: Update now checks the battery level first, Cancel
     * finishes the screen.
     */
    private void showUpdateFoundDialog() {
        MaterialDialog m_refuse = new MaterialDialog(this);
        m_refuse.setTitleText(getResources().getString(R.string.update_found));
        m_refuse.setMessageText(getResources().getString(R.string.update_found_msg));
        m_refuse.addFirstButtonText(getResources().getString(R.string.update_now), v -> onUpdateFoundNowClick(m_refuse, v));
        m_refuse.addSecondButton(getResources().getString(R.string.cancel), v -> onUpdateFoundCancelClick(m_refuse, v));
        m_refuse.show();
    }

    /**
     * Removes the current error dialog before creating the next, so only one is on screen.
     */
    public void showErrorDialog(String msg) {
        DialogControl.removeMaterialDialog(errorDialog);
        errorDialog = DialogControl.creatErrorDialog(this, msg);
    }

    //endregion

    //region Lifecycle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blectlmeasure);
        // Keeps the display awake for the whole measurement.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        msgText = findViewById(R.id.measure_msg_txt);
        measureImage = findViewById(R.id.measure_img);
        // Created ahead of the first blood event; later events may replace it after a result has
        // released it.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.blood);

        backLayout = findViewById(R.id.back_rel);
        backLayout.setOnClickListener(this::onBackClick);
        // Pradine ekrano animacija
        showSearchingState();

        // Loaded before requestBlePermissions, whose grant path reaches initManager and passes
        // this list to the manager.
        deviceList = MeasureDelegate.getInstance(this).getBg5sDevices();

        enableBtLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEnableResult);

        // Permissions come first; Bluetooth is checked and the manager built only after they are
        // granted.
        requestBlePermissions();
        registerBluetoothReceiver();
    }

    @Override
    protected void onDestroy() {
        // The manager is released, then the player, then the receiver registered in onCreate is
        // unregistered.
        super.onDestroy();
        releaseManager();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        unregisterReceiver(stateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    //endregion

    //region BG5S Handler
    private class BG5SHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A newly found meter sets step back to stateInit, which LEAVE_CHARGED uses to
                // choose the searching view.
                case BG5SCallback.HANDLER_BG5S_DISCOVERIED:
                    step = stateInit;
                    break;
                // arg1 carries the battery level later checked against the 1 to 29 low range.
                case BG5SCallback.HANDLER_BG5S_BATTERY_SHOW:
                    batteryLevel = msg.arg1;
                    break;
                case BG5SCallback.HANDLER_BG5S_DISCONNECT:
                    showSearchingState();
                    break;
                // stateDone is never lowered here, so a strip already inserted keeps step at
                // stateDone; while charging, step still moves to stateReady so LEAVE_CHARGED can
                // restore the wait-strip view.
                case BG5SCallback.HANDLER_BG5S_START_MEASURE:
                    if (step != stateDone) {
                        step = stateReady;
                        if (!charging) {
                            showWaitStripState();
                        }
                    }
                    break;
                // A new strip closes any open result screen before showing the step-three
                // instructions.
                case BG5SCallback.HANDLER_BG5S_STRIP_IN:
                    step = stateDone;
                    if (resultShown && CTLResultActivity.instance != null) {
                        CTLResultActivity.instance.finish();
                    }
                    showStep3State();
                    break;
                // Only the view and blood prompt change; step is left as it was.
                case BG5SCallback.HANDLER_BG5S_STRIP_OUT:
                    DialogControl.removeDialog(bloodDialog);
                    showWaitStripState();
                    break;
                case BG5SCallback.HANDLER_BG5S_BLOODING:
                    showBloodDialog();
                    break;
                case BG5SCallback.HANDLER_BG5S_MEASURE_RESULT:
                    DialogControl.removeDialog(bloodDialog);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    DialogControl.removeDialog(bloodDialog);
                    Intent result = new Intent();
                    // Appending to an empty string gives String.valueOf(msg.obj), so a reading of
                    // 5.6 becomes "5.6" and a null obj becomes "null".
                    result.putExtra("BGValue", msg.obj + "");
                    result.setClass(BleCtlMeasureActivity.this, CTLResultActivity.class);
                    startActivity(result);
                    showWaitStripState();
                    resultShown = true;
                    break;
                case BG5SCallback.HANDLER_BG5S_ERROR:
                    // Any open result screen is finished before the error code is handled.
                    if (resultShown && CTLResultActivity.instance != null) {
                        CTLResultActivity.instance.finish();
                    }
                    handleErrorCode(msg.arg1);
                    break;
                case BG5SCallback.HANDLER_BG5S_CHARGING:
                    charging = true;
                    showChargingState();
                    break;
                case BG5SCallback.HANDLER_BG5S_LEAVE_CHARGED:
                    charging = false;
                    // Restores the picture matching step; while charging, step may have changed
                    // without the view following.
                    if (step == stateInit) {
                        showSearchingState();
                    } else if (step == stateReady) {
                        showWaitStripState();
                    }else if (step == stateDone) {
                        showStep3State();
                    }
                    break;
                case BG5SCallback.HANDLER_BG5S_MANDATORYUPDATE: // newFirmware
                    // Bundle.getString returns null for a missing key, so these fields can be null
                    // when the upgrade screen starts.
                    deviceId = msg.getData().getString("deviceId");
                    modelNumber = msg.getData().getString("modelNumber");
                    hardwareVersion = msg.getData().getString("hardwareVersion");
                    firmwareVersionCloud = msg.getData().getString("firmwareVersion_cloud");
                    showUpdateFoundDialog();
                    break;
                case BG5SCallback.HANDLER_BG5S_ENTER_CHARGED:
                    // Handled the same way as HANDLER_BG5S_CHARGING.
                    charging = true;
                    showChargingState();
                    break;

            }
        }
    }

    //endregion
}
