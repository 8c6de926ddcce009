/*
 * Runs the firmware update of one BG5S meter from a single screen whose pages are swapped into
 * animationContainer and contentFrame. onCreate reads the device and target version from intent
 * extras, registers deviceCallback with the iHealthDevicesManager singleton and, after battery and
 * location permission checks, asks it to connect. Connection events then request the meter's
 * status or restart the download, and notifications move UpgradeControl from download to install
 * while feeding one progress bar. Flags set by notifications, such as upgradePaused,
 * upgradeFinished and stripInserted, are read by later callbacks and dialog buttons, so the order
 * of events decides each path.
 */
package com.ellelor.igluco.ui.settings.upgrade;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.communication.control.Bg5sControl;
import com.ellelor.communication.control.UpgradeControl;
import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.WaveDrawable;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import brivaza.androidBg.start.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back bar; onClick dispatches on the view id.
 */
public class FirmwareUpgradeActivity extends BaseActivityCommon implements OnClickListener {

    /**
     * Upper area of the screen. Each page method empties it and inflates its own layout into it,
     * and setProgressDisplay searches it for the percentage text, so that text exists only while
     * the upgrading layout is inside.
     */
    private RelativeLayout animationContainer;
    /**
     * Lower area holding the current page's title, message and optional button; every page method
     * replaces its content as a whole.
     */
    private LinearLayout contentFrame;
    private RelativeLayout backLayout;
    private ImageView logoImage;
    /**
     * showUpgradeTimeout also sets 0, while showUpgradeFailed leaves the value of the page it
     * replaces, so the back key then behaves as it did on that earlier page; onKeyDown is the only
     * reader.
     */
    private int pageState; // 0 ready, 1 connecting, 2 updating, 3 finished

    /**
     * Created only by showUpgrading, and setProgressDisplay calls setLevel on it, so progress can
     * be shown only after that page was built. A Drawable level runs from 0 to 10000, hence
     * progress is multiplied by 100.
     */
    private WaveDrawable waveDrawable;

    /**
     * Target firmware version: shown on the ready page, passed to both download and install, and
     * saved as the device's version after success. Overwritten from the lastVersion extra, which
     * yields null when absent.
     */
    private String lastVersion = "";
    /**
     * Release notes shown under the version on the ready page.
     */
    private String description = "";
    /**
     * Bluetooth address of the meter: compared with each scanned mac, passed to connectDevice and
     * used to fetch bg5sControl.
     */
    private String deviceId = "";
    /**
     * Together with hardwareVersion it selects the firmware file, and both are joined with
     * lastVersion into the last argument of startUpgrade.
     */
    private String modelNumber = "";
    /**
     * Hardware version of the meter, also written into the saved device record after a successful
     * update.
     */
    private String hardwareVersion = "";

    /**
     * Null on hardware without Bluetooth; both connect methods test for null before checking
     * isEnabled.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Read once in onCreate from the sticky battery broadcast's level extra and never refreshed,
     * unlike phoneCharging, which the receiver keeps updating. Every threshold in this class
     * compares it with 30.
     */
    private int phoneBatteryLevel;
    /**
     * Shown while Bluetooth is being enabled and dismissed by the Timer callback 2000 ms later,
     * just before connecting.
     */
    private ProgressDialog openingDialog;
    /**
     * Label of the ready page's button, bound in showUpgradeReady; a status reply arriving before
     * the button was pressed disables it or changes its text.
     */
    private TextView connectDeviceText;
    /**
     * Set when the manager callback is released on leaving, so onResume registers it again.
     */
    private boolean managerReleased = false;

    /**
     * Meter battery from the last status reply. Only values from 1 to 30 raise the low battery
     * dialog, so 0, the value before any reply, lets the upgrade start directly; for example 25
     * asks for charging and 31 proceeds.
     */
    private int deviceBatteryLevel = 0;

    /**
     * Fetched again from the manager just before each getStatusInfo call, so the instance from
     * onCreate is not relied on.
     */
    private Bg5sControl bg5sControl;
    /**
     * Singleton that receives both downloadFirmwareFile and startUpgrade, each called with this
     * activity's device and version fields.
     */
    private UpgradeControl upgradeControl;

    /**
     * Shared by the phone battery and Bluetooth dialogs; their button handlers read this field
     * when clicked, so they act on whichever dialog was assigned last.
     */
    private MaterialDialog dialog;
    /**
     * Returned by registerClientCallback when deviceCallback is handed over. Every exit path passes it to unRegisterClientCallback before
     * calling destroy.
     */
    private int managerHandle;

    /**
     * Set to 1 when the download starts, 2 when installation is requested, and 0 on success or
     * Retry.
     */
    private int stage;

    /**
     * Set by the finish notification. The next connect event then shows success and saves the
     * device, and a disconnect while it is set starts BG5S discovery instead of showing the failed
     * page.
     */
    private boolean upgradeFinished = false;
    /**
     * Set by the pause notification and never cleared in this class. Afterwards later connects
     * download again instead of asking for status, disconnects show no failed page, and the bar
     * resumes at lastProgress.
     */
    private boolean upgradePaused = false;
    /**
     * Follows the meter's charged state notifications; the low battery dialog's Update now
     * proceeds only while it is true.
     */
    private boolean chargedState = false;
    /**
     * Taken from the isFromMeasure extra. It routes connects and disconnects the same way
     * upgradePaused does, but showUpgrading still starts the bar at 0.
     */
    private boolean fromMeasure = false;

