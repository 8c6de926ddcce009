/*
 * Shows the stored details of one BG5S meter, lets the user remove it or ask the cloud for newer
 * firmware, and opens the how-to-use pages. onCreate registers deviceCallback with the device
 * manager, filtered to BG5S, and onDestroy unregisters it with the saved handle. Each onResume
 * rebuilds the layout, reloads the device record and fills the text views, in that order. A
 * firmware tap only sends a query. Its answer arrives later in deviceCallback, which either opens
 * FirmwareUpgradeActivity or shows a dialog. Removal goes through a confirm dialog held in the
 * dialog field.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellelor.communication.control.UpgradeControl;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.settings.upgrade.FirmwareUpgradeActivity;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.MaterialDialog;

import brivaza.androidBg.start.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoActivity extends Activity implements View.OnClickListener {

    private RelativeLayout backLayout;

    private TextView productText;
    private TextView productIdText;
    private TextView firmwareText;
    private TextView firmwareVersionText;
    private TextView howToUseText;

    private ImageView redDot;
    private RelativeLayout arrowLayout;
    private RelativeLayout productIdLayout;
    private RelativeLayout firmwareLayout;
    private RelativeLayout continueLayout;
    /**
     * deviceId and the version fields are refilled by loadDeviceInfo on each resume. deviceId is
     * what removal deletes and what the upgrade screen receives.
     */
    private String deviceId = "";
    private String firmwareVersion = "";
    private String hardwareVersion = "";

    private String modelNumber = "";
    private ProgressDialog progressDialog;

    /**
     * The removal confirm dialog. While it is non-null one is open, and both of its buttons set it
     * back to null so the next tap can open a new one.
     */
    private MaterialDialog dialog;
    private int updateFlag;
    private boolean fromList = false;

    /**
     * Set in onDestroy and cleared in onResume. The callback checks it so that a late cloud answer
     * does not show a dialog on a destroyed activity.
     */
    private boolean destroyed = false;
    /**
     * True while a "latest version" or error dialog from the callback is open. Both cases share
     * it, so only one of those dialogs is up at a time, and each OK button clears it.
     */
    boolean dialogShowing = false;
    /**
     * Handle returned by registerClientCallback. onDestroy needs it to unregister the same
     * callback.
     */
    private int managerHandle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadDeviceInfo uses this to decide whether the device id comes from the intent or from
        // the last used BG5S record.
        fromList = getIntent().getBooleanExtra("isFromList", false);
        iHealthDevicesManager.getInstance().init(getApplication(), 2, 2);
        // Registration must come before the filter, because the filter is keyed by the handle this
        // call returns.
        managerHandle = iHealthDevicesManager.getInstance().registerClientCallback(deviceCallback);
        // With this filter, only notifications for BG5S devices reach deviceCallback.
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(managerHandle, "BG5S");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        iHealthDevicesManager.getInstance().unRegisterClientCallback(managerHandle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        destroyed = false;
        // setContentView runs again on every resume, so all view fields and listeners are rebound
        // each time. It must come before showDeviceInfo, which writes into productIdText and
        // firmwareVersionText.
        initViews();
        // Rereading the record on each resume makes the screen show the record as currently stored
        // rather than as it was at creation.
        loadDeviceInfo();
        showDeviceInfo();

    }

    private Data_TB_DeviceBG5S device;

    private void loadDeviceInfo() {
        device = new Data_TB_DeviceBG5S();
        // Whether opened from the device list
        if (fromList) {
            deviceId = getIntent().getStringExtra("deviceId");
        } else {
            deviceId = MeasureDelegate.getInstance(DeviceInfoActivity.this).getLastUsedBg5sDevice().getDeviceID();
        }
        // This replaces the empty record made above. The getters below assume getBg5sDevice
        // returns a record for this id.
        device = MeasureDelegate.getInstance(DeviceInfoActivity.this).getBg5sDevice(deviceId);

        firmwareVersion = device.getFirmwareVersion();
        hardwareVersion = device.getHardwareVersion();
        modelNumber = device.getModelNumber();
        updateFlag = device.getUpdateFlag();
    }

    private void initViews() {
        setContentView(R.layout.activity_deviceinfo);

        backLayout = findViewById(R.id.back_rel);

        productText = findViewById(R.id.product);
        productIdText = findViewById(R.id.productid_txt);
        firmwareText = findViewById(R.id.firmware);
        firmwareVersionText = findViewById(R.id.firwareversion_txt);
        howToUseText = findViewById(R.id.howtouse);

        redDot = findViewById(R.id.reddot);
        arrowLayout = findViewById(R.id.arrow);
        productIdLayout = findViewById(R.id.productid_rel);
        firmwareLayout = findViewById(R.id.firmware_rel);
        continueLayout = findViewById(R.id.continue_layout);
        productText.setTypeface(MyApplication.regularTypeface);
        productIdText.setTypeface(MyApplication.regularTypeface);

        firmwareText.setTypeface(MyApplication.regularTypeface);
        firmwareVersionText.setTypeface(MyApplication.regularTypeface);
        howToUseText.setTypeface(MyApplication.regularTypeface);
        arrowLayout.setOnClickListener(this);
        productIdLayout.setOnClickListener(this);
        firmwareLayout.setOnClickListener(this);
        continueLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * Cancel path: closes the dialog and clears the field so that the guard in onClick lets a new
     * dialog open.
     */
    private void dismissDialog(View v) {
        dialog.dismiss();
        dialog = null;
    }

    private void confirmRemove(View v) {
        dialog.dismiss();
        dialog = null;
        // The record is deleted locally first, and the removal is then sent on through
        // syncUserDevice.
        boolean bg5sRemoveResult = MeasureDelegate.getInstance(DeviceInfoActivity.this).deleteBg5sDevice(deviceId);

        // The sync record is built from this device's id and the firmware version read in
        // loadDeviceInfo.
        UserDeviceData userDeviceData = new UserDeviceData(2, "BG5S", deviceId, Method.getCurrentTime(), "BG5S", firmwareVersion, "", "", "", "");
        Method.syncUserDevice(userDeviceData, DeviceInfoActivity.this);

        // When other BG5S meters remain, only this record goes. When this was the last one, the
        // BG5S used-device entry is deleted as well. The screen closes only if every delete it
        // tried returned true; otherwise it stays open.
        if (MeasureDelegate.getInstance(DeviceInfoActivity.this).getBg5sDevices().size() > 0) {
            if (bg5sRemoveResult) {
                finish();
            }
        } else {
            boolean bg5sRemoveAllResult = MeasureDelegate.getInstance(DeviceInfoActivity.this).deleteDeviceUsed("BG5S");
            if (bg5sRemoveResult && bg5sRemoveAllResult) {
                finish();
            }
        }
    }

    /**
     * Fills the id and firmware rows from the record loaded by loadDeviceInfo. The hardware and
     * model values it copies are the ones the firmware query and the upgrade screen use.
     */
    private void showDeviceInfo() {
        productIdText.setText(device.getDeviceID());
        firmwareVersionText.setText(device.getFirmwareVersion());
        hardwareVersion = device.getHardwareVersion();
        modelNumber = device.getModelNumber();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_rel:
                finish();
                break;
            case R.id.firmware_rel:
                // Only starts the cloud query. The result comes back later as
                // "action.device.cloud.firmware_version" in deviceCallback.
                UpgradeControl.getInstance().queryLatestVersionFromCloud("BG5S", hardwareVersion, modelNumber, hardwareVersion);
                break;

            case R.id.continue_layout:
                // Ignores repeat taps while a removal dialog is already open.
                if (dialog != null) {
                    return;
                }
                dialog = new MaterialDialog(this);
                dialog.setTitleText(getResources().getString(R.string.remove_bg5s));
                dialog.setMessageText(getResources().getString(R.string.sure_remove_bg5s));
                dialog.addSecondButton(getResources().getString(R.string.cancel), v1 ->dismissDialog(v1));
                dialog.addFirstButtonText(getResources().getString(R.string.confirm), v12 -> confirmRemove(v12));
                dialog.show();
                break;

            case R.id.arrow:
                intent = new Intent();
                intent.setClass(DeviceInfoActivity.this, HowToUseActivity.class);
                Bundle extras = new Bundle();
                // fromWhichActivity 7 makes HowToUseActivity set fromSettings, and DeviceType
                // "BG5S" selects its four BG5S pages.
                extras.putInt("fromWhichActivity", 7);
                intent.putExtras(extras);
                intent.putExtra("DeviceType", "BG5S");
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Receives manager notifications for BG5S devices. It acts on the cloud firmware answer and on
     * device errors, and takes no action for timeouts or any other action.
     */
    private iHealthDevicesCallback deviceCallback = new iHealthDevicesCallback() {

        @Override
        public void onDeviceNotify(String mac, String deviceType, String action, String message) {
            // The cloud answers on a thread of its own; the dialogs show on the main one.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(() -> onDeviceNotify(mac, deviceType, action, message));
                return;
            }
            // From here on the handler runs on the main thread, because any other thread re-posted
            // the same call through runOnUiThread above.
            super.onDeviceNotify(mac, deviceType, action, message);
            JSONObject json = null;
            switch (action) {
                case "action.device.cloud.firmware_version":// Cloud firmware version received
                    // If the message cannot be parsed, both values stay empty strings and are used
                    // as they are.
                    String description = "";
                    String version = "";
                    DialogUtil.dismissDialog(progressDialog, DeviceInfoActivity.this);
                    try {
                        json = new JSONObject(message);
                        description = json.getString("up.device.upgrade.description");
                        version = json.getString("up.device.cloud.firmware.version");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Compares the stored firmware version with the cloud one. When the cloud one
                    // is newer, the upgrade screen gets the cloud notes, the target version and
                    // this device's id, model number and hardware version.
                    if (Method.isNewerVersion(firmwareVersion, version)) {
                        Intent intent = new Intent(DeviceInfoActivity.this, FirmwareUpgradeActivity.class);
                        intent.putExtra("description", description);
                        intent.putExtra("lastVersion", version);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("modelNumber", modelNumber);
                        intent.putExtra("hardwareVersion", hardwareVersion);
                        startActivity(intent);
                    } else {
                        // A callback dialog is already up, so no second one is stacked on it.
                        if (dialogShowing) {
                            break;
                        }
                        MaterialDialog dialog = new MaterialDialog(DeviceInfoActivity.this);
                        dialog.setMessageText(getResources().getString(R.string.this_is_the_lastest_version));
                        dialog.addFirstButtonText(getResources().getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogShowing = false;

                                    dialog.dismiss();
                                }
                            });
                        if (!destroyed) {
                            dialog.show();
                        }
                        dialogShowing = true;
                    }


                    break;
                case "action.device.error":// Device error; code 200 shows the 999 message

                    // code stays 0 when the message has no parsable "device.up.error" entry, so no
                    // dialog is shown. Only code 200 opens one.
                    int code = 0;
                    DialogUtil.dismissDialog(progressDialog, DeviceInfoActivity.this);
                    try {
                        json = new JSONObject(message);
                        code = Integer.parseInt(json.getString("device.up.error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 200) {
                        if (dialogShowing) {
                            break;
                        }
                        MaterialDialog dialog = new MaterialDialog(DeviceInfoActivity.this);
                        dialog.setMessageText(getResources().getString(R.string.user_login_signin_toast_999) + " (999)");
                        dialog.addFirstButtonText(getResources().getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogShowing = false;

                                    dialog.dismiss();
                                }
                            });
                        if (!destroyed) {
                            dialog.show();
                        }
                        dialogShowing = true;
                    }
                    break;

                // Timeouts are received here, but no action is taken for them.
                case "action_communication_timeout":// Communication timeout

                    break;

                default:
                    break;
            }
        }
    };

}
