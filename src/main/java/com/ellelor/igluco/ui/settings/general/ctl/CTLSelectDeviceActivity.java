/*
 * Lets the user pick the meter for a CTL measurement, then handles the permissions, Bluetooth
 * state and strip type that choice needs before opening a measuring screen. onCreate sets up the
 * window and views, shows the BG5S row only when strip and device support allow, and registers a
 * launcher for the system Bluetooth-enable request. BG1 needs microphone permission and BG5 the
 * nearby-device permissions. BG5S goes through a strip check, a saved-device lookup and, when no
 * device is saved, a Bluetooth check. Each click is first logged through trackAddDeviceEvent.
 */
package com.ellelor.igluco.ui.settings.general.ctl;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.settings.general.strip.NewSelectStripTypeFragment;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonFontsUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import brivaza.androidBg.start.R;

public class CTLSelectDeviceActivity extends BaseActivityCommon {
    private TextView alignTxt, wirelessSmartTxt, bleText, selectDeviceTxt, titleTxt;
    private RelativeLayout bg1Rel, bg5Rel, bleRel, backRel;

    private MaterialDialog bluetoothDialog;

    /**
     * Sent as the "device" extra to NewCtlMeasureActivity to tell it which meter was chosen: 1 for
     * BG1, 2 for BG5.
     */
    private int bg1DeviceType = 1;
    private int bg5DeviceType = 2;

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, which checkBluetoothAndProceed
     * treats the same as Bluetooth being off.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private int bg5sDeviceType = 3;

    private TextView bleNameText;
    private TextView wireless_name_txt;