    /**
     * Set by the ready page's button. It decides whether a status reply starts the upgrade or only
     * updates the button, and which connect method a permission grant continues with.
     */
    private boolean connectRequested = false;
    /**
     * Once a status reply has arrived, the ready button asks for status again instead of
     * connecting.
     */
    private boolean statusReceived = false;
    /**
     * Follows the meter's strip in and out notifications; while true, the upgrade is held behind a
     * remove-strip dialog.
     */
    private boolean stripInserted = false;
    /**
     * Updated by batteryReceiver; lets the upgrade go ahead with the phone battery below 30.
     */
    private boolean phoneCharging = false;
    /**
     * Set and cleared by connection events and also cleared by Retry; timeoutTask reads it 90 s
     * after a connect attempt.
     */
    private boolean deviceConnected = false;

    /**
     * Last percentage passed to setProgressDisplay, reused after a pause or a repeated download so
     * the bar continues from where it stopped.
     */
    private int lastProgress;

    /**
     * Static, so it is shared by all instances and outlives the activity; startDeviceScan clears
     * it and each disconnect sets it again.
     */
    public static boolean scanAllowed = true;

    /**
     * Runs in this order: battery receiver, views, extras, manager registration, first page, then
     * the phone battery and permission gate that may start connecting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        // Context.RECEIVER_EXPORTED exists only from API 33, so older versions use the call
        // without flags.
        int version = Build.VERSION.SDK_INT;
        if (version >= 33) {
            // Keeps phoneCharging current until onDestroy unregisters the receiver.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        contentFrame = (LinearLayout) findViewById(R.id.frameSwitch);
        animationContainer = (RelativeLayout) findViewById(R.id.rel_upgrade_animation);
        logoImage = (ImageView) findViewById(R.id.image_upgrade_logo);

        // Keeps the display awake while this window is shown, through the long download and
        // install.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        backLayout.setOnClickListener(FirmwareUpgradeActivity.this);

        // Each missing extra yields null; the fromMeasure block below reads several of the same
        // keys again.
        lastVersion = getIntent().getStringExtra("lastVersion");
        description = getIntent().getStringExtra("description");
        deviceId = getIntent().getStringExtra("deviceId");
        modelNumber = getIntent().getStringExtra("modelNumber");
        hardwareVersion = getIntent().getStringExtra("hardwareVersion");

        // The filter call needs the handle returned by registration, so these calls keep this
        // order; the handle is kept for unRegisterClientCallback, and onResume repeats all three
        // after onUserLeaveHint released the manager.
        iHealthDevicesManager.getInstance().init(getApplication(), 2, 2);
        managerHandle = iHealthDevicesManager.getInstance().registerClientCallback(deviceCallback);
        iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(managerHandle, "BG5S");
        // Fetched early here; every later status request fetches it again.
        bg5sControl = iHealthDevicesManager.getInstance().getBg5sControl(deviceId);

        upgradeControl = UpgradeControl.getInstance();
        upgradeControl.setCloudParam(1);
        fromMeasure = getIntent().getBooleanExtra("isFromMeasure", false);

        // Coming from a measurement, the connecting page appears at once and the connect is issued
        // 3000 ms later on a Timer thread. Execution still reaches the battery check below, which
        // can call startConnecting as well and post its own timeout.
        if (fromMeasure) {
            lastVersion = getIntent().getStringExtra("lastVersion");
            deviceId = getIntent().getStringExtra("deviceId");
            modelNumber = getIntent().getStringExtra("modelNumber");
            hardwareVersion = getIntent().getStringExtra("hardwareVersion");
            showConnecting();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    startDeviceScan(deviceId);
                }
            }, 3000);
        } else {
            // Otherwise the ready page waits for its button, while the battery check below may
            // still connect in the background.
            showUpgradeReady();
        }

        // registerReceiver with a null receiver registers nothing and only returns the current
        // sticky ACTION_BATTERY_CHANGED intent. Its level extra defaults to 0 when absent; for
        // example 45 continues at once, while 20 falls through to the charging test.
        Intent batteryStatus = null;
        if (version >= 33) {
            batteryStatus = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED),Context.RECEIVER_EXPORTED);
        } else {
            batteryStatus = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        int batteryLevel = batteryStatus.getIntExtra("level", 0);

        phoneBatteryLevel = batteryLevel;

        // si puede upgradear
        if (phoneBatteryLevel >= 30) {
            // At 30 or more the connect starts now, or after the location permission is granted.
            // Every branch of this check returns, so nothing follows it.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(FirmwareUpgradeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Request code 5 is the one onRequestPermissionsResult handles; a grant there
                // continues the connection.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
            } else {
                startConnecting();
            }

            return;
        } else {
            if (phoneCharging) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(FirmwareUpgradeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
                } else {
                    startConnecting();
                }

                return;
            } else {
                // Low battery and not charging: Cancel releases the manager and closes the screen;
                // Update proceeds only if a charging broadcast has arrived since, otherwise the
                // tap does nothing and the dialog stays open.
                dialog = new MaterialDialog(this);
                dialog.setTitleText(getResources().getString(R.string.battery_low));
                dialog.setMessageText(getResources().getString(R.string.battery_low_msg));
                dialog.addFirstButtonText(getResources().getString(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        iHealthDevicesManager.getInstance().unRegisterClientCallback(managerHandle);
                        iHealthDevicesManager.getInstance().destroy();
                        finish();
                    }
                });
                dialog.addSecondButton(getResources().getString(R.string.update), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (phoneCharging) {
                            dialog.dismiss();
                            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(FirmwareUpgradeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityCompat.requestPermissions(FirmwareUpgradeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
                            } else {
                                startConnecting();
                            }

                            return;
                        }
                    }
                });
                dialog.show();
                return;
            }

        }
    }

    // Tracks whether the phone is charging
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Statuses other than these three, such as full or unknown, leave phoneCharging as it
            // was.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    phoneCharging = true;
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    phoneCharging = false;
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    phoneCharging = false;
                    break;
            }

        }
    };

    /**
     * Receives the BG5S events allowed by the filter set after registration; its handlers share
     * this activity's fields and switch its pages.
     */
    private iHealthDevicesCallback deviceCallback = new iHealthDevicesCallback() {
        @Override
        public void onScanDevice(String mac, String deviceType, int rssi) {
            super.onScanDevice(mac, deviceType, rssi);
            // Discovery results are acted on only for a BG5S whose mac equals deviceId, and a
            // match issues the connect.
            switch (deviceType) {
                case "BG5S":
                    if (mac.equals(deviceId)) {
                        startDeviceScan(deviceId);
                    }
                    break;
            }
        }

        @Override
        public void onScanFinish() {
            super.onScanFinish();
        }

        @Override
        public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID) {
            switch (status) {
                // Status 1 sets deviceConnected. After a finished install it shows 100% and the
                // success page and records the device through MeasureDelegate and
                // Method.saveUserDevice with lastVersion as its version; otherwise it asks for
                // status or downloads again.
                case 1:
                    deviceConnected = true;
                    if (upgradeFinished) {
                        stage = 0;
                        setProgressDisplay(100, animationContainer);
                        showUpgradeSuccess();
                        MeasureDelegate.getInstance(FirmwareUpgradeActivity.this).saveBg5sDeviceWithFlag(mac, lastVersion, hardwareVersion, modelNumber, 0, Method.getCurrentTime());
                        Method.saveUserDevice(new UserDeviceData(1, "BG5S", mac, Method.getCurrentTime(), "BG5S", lastVersion, hardwareVersion, "", modelNumber, "0"), FirmwareUpgradeActivity.this);
                    } else {
                        // A fresh upgrade asks the meter for status and continues in the status
                        // handler; after a pause, or when started from a measurement, the download
                        // restarts at once without a status check.
                        if (!upgradePaused && !fromMeasure) {
                            bg5sControl = iHealthDevicesManager.getInstance().getBg5sControl(deviceId);
                            bg5sControl.getStatusInfo();
                        } else {
                            downloadAndStart();
                        }
                    }
                    break;

                // Status 2 clears deviceConnected and allows scanning again. After an install it
                // starts BG5S discovery, whose match in onScanDevice reconnects; a fresh upgrade
                // shows the failed page; a paused or measure-started one only waits.
                case 2:
                    deviceConnected = false;
                    scanAllowed = true;
                    if (upgradeFinished) {
                        startBg5sDiscovery();
                    } else if (!upgradePaused && !fromMeasure) {
                        showUpgradeFailed();
                    }
                    break;
            }
        }

