/*
 * Second step of the meter sync. If Bluetooth is on, it checks the scan permission for the running
 * Android version and asks for it when missing, then starts BG5Manager with a BG5Handler that
 * receives the meter's events. The handler shows a loading indicator or error dialogs, or opens
 * MeasureActivity when a measurement arrives. On a strip sync it uploads the status, flashes a
 * synced banner and shows the GDH or GOD success dialog. The manager is held in one field:
 * releaseBg5Manager destroys it and nulls the field, and onPause and onResume use that field to
 * stop and restart it.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.StripChangeBasicModel;
import com.ellelor.igluco.net.newapi.UserStatus;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.bgManager.BG5Manager;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.LoadingCustom;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import brivaza.androidBg.start.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncWithMeterStep2Activity extends BaseActivityCommon {

    private RelativeLayout skipLayout;
    private RelativeLayout syncedLayout;

    private BG5Manager bg5Manager = null;

    /**
     * True only between an onPause that found a running manager and the next onResume.
     */
    private boolean bg5ReleasedOnPause = false;
    /**
     * Null on devices without Bluetooth, which onCreate checks before using it.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private RequestApi requestApi = null;

    private MaterialDialog errorDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syncmeterstep2);

        skipLayout = (RelativeLayout)findViewById(R.id.skip_rel);
        syncedLayout = (RelativeLayout) findViewById(R.id.synced_rel);

        syncedLayout.setVisibility(View.GONE);

        // With Bluetooth off or absent, nothing is started and only the skip row does anything.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {

            checkPermissions();

        }

        skipLayout.setOnClickListener(this::onSkipClicked);

    }


    /**
     * Opens TestStripTypeChangedActivity with "from" set to 2. This screen is not finished, so it
     * stays on the back stack.
     */
    private void onSkipClicked(View view) {
        Intent intent = new Intent(this, TestStripTypeChangedActivity.class);
        intent.putExtra("from", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }


    private void uploadStripStatus() {
        requestApi = NetManager.getInstance().getRequestApi();
        // Reports status value 0 for the current user. The local sync status is set to 0 only when
        // both the HTTP code and the body's result message are 200. A failure leaves it untouched.
        requestApi.uploadUserStripStatus(MyApplication.accessToken, MyApplication.userName, "strips_selected_status ", 0).enqueue(new Callback<StripChangeBasicModel<UserStatus>>() {
            @Override
            public void onResponse(Call<StripChangeBasicModel<UserStatus>> call, Response<StripChangeBasicModel<UserStatus>> response) {
                if (response.code() == 200) {
                    if (response.body().getResultMessage() == 200) {
                        StripSPUtil.setSyncMeterStatus(SyncWithMeterStep2Activity.this, 0);
                        AndonLogUtils.logDebug("zw", "上传成功");
                    }
                }
            }

            @Override
            public void onFailure(Call<StripChangeBasicModel<UserStatus>> call, Throwable t) {

            }
        });


    }

    /**
     * messageId stays -1 when the needed permission is already held: Android 12 and later need
     * BLUETOOTH_SCAN, and earlier versions need ACCESS_FINE_LOCATION. Otherwise a warning explains
     * the need. OK leads to the permission request, while Cancel only closes the dialog, so the
     * manager is not started.
     */
    private void checkPermissions() {
        int messageId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String blePermission = android.Manifest.permission.BLUETOOTH_SCAN;
            if (ContextCompat.checkSelfPermission(this,blePermission) != PackageManager.PERMISSION_GRANTED) {
                messageId = R.string.ble_permision_message;

            }

        }else {
            String blePermission = android.Manifest.permission.ACCESS_FINE_LOCATION;
            if (ContextCompat.checkSelfPermission(this,blePermission) != PackageManager.PERMISSION_GRANTED)
                messageId = R.string.location_permision_message;
        }

        if (messageId != -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(R.string.Cancel, (dialog, which) -> onCancelClicked(dialog, which))
                    .setTitle(R.string.warning).setMessage(messageId);

            builder.setPositiveButton(R.string.ok, (di, i) -> onConfirmClicked(di, i));
            builder.show();
        } else {
            startBg5Manager();
        }
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onConfirmClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestBlePermissions();
    }

    /**
     * Does nothing when no manager is held. A null field is what onPause reads as "not running".
     */
    private void releaseBg5Manager() {
        if (bg5Manager != null) {
            bg5Manager.destroy();
            bg5Manager = null;
        }
    }

    /**
     * Maps a meter error code to a message dialog. Codes 5 and 6 share one text, 4 is only logged,
     * and 18 to 21 use fixed English strings. Codes without a case, such as 16 or 17, are only
     * logged.
     */
    private void showErrorCode(int error) {
        switch (error) {
            case 112:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_112));
                break;
            case 400:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_400));
                break;

            // 设备认证
            case 0:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_00));
                break;
            case 1:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_01));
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
            case 6:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_05_06));
                break;
            case 7:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_07));
                Logger.d("BG5 Test strip coding error.");
                break;
            case 8:
                showErrorDialog(getResources().getString(R.string.device_authentication_error_08));
                break;

            case 9:
                showErrorDialog(getResources().getString(R.string.bg5_error_code_09));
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
                Logger.d("other error" + error);
                break;
        }
    }

    /**
     * Creates a fresh handler each time and passes the current field into BG5Manager.getInstance.
     * The returned manager replaces the field.
     */
    private void startBg5Manager() {
        Handler handler = new BG5Handler();
        bg5Manager = BG5Manager.getInstance(getApplication(), bg5Manager, handler, false, 1, 1);
    }

    /**
     * 请求权限
     */
    private void requestBlePermissions() {
        // Reset so that onAllow starts the manager at most once for this request, even if onAllow
        // is called for several permissions.
        permissionGranted = false;
        PermissionUtil.requestPermissions(this, BasePermission.getNearbyPermissions(), new PermissionUtil.OnGrantResultListener() {
            @Override
            public void onNoAsk(String permission) {
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permission + "，onRequestNoAsk");
                SyncWithMeterStep2Activity.this.handlePermissionDenied(permission);
            }

            @Override
            public void onRefuse(String permission) {
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permission + "，onRequestRefuse");
                SyncWithMeterStep2Activity.this.handlePermissionDenied(permission);
            }

            @Override
            public void onAllow(String permission) {
                boolean isGranted = PermissionUtil.hasPermissions(SyncWithMeterStep2Activity.this, BasePermission.getNearbyPermissions());
                AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permission + "，isGranted：" + isGranted);
                if (!permissionGranted) {
                    // Starts the manager once all nearby permissions are held or the callback
                    // reports "all". A partial grant waits for a later callback.
                    if (isGranted || "all".equals(permission)) {
                        permissionGranted = true;
                        startBg5Manager();
                    }
                }
            }
        });
    }


    public void showErrorDialog(String message) {
        // Closes any earlier error dialog first, so only the latest one stays on screen and in the
        // field.
        DialogControl.removeMaterialDialog(errorDialog);
        errorDialog = DialogControl.creatErrorDialog(this, message);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that calls
     * startBg5Manager. Message codes handled: 7 is an error with the code in arg1, 17 and 20 show
     * and hide loading, 3 means a measurement is ready, and 21 means the strip sync is done. Other
     * codes are ignored.
     */
    private class BG5Handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 7:
                    int error_type = msg.arg1;
                    // Code 112 never produces a dialog from this path.
                    if (error_type != 112)
                        showErrorCode(error_type);
                    break;
                case 20:
                    LoadingCustom.dismissLoading();
                    break;
                case 3:
                    //跳转到测量结果页面
                    LoadingCustom.dismissLoading();
                    // The manager is destroyed before leaving. MeasureActivity opens with
                    // CLEAR_TOP and SINGLE_TOP so an existing instance is reused, and this screen
                    // finishes.
                    releaseBg5Manager();
                    Intent bm = new Intent(SyncWithMeterStep2Activity.this, MeasureActivity.class);
                    bm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    bm.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(bm);
                    finish();
                    break;
                case 17:
                    LoadingCustom.showLoading(SyncWithMeterStep2Activity.this, "", false);
                    break;
                case 21:
                    //试纸同步成功
                    uploadStripStatus();
                    LoadingCustom.dismissLoading();
                    releaseBg5Manager();
                    syncedLayout.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    // After 1000 ms the banner hides and the dialog is chosen by the stored strip
                    // type, "GDH" or "GOD". Any other type shows nothing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            syncedLayout.setVisibility(View.GONE);
                            if (StripSPUtil.getStripType(SyncWithMeterStep2Activity.this).equals("GDH")) {
                                SyncStyipGDHDialog syncStyipGDHDialog = new SyncStyipGDHDialog(SyncWithMeterStep2Activity.this);
                                syncStyipGDHDialog.show();
                            } else if (StripSPUtil.getStripType(SyncWithMeterStep2Activity.this).equals("GOD")) {
                                SyncStyipGODDialog syncStyipGODDialog = new SyncStyipGODDialog(SyncWithMeterStep2Activity.this);
                                syncStyipGODDialog.show();
                            }

                        }
                    }, 1000);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns false without reaching super, so the default back handling does not
                // run. Other keys go to super.
                return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The manager is released whenever the screen pauses. If it was running, onResume starts
        // it again.
        bg5ReleasedOnPause = bg5Manager != null;
        releaseBg5Manager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later resume without a running manager does
        // not start one.
        if (bg5ReleasedOnPause) {
            bg5ReleasedOnPause = false;
            startBg5Manager();
        }
    }
}