    /**
     * Registered in onCreate because the activity result API requires registration before the
     * activity is started.
     */
    private ActivityResultLauncher<Intent> enableBluetoothLauncher;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);

        setContentView(R.layout.activity_ctlselectdevice);

        //初始化view
        selectDeviceTxt = (TextView) findViewById(R.id.select_device_txt);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        alignTxt = (TextView) findViewById(R.id.align_txt);
        wirelessSmartTxt = (TextView) findViewById(R.id.wirelesssmart_txt);
        bleText = (TextView) findViewById(R.id.ble_text);
        bg1Rel = (RelativeLayout) findViewById(R.id.bg1_rel);
        bg5Rel = (RelativeLayout) findViewById(R.id.bg5_rel);
        bleRel = (RelativeLayout) findViewById(R.id.ble_rel);
        backRel = (RelativeLayout) findViewById(R.id.back_rel);
        bleNameText = (TextView) findViewById(R.id.ble_name_text);
        wireless_name_txt = (TextView) findViewById(R.id.wirelesssmart_name_txt);
        AndonFontsUtil.setMediumTypeface(titleTxt);
        AndonFontsUtil.setMediumTypeface(bleText);
        AndonFontsUtil.setMediumTypeface(wirelessSmartTxt);
        AndonFontsUtil.setMediumTypeface(alignTxt);
        AndonFontsUtil.setRegularTypeface(selectDeviceTxt);
        AndonFontsUtil.setRegularTypeface(bleNameText);
        AndonFontsUtil.setRegularTypeface(wireless_name_txt);
        // The default locale's country picks the label: US and CA get R.string.smart, every other
        // country R.string.gluco. The BG5S label is the same either way.
        if (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("CA")) {
            wirelessSmartTxt.setText(R.string.smart);
            bleText.setText(R.string.bg5s_device_name);
        } else {
            wirelessSmartTxt.setText(R.string.gluco);
            bleText.setText(R.string.bg5s_device_name);
        }

        // A supported strip type of 0 hides the BG5S row; otherwise the row shows only when the
        // BG5S support status is 1.
        if (StripSPUtil.getSupportStripType(this) == 0) {
            bleRel.setVisibility(View.GONE);
        } else {
            if (UserSPUtil.getIsSupportBg5sStatus(CTLSelectDeviceActivity.this) == 1) {
                bleRel.setVisibility(View.VISIBLE);
            } else {
                bleRel.setVisibility(View.GONE);
            }
        }


        //监听返回按钮
        backRel.setOnClickListener(this::onBackClick);

        //监听BG1按钮
        bg1Rel.setOnClickListener(this::onBg1Click);

        //监听BG5按钮
        bg5Rel.setOnClickListener(this::onBg5Click);

        //监听蓝牙BG5S按钮
        bleRel.setOnClickListener(this::onBg5sClick);

        // The callback runs when the user returns from the system Bluetooth prompt.
        enableBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onEnableBluetoothResult);
    }

    private void onEnableBluetoothResult(ActivityResult result) {
        // Only an accepted prompt moves on to scanning; a refusal leaves the user on this screen.
        if (result.getResultCode() == RESULT_OK) {
            openBleScanActivity();
        }
    }

    private void onBg5sClick(View view) {

        //蓝牙BG5S按钮打点
        trackAddDeviceEvent("BG5S");

        // With strip type GOD the notice dialog offers a strip change instead of measuring with
        // BG5S.
        if (StripSPUtil.getStripType(this).equals("GOD")) {
            showStripNoticeDialog();
        } else {
            Data_TB_DeviceBG5S deviceBG5SObj = MeasureDelegate.getInstance(this).getLastUsedBg5sDevice();
            String deviceID = deviceBG5SObj.getDeviceID();
            // An empty device ID means no BG5S has been used yet, so a scan is needed; otherwise
            // the saved device is measured directly.
            if (deviceID.equals("")) {
                checkBluetoothAndProceed();
            } else {
                Intent intent = new Intent();
                intent.setClass(CTLSelectDeviceActivity.this, BleCtlMeasureActivity.class);
                startActivity(intent);
            }
        }
    }

    private void onBg5Click(View view) {
        //BG5按钮打点
        trackAddDeviceEvent("BG5");

        requestBlePermissionsAndOpen();
    }

    private void onBg1Click(View view) {
        //BG1按钮打点
        trackAddDeviceEvent("BG1");

        //判断是否开启麦克风
        if (ContextCompat.checkSelfPermission(CTLSelectDeviceActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //麦克风权限未开启
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
            // Request code 6 is matched in onRequestPermissionsResult, which opens the BG1
            // measurement once the permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    6);
        } else {
            //麦克风已经开启
            Intent intent = new Intent();
            intent.setClass(CTLSelectDeviceActivity.this, NewCtlMeasureActivity.class);
            intent.putExtra("device", bg1DeviceType);
            startActivity(intent);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array arrives when the request was interrupted, leaving nothing to
        // read.
        if (permissions.length == 0) {
            return;
        }
        // Only the first entry is checked because the BG1 request asks for the microphone alone; a
        // denial does nothing.
        if (requestCode == 6 && permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
            //请求麦克风权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(CTLSelectDeviceActivity.this, NewCtlMeasureActivity.class);
                intent.putExtra("device", bg1DeviceType);
                startActivity(intent);
            }
        }
    }

    private void checkBluetoothAndProceed() {
        // If Bluetooth is missing or off, the user is asked first. Yes dismisses the dialog and
        // launches the system enable request, whose result reaches onEnableBluetoothResult.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            bluetoothDialog = new MaterialDialog(CTLSelectDeviceActivity.this);
            bluetoothDialog.setCanceledOnTouchOutside(false);
            bluetoothDialog.setTitleText(getString(R.string.Bluetooth_permission_request));
            bluetoothDialog.setMessageRes(R.string.Application_Bluetooth_permission_request);
            bluetoothDialog.addFirstButtonText(getResources().getString(R.string.no), this::onNoBluetoothClick);
            bluetoothDialog.addSecondButton(getResources().getString(R.string.yes),
                    this::onEnableBluetoothClick);
            bluetoothDialog.show();
        } else {
            openBleScanActivity();
        }
    }

    private void onNoBluetoothClick(View view) {
        bluetoothDialog.dismiss();
    }

    private void onEnableBluetoothClick(View view) {
        bluetoothDialog.dismiss();
        enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    private void requestBlePermissionsAndOpen() {
        // Reset for each request and set in onAllow, so the BG5 screen opens at most once even if
        // onAllow is called for several permissions.
        isPermissionRequested = false;
        PermissionUtil.requestPermissions(CTLSelectDeviceActivity.this, BasePermission.getNearbyPermissions(),
                new PermissionUtil.OnGrantResultListener() {
                    @Override
                    public void onNoAsk(String permissionName) {
                        AndonLogUtils.log("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，onRequestNoAsk");
                        handlePermissionDenied(permissionName);
                    }

                    @Override
                    public void onRefuse(String permissionName) {
                        AndonLogUtils.log("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，onRequestRefuse");
                        handlePermissionDenied(permissionName);
                    }

                    @Override
                    public void onAllow(String permissionName) {
                        boolean isGranted = PermissionUtil.hasPermissions(CTLSelectDeviceActivity.this, BasePermission.getNearbyPermissions());
                        AndonLogUtils.log("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，isGranted：" + isGranted);
                        // The screen opens only when every nearby permission is held or the
                        // listener reports "all"; one allowed permission out of several does not
                        // pass while others are missing.
                        if (!isPermissionRequested && (isGranted || "all".equals(permissionName))) {
                            isPermissionRequested = true;
                            openBg5MeasureActivity();
                        }

                    }
                });
    }

    private void openBg5MeasureActivity() {
        Intent intent = new Intent();
        intent.setClass(CTLSelectDeviceActivity.this, NewCtlMeasureActivity.class);
        intent.putExtra("device", bg5DeviceType);
        startActivity(intent);
    }


    private void openBleScanActivity() {
        startActivity(new Intent(this, BleDeviceScanAndCtlMeasureActivity.class));
        // This screen is finished so going back from scanning skips device selection; the BG1 and
        // BG5 paths keep it on the stack.
        finish();
    }

    private void showStripNoticeDialog() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitleText(getResources().getString(R.string.important_notice));
        dialog.setMessageText(getResources().getString(R.string.important_message));
        dialog.addFirstButtonText(getResources().getString(R.string.change_strip), view -> onChangeStripClick(dialog, view));
        dialog.addSecondButton(getResources().getString(R.string.cancel), view -> onCancelClick(dialog, view));
        dialog.show();
    }

    /**
     * Static because it needs nothing but the dialog passed in.
     */
    private static void onCancelClick(MaterialDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onChangeStripClick(MaterialDialog dialog, View view) {
        // The dialog is dismissed before the strip type screen starts so it is not left showing
        // over this activity.
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(this, NewSelectStripTypeFragment.class);
        startActivity(intent);
    }

    /**
     * 添加设备-设备列表-点击事件
     */
    private void trackAddDeviceEvent(final String deviceType) {
        long absoluteTimeMS = System.currentTimeMillis();
        // 用户账号
        String userName = MyApplication.userName;
        // IdentityHashMap compares keys by reference; each key here is a separate string literal,
        // so all five entries are kept.
        Map<String, String> data = new IdentityHashMap<String, String>();
        data.put("user_account", userName);
        // 设备名称
        data.put("device_name", deviceType);
        // 页面ID
        data.put("page_id", "ctl_add_device_list");
        // 点击内容
        data.put("click_type", deviceType);
        // 绝对时间
        data.put("timestamp", String.valueOf(absoluteTimeMS));
        AnalysisUtils.getInstance().logEventWithParams("event_add_device", data);
    }

}