        @Override
        public void onDeviceNotify(String mac, String deviceType, String action, String message) {
            // The firmware download reports from its own thread; the pages change on the main one.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(() -> onDeviceNotify(mac, deviceType, action, message));
                return;
            }
            // Each action is a string from the manager; actions not listed fall through with no
            // effect.
            switch (action) {
                case "action_get_status_info":
                    // A missing key throws JSONException, which is only printed and leaves
                    // statusReceived false; a value that is not an integer makes parseInt throw
                    // NumberFormatException, which this catch does not handle.
                    String deviceBattery = "";
                    try {
                        JSONObject jsonObject = new JSONObject(message);

                        deviceBattery = jsonObject.getString("info_battery_level");
                        deviceBatteryLevel = Integer.parseInt(deviceBattery);
                        statusReceived = true;
                        // After the button was pressed, an inserted strip blocks with a dialog, a
                        // meter battery of 1 to 30 asks for charging, and anything else, such as
                        // 80, downloads at once. Before that, only the ready button changes.
                        if (connectRequested) {
                            if (stripInserted) {
                                showRemoveStripDialog();
                            } else {
                                if (deviceBatteryLevel <= 30 && deviceBatteryLevel > 0) {
                                    showLowBatteryDialog();
                                } else {
                                    beginUpgradeNow();
                                }
                            }
                        } else {
                            if (stripInserted) {
                                // Stays disabled until the strip is out and Update now is tapped
                                // in the wait dialog.
                                connectDeviceText.setEnabled(false);
                                showRemoveStripWaitDialog();
                            } else {
                                connectDeviceText.setText(getResources().getString(R.string.update_s));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // A missing progress key leaves an empty string, which updateDownloadProgress
                // ignores.
                case "com.up.downloading":
                    String progress = "";
                    try {
                        JSONObject jsonObject = new JSONObject(message);

                        progress = jsonObject.getString("progress");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateDownloadProgress(progress);
                    break;

                // Install progress; if the key is missing, the empty string reaches parseInt and
                // throws NumberFormatException.
                case "com.device.up.progress":
                    String devProgress = "";

                    try {
                        JSONObject jsonObject = new JSONObject(message);

                        devProgress = jsonObject.getString("progress");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showProgressFromValue(Integer.parseInt(devProgress));
                    break;
                case "action_strip_in":
                    // Strip and charged-state events only set flags; the dialogs check them when
                    // their buttons are tapped.
                    stripInserted = true;
                    break;
                case "action_strip_out":
                    stripInserted = false;
                    break;
                case "action_enter_charged_state":
                    chargedState = true;
                    break;
                case "action_leave_charged_state":
                    chargedState = false;
                    break;
                // After a pause or from a measurement, the bar keeps lastProgress and install
                // starts 1000 ms later on a Timer thread; otherwise the bar jumps to 10 and
                // install starts at once. The last argument joins the three strings, so A, 1 and 2
                // give A12.
                case "action.up.download.completed":
                    if (upgradePaused || fromMeasure) {
                        setProgressDisplay(lastProgress, animationContainer);
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                upgradeControl.startUpgrade(deviceId,
                                        "BG5S",
                                        modelNumber,
                                        hardwareVersion,
                                        lastVersion,
                                        modelNumber + hardwareVersion + lastVersion);
                            }
                        }, 1000);
                    } else {
                        setProgressDisplay(10, animationContainer);
                        upgradeControl.startUpgrade(deviceId,
                                "BG5S",
                                modelNumber,
                                hardwareVersion,
                                lastVersion,
                                modelNumber + hardwareVersion + lastVersion);
                    }

                    // Set immediately, even while the install call is still waiting on the timer.
                    stage = 2;
                    break;
                // The failed page is shown whether or not the message parses.
                case "action.device.error":
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        jsonObject.getString("device.up.error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showUpgradeFailed();
                    break;
                // Install done on the meter: the bar stops at 90, and success waits for the next
                // connect event, which checks upgradeFinished.
                case "action.up.device.finish.up":
                    setProgressDisplay(90, animationContainer);
                    upgradeFinished = true;
                    break;
                // Reason 1 restarts discovery, so the next connect downloads again and the bar
                // resumes; any other reason, or a message without that key, shows the failed page.
                case "com.device.up.pause":
                    String errorReason = "";
                    upgradePaused = true;
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        errorReason = jsonObject.getString("pause.reason");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(errorReason.equals("1")){
                        startBg5sDiscovery();
                    }else{
                        showUpgradeFailed();
                    }
                    break;
            }
        }

    };

    /**
     * Called after an install or a pause; matching devices are handled in onScanDevice.
     */
    public void startBg5sDiscovery(){
        iHealthDevicesManager.getInstance().startDiscovery(DiscoveryTypeEnum.BG5S);
    }

    /**
     * Used once the button was pressed. Update now does nothing while the meter still reports a
     * strip, and after removal it applies the same battery check as the status handler; Cancel
     * only finishes.
     */
    private void showRemoveStripDialog() {
        final MaterialDialog stripDialog = new MaterialDialog(this);
        stripDialog.setTitleText(getResources().getString(R.string.remove_test_strip));
        stripDialog.setMessageText(getResources().getString(R.string.remove_test_strip_msg));
        stripDialog.addFirstButtonText(getResources().getString(R.string.update_now), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!stripInserted) {
                    stripDialog.dismiss();
                    if (deviceBatteryLevel <= 30 && deviceBatteryLevel > 0) {
                        showLowBatteryDialog();
                    } else {
                        beginUpgradeNow();
                    }
                }
            }
        });
        stripDialog.addSecondButton(getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                stripDialog.dismiss();
                finish();
            }
        });
        stripDialog.show();
    }

    /**
     * Used before the button was pressed: removing the strip and tapping Update now re-enables the
     * ready button that the status handler disabled.
     */
    private void showRemoveStripWaitDialog() {
        final MaterialDialog stripDialog = new MaterialDialog(this);
        stripDialog.setTitleText(getResources().getString(R.string.remove_test_strip));
        stripDialog.setMessageText(getResources().getString(R.string.remove_test_strip_msg));
        stripDialog.addFirstButtonText(getResources().getString(R.string.update_now), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!stripInserted) {
                    stripDialog.dismiss();
                    connectDeviceText.setEnabled(true);
                    connectDeviceText.setText(getResources().getString(R.string.update_s));
                }
            }
        });
        stripDialog.addSecondButton(getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                stripDialog.dismiss();
                finish();
            }
        });
        stripDialog.show();
    }

    /**
     * Shows the failed picture and a Retry button and makes the back bar visible, so the user can
     * leave from here.
     */
    private void showUpgradeFailed() {
        backLayout.setVisibility(View.VISIBLE);
        View animationView = this.getLayoutInflater().inflate(R.layout.rel_picture, null);
        ImageView upgradeLogo = (ImageView) animationView.findViewById(R.id.image_upgrade_logo);
        upgradeLogo.setImageResource(R.drawable.update_failed);
        animationContainer.removeAllViews();
        // Width and height of -1 are MATCH_PARENT, filling the container.
        animationContainer.addView(animationView, -1, -1);
        View finishedView = this.getLayoutInflater().inflate(R.layout.lin_upgrading, null);
        LinearLayout button = (LinearLayout) finishedView.findViewById(R.id.lin_button);

        TextView title = (TextView) finishedView.findViewById(androidx.core.R.id.title);
        title.setText(getString(R.string.updated_failed));
        TextView content = (TextView) finishedView.findViewById(com.king.zxing.R.id.content);
        content.setText(getString(R.string.updated_failed_content));

        button.setVisibility(View.VISIBLE);
        TextView buttonContent = (TextView) finishedView.findViewById(R.id.button_content);
        buttonContent.setText(getString(R.string.retry));
        // The cast requires the parent of lin_button in lin_upgrading to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        layoutParams
                .setMargins(
                        (int) getResources().getDimension(R.dimen.x50),
                        (int) getResources().getDimension(R.dimen.x650),
                        (int) getResources().getDimension(R.dimen.x50),
                        (int) getResources().getDimension(R.dimen.x10));
        button.setLayoutParams(layoutParams);
        // Retry reconnects, shows the connecting page and posts a fresh 90 s timeout;
        // upgradePaused and fromMeasure stay as they are, so the next connect may download again
        // rather than ask for status.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceConnected = false;
                startDeviceScan(deviceId);
                stage = 0;
                showConnecting();
                // Handler() binds to the current looper, here the main one, so timeoutTask runs on
                // the UI thread after 90000 ms.
                new Handler().postDelayed(timeoutTask, 90000);
            }
        });
        contentFrame.removeAllViews();
        contentFrame.addView(finishedView, -1, -1);
    }

    /**
     * The timeout page has no button; pageState 0 lets the back key close the screen.
     */
    private void showUpgradeTimeout() {
        pageState = 0;
        backLayout.setVisibility(View.VISIBLE);
        View animationView = this.getLayoutInflater().inflate(R.layout.rel_picture, null);
        ImageView upgradeLogo = (ImageView) animationView.findViewById(R.id.image_upgrade_logo);
        upgradeLogo.setImageResource(R.drawable.timeout);
        animationContainer.removeAllViews();
        animationContainer.addView(animationView, -1, -1);
        View finishedView = this.getLayoutInflater().inflate(R.layout.lin_upgrading, null);
        LinearLayout button = (LinearLayout) finishedView.findViewById(R.id.lin_button);

        TextView title = (TextView) finishedView.findViewById(androidx.core.R.id.title);
        title.setText(getString(R.string.updating_timeout));
        TextView content = (TextView) finishedView.findViewById(com.king.zxing.R.id.content);
        content.setText(getString(R.string.updating_timeout_content));

        button.setVisibility(View.GONE);

        contentFrame.removeAllViews();
        contentFrame.addView(finishedView, -1, -1);
    }

    /**
     * Used from onCreate and after a permission grant, and leaves the current page as it is. With
     * Bluetooth on it connects and posts the 90 s timeout; otherwise a dialog offers to enable
     * Bluetooth.
     */
    private void startConnecting() {

        BluetoothAdapter mBluetoothAdapter = bluetoothAdapter;
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            startDeviceScan(deviceId);
            new Handler().postDelayed(timeoutTask, 90000);
        } else {
            dialog = new MaterialDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getString(R.string.Bluetooth_permission_request));
            dialog.setMessageRes(R.string.Application_Bluetooth_permission_request);
            // No only closes the dialog: nothing connects and no timeout is posted.
            dialog.addFirstButtonText(getResources().getString(R.string.no), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭对话框
                    dialog.dismiss();
                }
            });
            dialog.addSecondButton(getResources().getString(R.string.yes), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭对话框
                    dialog.dismiss();
                    // Any exception from enable(), such as a SecurityException, is only logged and
                    // the flow continues.
                    try {
                        if (bluetoothAdapter != null) {
                            bluetoothAdapter.enable();
                        } else {
                            Logger.d("no delImage adapter");
                        }
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
                    // Built on each tap and kept in a field so the Timer callback can dismiss it.
                    openingDialog = new ProgressDialog(FirmwareUpgradeActivity.this);
                    openingDialog.setTitle(getString(R.string.openBT));
                    openingDialog.setMessage(getString(R.string.opening));
                    openingDialog.show();

                    if (MyApplication.isDebug) {
                        AndonLogUtils.logError("aa", "\u5f00\u59cb\u663e\u793a ");
                    }
                    // Connects 2000 ms later whatever the adapter state is by then; no timeout is
                    // posted on this path.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            openingDialog.dismiss();
                            startDeviceScan(deviceId);
                        }
                    }, 2000);
                }
            });
            dialog.show();
        }
    }

    /**
     * Same as startConnecting but also shows the connecting page; used after the ready button or a
     * grant that followed it.
     */
    private void startConnectingWithPage() {

        BluetoothAdapter mBluetoothAdapter = bluetoothAdapter;
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            startDeviceScan(deviceId);
            showConnecting();
            new Handler().postDelayed(timeoutTask, 90000);
        } else {
            dialog = new MaterialDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getString(R.string.Bluetooth_permission_request));
            dialog.setMessageRes(R.string.Application_Bluetooth_permission_request);
            dialog.addFirstButtonText(getResources().getString(R.string.no), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭对话框
                    dialog.dismiss();
                }
            });
            dialog.addSecondButton(getResources().getString(R.string.yes), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭对话框
                    dialog.dismiss();
                    try {
                        if (bluetoothAdapter != null) {
                            bluetoothAdapter.enable();
                        } else {
                            Logger.d("no delImage adapter");
                        }
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
                    openingDialog = new ProgressDialog(FirmwareUpgradeActivity.this);
                    openingDialog.setTitle(getString(R.string.openBT));
                    openingDialog.setMessage(getString(R.string.opening));
                    openingDialog.show();

                    if (MyApplication.isDebug) {
                        AndonLogUtils.logError("aa", "\u5f00\u59cb\u663e\u793a ");
                    }
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            openingDialog.dismiss();
                            startDeviceScan(deviceId);
                        }
                    }, 2000);

                    // The connecting page appears right after Yes, before the delayed connect.
                    showConnecting();
                }
            });
            dialog.show();
        }
    }

    /**
     * Checks only the state at the moment it runs, so a device that connected and then dropped
     * counts as not connected. With the phone at 30% or below and not charging nothing is shown. Several posts can
     * be pending at once, and each checks on its own.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!deviceConnected) {
                // timeout
                if (phoneBatteryLevel > 30 || phoneCharging) {
                    showUpgradeTimeout();
                }
            }
        }
    };

    /**
     * Touches no views, so the Timer callbacks can call it off the main thread. It only clears
     * scanAllowed and calls connectDevice.
     */
    public static void startDeviceScan(String device) {
        scanAllowed = false;
        iHealthDevicesManager.getInstance().connectDevice("", device, "BG5S");
    }

    /**
     * Shows the target version and notes. Before any status reply, a charging phone or a level of
     * 30 or more connects at once; after one, a level of 30 or more requests status again; the
     * remaining cases show the low battery dialog.
     */
    private void showUpgradeReady() {
        pageState = 0;
        View animationView = this.getLayoutInflater().inflate(R.layout.rel_picture, null);
        ImageView upgradeLogo = (ImageView) animationView.findViewById(R.id.image_upgrade_logo);
        upgradeLogo.setImageResource(R.drawable.upgrade_ready);
        animationContainer.removeAllViews();
        animationContainer.addView(animationView, -1, -1);

        View finishedView = this.getLayoutInflater().inflate(R.layout.lin_upgrade_ready, null);
        LinearLayout button = (LinearLayout) finishedView.findViewById(R.id.lin_connect_device);
        TextView versionNum = (TextView) finishedView.findViewById(R.id.version_num);
        TextView desc = (TextView) finishedView.findViewById(R.id.description);
        connectDeviceText = (TextView) finishedView.findViewById(R.id.connect_device_txt);
        desc.setText(description);
        // A null value from a missing extra leaves the text empty, since TextView treats null as
        // empty text.
        versionNum.setText(lastVersion);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before branching so that the status reply produced by the coming connect
                // starts the upgrade.
                connectRequested = true;
                if (statusReceived) {
                    // Level 30 or more requests status again, and since connectRequested is set
                    // its reply starts the upgrade; 25, for example, shows the low battery dialog.
                    if (phoneBatteryLevel >= 30) {
                        bg5sControl = iHealthDevicesManager.getInstance().getBg5sControl(deviceId);
                        bg5sControl.getStatusInfo();
                    } else {
                        dialog = new MaterialDialog(FirmwareUpgradeActivity.this);
                        dialog.setTitleText(getResources().getString(R.string.battery_low));
                        dialog.setMessageText(getResources().getString(R.string.battery_low_msg));
                        dialog.addFirstButtonText(getResources().getString(R.string.ok), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addSecondButton(getResources().getString(R.string.update), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Charging is checked at click time; without it the dialog stays
                                // open.
                                if (phoneCharging) {
                                    dialog.dismiss();
                                    bg5sControl = iHealthDevicesManager.getInstance().getBg5sControl(deviceId);
                                    bg5sControl.getStatusInfo();
                                }
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Charging is tested before the level, so a charging phone connects even below
                    // 30.
                    if (phoneCharging) {
                        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(FirmwareUpgradeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            ActivityCompat.requestPermissions(FirmwareUpgradeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
                        } else {
                            startConnectingWithPage();
                        }

                        return;
                    }
                    if (phoneBatteryLevel >= 30) {
                        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(FirmwareUpgradeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            ActivityCompat.requestPermissions(FirmwareUpgradeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
                        } else {
                            startConnectingWithPage();
                        }

                        return;
                    } else {
                        dialog = new MaterialDialog(FirmwareUpgradeActivity.this);
                        dialog.setTitleText(getResources().getString(R.string.battery_low));
                        dialog.setMessageText(getResources().getString(R.string.battery_low_msg));
                        dialog.addFirstButtonText(getResources().getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.addSecondButton(getResources().getString(R.string.update), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (phoneCharging) {
                                    dialog.dismiss();
                                    if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(FirmwareUpgradeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                        ActivityCompat.requestPermissions(FirmwareUpgradeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
                                    } else {
                                        startConnectingWithPage();
                                    }

                                    return;
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        contentFrame.removeAllViews();
        contentFrame.addView(finishedView, -1, -1);

    }

    /**
     * Update now is ignored until the device reports its charged state. Cancel calls unRegisterClientCallback and destroy
     * like the other exits.
     */
    private void showLowBatteryDialog() {
        final MaterialDialog lowBatteryDialog = new MaterialDialog(this);
        lowBatteryDialog.setTitleText(getResources().getString(R.string.battery_low));
        lowBatteryDialog.setMessageText(getResources().getString(R.string.battery_low_msg));
        lowBatteryDialog.addFirstButtonText(getResources().getString(R.string.update_now), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chargedState) {
                    lowBatteryDialog.dismiss();
                    beginUpgradeNow();
                }
            }
        });
        lowBatteryDialog.addSecondButton(getResources().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                lowBatteryDialog.dismiss();
                iHealthDevicesManager.getInstance().unRegisterClientCallback(managerHandle);
                iHealthDevicesManager.getInstance().destroy();
                finish();
            }
        });
        lowBatteryDialog.show();
    }

    /**
     * Both entry points make the same downloadFirmwareFile call with model, hardware and target version, set stage 1
     * and show the upgrading page.
     */
    private void downloadAndStart() {
        upgradeControl.downloadFirmwareFile("BG5S", modelNumber, hardwareVersion, lastVersion);
        stage = 1;
        showUpgrading();
    }

    private void beginUpgradeNow() {
        upgradeControl.downloadFirmwareFile("BG5S", modelNumber, hardwareVersion, lastVersion);
        stage = 1;
        showUpgrading();
    }

    /**
     * pageState 1 makes onKeyDown swallow back; the back bar's visibility is left as it was.
     */
    private void showConnecting() {
        pageState = 1;
        View animationView = this.getLayoutInflater().inflate(R.layout.rel_animation_upgrade, null);
        animationContainer.removeAllViews();
        animationContainer.addView(animationView, -1, -1);

        View finishedView = this.getLayoutInflater().inflate(R.layout.lin_upgrading, null);
        LinearLayout button = (LinearLayout) finishedView.findViewById(R.id.lin_button);

        TextView title = (TextView) finishedView.findViewById(androidx.core.R.id.title);
        title.setText(getString(R.string.connecting));
        TextView content = (TextView) finishedView.findViewById(com.king.zxing.R.id.content);
        content.setText(getString(R.string.make_sure_your_phone));

        button.setVisibility(View.GONE);
        contentFrame.removeAllViews();
        contentFrame.addView(finishedView, -1, -1);
    }

    /**
     * Builds the progress layout and waveDrawable that setProgressDisplay needs, so it must run
     * before any progress is shown; pageState 2 and the hidden back bar keep the user on this
     * page.
     */
    private void showUpgrading() {
        pageState = 2;
        View animationView = this.getLayoutInflater().inflate(R.layout.rel_animation_upgrade_process, null);
        animationContainer.removeAllViews();
        animationContainer.addView(animationView, -1, -1);

        waveDrawable = new WaveDrawable(this, R.drawable.water_full);
        ((ImageView) animationView.findViewById(com.king.zxing.R.id.image)).setImageDrawable(waveDrawable);

        logoImage.setImageResource(R.drawable.upgrade_success);

        View finishedView = this.getLayoutInflater().inflate(R.layout.lin_upgrading, null);
        LinearLayout button = (LinearLayout) finishedView.findViewById(R.id.lin_button);

        TextView title = (TextView) finishedView.findViewById(androidx.core.R.id.title);
        title.setText(getString(R.string.updating));
        TextView content = (TextView) finishedView.findViewById(com.king.zxing.R.id.content);
        content.setText(getString(R.string.updating_content));

        button.setVisibility(View.GONE);

        contentFrame.removeAllViews();
        contentFrame.addView(finishedView, -1, -1);
        // A paused upgrade resumes the bar where it stopped, for example 47 stays 47, instead of
        // restarting at 0.
        if(upgradePaused){
            setProgressDisplay(lastProgress, animationContainer);
        }else{
            setProgressDisplay(0, animationContainer);
        }
        backLayout.setVisibility(View.GONE);
    }

    /**
     * Done calls unRegisterClientCallback and destroy before finishing. The back bar stays hidden, and pageState 3 swallows
     * the back key.
     */
    private void showUpgradeSuccess() {
        pageState = 3;
        View animationView = this.getLayoutInflater().inflate(R.layout.rel_picture, null);
        ImageView upgradeLogo = (ImageView) animationView.findViewById(R.id.image_upgrade_logo);
        upgradeLogo.setImageResource(R.drawable.update_success);
        animationContainer.removeAllViews();
        animationContainer.addView(animationView, -1, -1);

        View finishedView = this.getLayoutInflater().inflate(R.layout.lin_upgrading, null);
        LinearLayout button = (LinearLayout) finishedView.findViewById(R.id.lin_button);

        TextView title = (TextView) finishedView.findViewById(androidx.core.R.id.title);
        title.setText(getString(R.string.updated_successfuly));
        TextView content = (TextView) finishedView.findViewById(com.king.zxing.R.id.content);
        content.setVisibility(View.INVISIBLE);

        button.setVisibility(View.VISIBLE);
        TextView buttonContent = (TextView) finishedView.findViewById(R.id.button_content);
        buttonContent.setText(getString(R.string.Done));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        layoutParams
                .setMargins(
                        (int) getResources().getDimension(R.dimen.x50),
                        (int) getResources().getDimension(R.dimen.x650),
                        (int) getResources().getDimension(R.dimen.x50),
                        (int) getResources().getDimension(R.dimen.x10));
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iHealthDevicesManager.getInstance().unRegisterClientCallback(managerHandle);
                iHealthDevicesManager.getInstance().destroy();
                finish();
            }
        });
        contentFrame.removeAllViews();
        contentFrame.addView(finishedView, -1, -1);
        backLayout.setVisibility(View.GONE);
    }

    // Spreads the device's install progress over the 10-90% part of the bar
    private void showProgressFromValue(int progress) {
        // Adds an offset that falls by one per band of 5: 3 shows 13, 48 shows 49, 52 shows 51, 97
        // shows 87. Exact multiples of 5, including 0 and 100, and values outside 1 to 99 match no
        // band and leave the bar unchanged.
        if (progress > 0 && progress < 5) {
            setProgressDisplay(progress + 10, animationContainer);
        } else if (progress > 5 && progress < 10) {
            setProgressDisplay(progress + 9, animationContainer);
        } else if (progress > 10 && progress < 15) {
            setProgressDisplay(progress + 8, animationContainer);
        } else if (progress > 15 && progress < 20) {
            setProgressDisplay(progress + 7, animationContainer);
        } else if (progress > 20 && progress < 25) {
            setProgressDisplay(progress + 6, animationContainer);
        } else if (progress > 25 && progress < 30) {
            setProgressDisplay(progress + 5, animationContainer);
        } else if (progress > 30 && progress < 35) {
            setProgressDisplay(progress + 4, animationContainer);
        } else if (progress > 35 && progress < 40) {
            setProgressDisplay(progress + 3, animationContainer);
        } else if (progress > 40 && progress < 45) {
            setProgressDisplay(progress + 2, animationContainer);
        } else if (progress > 45 && progress < 50) {
            setProgressDisplay(progress + 1, animationContainer);
        } else if (progress > 50 && progress < 55) {
            setProgressDisplay(progress - 1, animationContainer);
        } else if (progress > 55 && progress < 60) {
            setProgressDisplay(progress - 2, animationContainer);
        } else if (progress > 60 && progress < 65) {
            setProgressDisplay(progress - 3, animationContainer);
        } else if (progress > 65 && progress < 70) {
            setProgressDisplay(progress - 4, animationContainer);
        } else if (progress > 70 && progress < 75) {
            setProgressDisplay(progress - 5, animationContainer);
        } else if (progress > 75 && progress < 80) {
            setProgressDisplay(progress - 6, animationContainer);
        } else if (progress > 80 && progress < 85) {
            setProgressDisplay(progress - 7, animationContainer);
        } else if (progress > 85 && progress < 90) {
            setProgressDisplay(progress - 8, animationContainer);
        } else if (progress > 90 && progress < 95) {
            setProgressDisplay(progress - 9, animationContainer);
        } else if (progress > 95 && progress < 100) {
            setProgressDisplay(progress - 10, animationContainer);
        }

    }

    // Download progress fills only the first 10% of the bar
    private void updateDownloadProgress(String progress) {
        // Only the exact strings 10 to 90 in steps of 10 move the bar, for example 40 shows 4%;
        // 100, an empty string and all other values are ignored.
        switch (progress) {
            case "10":
                setProgressDisplay(1, animationContainer);
                break;
            case "20":
                setProgressDisplay(2, animationContainer);
                break;
            case "30":
                setProgressDisplay(3, animationContainer);
                break;
            case "40":
                setProgressDisplay(4, animationContainer);
                break;
            case "50":
                setProgressDisplay(5, animationContainer);
                break;
            case "60":
                setProgressDisplay(6, animationContainer);
                break;
            case "70":
                setProgressDisplay(7, animationContainer);
                break;
            case "80":
                setProgressDisplay(8, animationContainer);
                break;
            case "90":
                setProgressDisplay(9, animationContainer);
                break;
        }
    }

    /**
     * Looks up the percentage text inside animationView on each call, records the value in
     * lastProgress and scales it to the drawable level range, so 55 becomes 5500 of 10000.
     */
    private void setProgressDisplay(int progress, View animationView) {
        TextView progressText = (TextView) animationView.findViewById(R.id.upgrade_progress_txt);

        progressText.setText(progress + "%");
        lastProgress = progress;
        waveDrawable.setLevel(progress * 100);
    }

    /**
     * Only the battery receiver is released here; the device manager is released by the exit paths
     * before finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again only after onUserLeaveHint released the manager; the new handle replaces
        // the old one and the BG5S filter is set again.
        if (managerReleased) {
            managerReleased = false;
            iHealthDevicesManager.getInstance().init(getApplication(), 2, 2);
            managerHandle = iHealthDevicesManager.getInstance().registerClientCallback(deviceCallback);
            iHealthDevicesManager.getInstance().addCallbackFilterForDeviceType(managerHandle, "BG5S");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving by user choice, such as pressing Home, calls unRegisterClientCallback and destroy and switches to the
        // failed page, so returning shows Retry.
        super.onUserLeaveHint();
        iHealthDevicesManager.getInstance().unRegisterClientCallback(managerHandle);
        iHealthDevicesManager.getInstance().destroy();
        managerReleased = true;
        showUpgradeFailed();
    }

    @Override
    public void onClick(View view) {
        // The back bar is the only view handled; a tap releases the manager and closes the screen
        // from any page where the bar is visible.
        switch (view.getId()) {
            case R.id.back_rel:
                iHealthDevicesManager.getInstance().unRegisterClientCallback(managerHandle);
                iHealthDevicesManager.getInstance().destroy();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while connecting, upgrading or finished. On the ready or timeout
            // page (state 0) it calls unRegisterClientCallback and destroy and finishes, returning false so the key stays
            // unconsumed. super.onKeyDown is never called.
            switch (pageState) {
                case 1:
                    return true;

                case 2:
                    return true;
                case 3:
                    return true;
                case 0:
                    iHealthDevicesManager.getInstance().unRegisterClientCallback(managerHandle);
                    iHealthDevicesManager.getInstance().destroy();
                    finish();
                    return false;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty arrays, and then nothing happens.
        if (permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            case 5:
                if (permissions.length > 0) {
                    // A grant after the connect button continues with startConnectingWithPage;
                    // a grant from onCreate continues with startConnecting. A denial only shows a
                    // toast and leaves the current page.
                    if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (connectRequested) {
                            startConnectingWithPage();
                        } else {
                            startConnecting();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.permission_location), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

}
