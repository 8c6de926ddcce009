/*
 * Lists the meter types a user can add, plus a shop entry, and routes each choice to its own flow.
 * The BG1 and BG5 rows store a meter type and open a setup screen. The BLE row first checks the
 * stored strip type, then requests nearby-device permissions, then checks Bluetooth before opening
 * the BLE list screen. Each device tap is logged as an analytics event. The BLE row's visibility
 * is decided once in initViews from stored settings, and its text colour is refreshed in onResume.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.afterRegister.BG1SetUpFirstActivity;
import com.ellelor.igluco.ui.afterRegister.BG5SetupFirstActivity;
import com.ellelor.igluco.ui.settings.general.strip.NewSelectStripTypeFragment;
import com.ellelor.igluco.ui.settings.shop.EuropeShopActivity;
import com.ellelor.igluco.ui.settings.shop.ShopActivity;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.CountrySet;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonFontsUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.IdentityHashMap;
import java.util.Map;

import brivaza.androidBg.start.R;

public class AddDeviceListActivity extends BaseActivityCommon implements View.OnClickListener {

    private RelativeLayout bg1Layout, shopLayout, backLayout, bg5Layout, bleLayout;
    private TextView bleText;
    private boolean fromMeasure = false;
    /**
     * This holds the "from" extra, defaulting to 0, and is passed unchanged to both setup screens.
     */
    private int fromSource;

    /**
     * The adapter is null on devices without Bluetooth; checkBluetoothAndGo handles that case.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private ActivityResultLauncher<Intent> enableBtLauncher;
    private MaterialDialog dialog;

    /**
     * The device label fills both device_name and click_type, and the timestamp is epoch
     * milliseconds as a string. IdentityHashMap compares keys by reference, and the five literal
     * keys here are distinct objects, so five entries are sent.
     */
    private void trackAddDeviceEvent(String device) {

        //记录选择的是什么类型的 Device
        Map<String, String> addDeviceEventMap = new IdentityHashMap<>();
        addDeviceEventMap.put("user_account", MyApplication.userAccount);
        addDeviceEventMap.put("device_name", device);
        addDeviceEventMap.put("page_id", "add_device_list");
        addDeviceEventMap.put("click_type", device);
        addDeviceEventMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        AnalysisUtils.getInstance().logEventWithParams("event_add_device", addDeviceEventMap);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // This intent is filled and started only by the BG1 and BG5 branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_rel:
                finish();
                break;
            case R.id.shop_rel:
                // When the shop is unsupported, the tap does nothing here, and initViews has also
                // made the row non-clickable.
                if (Method.isShopSupported()) {
                    String country = Method.getCountryCode(MyApplication.getAppContext());
                    // Country membership picks between the Europe shop and the general shop.
                    boolean isEurope = CountrySet.getInstance().containsCountry(country);
                    Intent shopIntent = new Intent();
                    if (isEurope) {
                        shopIntent.setClass(this, EuropeShopActivity.class);
                    } else {
                        shopIntent.setClass(this, ShopActivity.class);
                    }
                    startActivity(shopIntent);
                }
                break;

            case R.id.bg1_rel:
                trackAddDeviceEvent("BG1");

                // Meter type 0 is stored before the BG1 setup screen opens; the BG5 branch stores
                // 1. Both branches pass isFromAdd=true and fromSource, and both keep this screen
                // in the back stack.
                MeterSPUtil.setMeterType(this, 0);
                intent.setClass(AddDeviceListActivity.this, BG1SetUpFirstActivity.class);
                intent.putExtra("isFromAdd", true);
                intent.putExtra("from", fromSource);
                startActivity(intent);
                break;
            case R.id.bg5_rel:
                trackAddDeviceEvent("BG5");
                MeterSPUtil.setMeterType(this, 1);
                intent.setClass(AddDeviceListActivity.this, BG5SetupFirstActivity.class);
                intent.putExtra("isFromAdd", true);
                intent.putExtra("from", fromSource);
                startActivity(intent);
                break;
            case R.id.ble_rel:
                trackAddDeviceEvent("BG5S");
                // With strip type "GOD", the BLE flow is blocked and the change-strip dialog is
                // offered instead, so no permission request is made.
                if (StripSPUtil.getStripType(this).equals("GOD")) {
                    showChangeStripDialog();
                } else {
                    // The flag is reset before each request so the grant check below can run once
                    // for this click.
                    permissionGranted = false;
                    PermissionUtil.requestPermissions(this, BasePermission.getNearbyPermissions(),
                            new PermissionUtil.OnGrantResultListener() {
                                @Override
                                public void onAllow(String permissionName) {
                                    boolean isGranted = PermissionUtil.hasPermissions(AddDeviceListActivity.this,
                                            BasePermission.getNearbyPermissions());
                                    AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--"
                                            + ", permissionName:" + permissionName + "，isGranted：" + isGranted);
                                    // Once the flag is set, any further onAllow callback returns
                                    // without acting, so checkBluetoothAndGo runs at most once per
                                    // click. It proceeds when hasPermissions confirms all nearby
                                    // permissions or when the name reported is "all".
                                    if (!permissionGranted) {
                                        if (isGranted || "all".equals(permissionName)) {
                                            permissionGranted = true;

                                            //权限通过，跳转到蓝牙配对页面
                                            checkBluetoothAndGo();
                                        }
                                    }
                                }

                                @Override
                                public void onRefuse(String permissionName) {
                                    AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--"
                                            + ", permissionName:" + permissionName + "，onRequestRefuse");
                                    // A refusal and a "don't ask again" are both passed to
                                    // handlePermissionDenied, and neither reaches the Bluetooth
                                    // check.
                                    handlePermissionDenied(permissionName);
                                }

                                @Override
                                public void onNoAsk(String permissionName) {
                                    AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--"
                                            + ", permissionName:" + permissionName + "，onRequestNoAsk");
                                    handlePermissionDenied(permissionName);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevice);
        fromMeasure = getIntent().getBooleanExtra("isFromMeasure", false);
        fromSource = getIntent().getIntExtra("from", 0);
        initViews();
        // The launcher is registered in onCreate because registration must happen before the
        // activity is STARTED. It is used later by onEnableBluetoothClick.
        enableBtLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onEnableResult
        );
    }

    // 显示更换 Strip 的对话框
    private void showChangeStripDialog() {
        // This local dialog is separate from the dialog field used by the Bluetooth prompt, so
        // each handler receives it explicitly.
        MaterialDialog dialog = new MaterialDialog(AddDeviceListActivity.this);
        dialog.setTitleText(getResources().getString(R.string.important_notice)); // 设置标题文本
        dialog.setMessageText(getResources().getString(R.string.important_message)); // 设置消息文本
        // 添加更换 Strip 按钮
        dialog.addFirstButtonText(getResources().getString(R.string.change_strip),
                (view) -> onChangeStripClick(dialog, view));
        // 添加取消按钮
        dialog.addSecondButton(getResources().getString(R.string.cancel),
                (view) -> onCancelStripDialog(dialog, view));
        // 显示对话框
        dialog.show();
    }

    private void initViews() {
        backLayout = findViewById(R.id.back_rel);
        TextView titleText = findViewById(R.id.title_txt);
        TextView msg1 = findViewById(R.id.msg_1);
        TextView msg2 = findViewById(R.id.msg_2);
        TextView alignText = findViewById(R.id.align_txt);
        TextView wireLessSmartText = findViewById(R.id.wirelesssmart_txt);
        TextView msgBleName = findViewById(R.id.ble_name_text);
        TextView wirelesssmart_name_txt = findViewById(R.id.wirelesssmart_name_txt);
        bleText = findViewById(R.id.ble_text);
        TextView shopText = findViewById(R.id.shop_txt);
        shopLayout = findViewById(R.id.shop_rel);
        bg1Layout = findViewById(R.id.bg1_rel);
        bg5Layout = findViewById(R.id.bg5_rel);
        bleLayout = findViewById(R.id.ble_rel);

        //直接判断类型
        int stripType = StripSPUtil.getSupportStripType(this);
        // The BLE row is hidden when the supported strip type is 0. Otherwise it is greyed for
        // strip type "GOD" and is still hidden when the BG5S status is 0. For example, a supported
        // type of 2 with status 0 leaves the row gone.
        if (stripType == 0) {
            // 已确定不支持 BLE
            bleLayout.setVisibility(View.GONE);
        } else {
            // 已确定支持 BLE
            if (StripSPUtil.getStripType(this).equals("GOD")) {
                bleText.setTextColor(getResources().getColor(R.color.grey_500, null));
            }

            //0 代表不支持
            AndonLogUtils.logDebug("zw", "UserSPUtil.getISSUPPORTBG5S_STATUS(AddDeviceListActivity.this) = " + UserSPUtil.getIsSupportBg5sStatus(this));
            if (UserSPUtil.getIsSupportBg5sStatus(this) == 0) {
                bleLayout.setVisibility(View.GONE);
            }
        }

        // An unsupported shop gets a non-clickable row and grey text, matching the check in
        // onClick.
        if (Method.isShopSupported()) {
            shopLayout.setClickable(true);
        } else {
            shopLayout.setClickable(false);
            shopText.setTextColor(getResources().getColor(R.color.grey_500, null));
        }
        AndonFontsUtil.applyMediumFont(titleText);
        AndonFontsUtil.applyMediumFont(bleText);
        AndonFontsUtil.applyMediumFont(wireLessSmartText);
        AndonFontsUtil.applyMediumFont(alignText);
        AndonFontsUtil.applyRegularFont(msg1);
        AndonFontsUtil.applyRegularFont(msg2);
        AndonFontsUtil.applyRegularFont(msgBleName);
        AndonFontsUtil.applyRegularFont(wirelesssmart_name_txt);
        AndonFontsUtil.applyRegularFont(shopText);

        shopLayout.setOnClickListener(this);
        bg1Layout.setOnClickListener(this);
        bg5Layout.setOnClickListener(this);
        bleLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新 BLE 文本颜色
        if (StripSPUtil.getStripType(this).equals("GOD")) {
            // 如果是 GOD 类型，则设置文本颜色为灰色
            bleText.setTextColor(getResources().getColor(R.color.grey_500, null));
        } else {
            // 否则设置为黑色
            bleText.setTextColor(getResources().getColor(R.color.BLACK, null));
        }
    }


    // 处理蓝牙启用取消的对话框
    private void onCancelBluetoothDialog(View view) {
        dialog.dismiss();
    }

    // 启用蓝牙并启动请求
    private void onEnableBluetoothClick(View view) {
        dialog.dismiss();
        // 使用 ActivityResultLauncher 启动蓝牙启用请求
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enableBtLauncher.launch(enableBtIntent);
    }

    // 处理ActivityResultLauncher结果
    private void onEnableResult(ActivityResult result) {
        // Only RESULT_OK continues; any other result leaves the user on the list.
        if (result.getResultCode() == RESULT_OK) {
            // 如果蓝牙已启用，进入下一页
            goToBleList();
        }
    }

    // 处理更换 Strip 的点击事件
    private void onChangeStripClick(MaterialDialog dialog, View view) {
        // This activity is not finished, so the strip screen returns here and onResume recolours
        // the BLE row.
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(AddDeviceListActivity.this, NewSelectStripTypeFragment.class);
        startActivity(intent);
    }

    // 处理取消更换 Strip 的对话框
    private static void onCancelStripDialog(MaterialDialog dialog, View view) {
        dialog.dismiss();
    }

    // 跳转到 BLE 列表页面
    private void goToBleList() {
        // isCTL is always false from this screen. finish() removes the list, so back from the BLE
        // list skips it.
        Intent intent = new Intent(AddDeviceListActivity.this, AddDeviceBleListActivity.class);
        intent.putExtra("isCTL", false);
        intent.putExtra("isFromMeasure", fromMeasure);

        startActivity(intent);
        finish();
    }

    /**
     * This is reached only after the permission callback has granted access. A null or disabled
     * adapter shows the enable prompt, whose yes button routes through enableBtLauncher to
     * onEnableResult; otherwise it goes straight to goToBleList.
     */
    @SuppressLint("MissingPermission")
    private void checkBluetoothAndGo() {
        // 检查蓝牙适配器是否存在并已启用
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // 如果蓝牙未启用，初始化对话框
            dialog = new MaterialDialog(AddDeviceListActivity.this);
            // A non-cancelable dialog can only be closed by its no or yes buttons.
            dialog.setCancelable(false);

            // 设置对话框标题和提示信息
            dialog.setTitleText(getString(R.string.Bluetooth_permission_request));
            dialog.setMessageRes(R.string.Application_Bluetooth_permission_request);

            // 添加取消按钮
            dialog.addFirstButtonText(getResources().getString(R.string.no),
                    v -> onCancelBluetoothDialog(v)); // 取消按钮

            // 添加确认按钮
            dialog.addSecondButton(getResources().getString(R.string.yes),
                    v -> onEnableBluetoothClick(v)); // 确认按钮

            // 显示对话框
            dialog.show();
        } else {
            // 如果蓝牙已启用，直接进入下一页
            goToBleList();
        }
    }

}
