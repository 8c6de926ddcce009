/*
 * Lists glucose meters found over Bluetooth, connects to the one the user taps, and then either
 * registers it as a device or runs a live measurement screen. Once the Nearby permissions are
 * granted, init creates a BG5SManager that reports to BG5SHandler. Each Message it sends updates
 * the device list, the step images, the battery view and the measureState, batteryLevel and
 * isCharging fields. It can also open the result, firmware-upgrade or device-edit screen. A
 * receiver for Bluetooth on/off broadcasts and a 45-second connect timeout run beside this flow.
 * Both read the same connection flags.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.eventbus.EventBusUtils;
import com.ellelor.igluco.eventbus.EventMessage;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.history.AutomaticResultActivity;
import com.ellelor.igluco.ui.measure.UploadActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.settings.upgrade.FirmwareUpgradeActivity;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.MyLifecycleHandler;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.BG5SCallback;
import com.ellelor.igluco.utils.bgManager.BG5SManager;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.Locale;

import brivaza.androidBg.start.R;

/**
 * Screen state sits in plain fields. The click handlers, the Bluetooth receiver, the timeout
 * runnable and BG5SHandler all read and change these fields, and all of them are posted to or
 * created on the main thread.
 */
public class AddDeviceBleListActivity extends BaseActivityCommon {
	/**
	 * Replaced each time showBloodDialog runs. It is removed on strip-out, on a measurement result
	 * and on error codes 1, 8 and 9.
	 */
	private     Dialog                  bloodingDialog = null;
	/**
	 * showErrorDialog removes the dialog held here before it creates a new one, so only the latest
	 * error dialog is tracked.
	 */
	private     MaterialDialog errorDialog = null;
	/**
	 * Created in initViews and released and nulled in onDestroy. The result and error paths rewind
	 * it to the start so the next blood prompt plays from the beginning.
	 */
	private     MediaPlayer             bloodSoundPlayer = null;
	/**
	 * Passed to BG5SManager.getInstance in init; the manager sends every device event to it as a
	 * Message.
	 */
	private     BG5SHandler             bg5sHandler = new BG5SHandler();
	private     BG5SManager            bg5sManager = null;
	/**
	 * These four fields stay empty until a mandatory-update message fills them.
	 * openFirmwareUpgrade then forwards them as intent extras.
	 */
	private     String                  deviceId = "";
	private     String                  hardwareVersion = "";
	private     String                  cloudFirmwareVersion = "";
	private     String                  modelNumber = "";
	/**
	 * Used by the retry path of the connect timeout. onDestroy removes connectTimeoutRunnable from
	 * this handler.
	 */
	private Handler handler = new Handler();

	ListView deviceListView;
	private ImageView bgImage1;
	private ImageView bgImage2;
	TextView measureMessageText;
	TextView measureMessage2Text;
	TextView secondMessageText;
	ImageView measureImage;
	RelativeLayout scanLayout;
	RelativeLayout searchLayout;
	RelativeLayout uploadLayout;
	RelativeLayout measureLayout;
	private RelativeLayout back1Layout;
	RelativeLayout backLayout;
	private MaterialDialog timeoutDialog;
	TextView summaryNumberText;
	BleDeviceAdapter deviceAdapter;
	/**
	 * Grows by one entry for each distinct device ID discovered and is never cleared here. The
	 * adapter holds this same list, so rows are looked up by position in it.
	 */
	private ArrayList<Data_TB_DeviceBG5S> deviceList = new ArrayList<>();
	private ProgressBar batteryProgressBar = null;
	private TextView batteryText = null;
	private ImageView chargingImage = null;
	private RelativeLayout batteryLayout = null;
	/**
	 * -1 means no row shows its connecting spinner. A tap sets it to the tapped row, and
	 * retryConnect reconnects the device at this index.
	 */
	private int selectedIndex = -1;
	/**
	 * Set once a result screen has been launched. A later strip-in or device error then finishes
	 * that screen through its static instance before the UI changes.
	 */
	private boolean automaticResultStarted = false;
	/**
	 * Read from the "isFromMeasure" extra. It selects the BG5SManager overload in init. When
	 * false, a successful connection saves the device and moves on to the edit screen.
	 */
	private boolean fromMeasure = false;
	/**
	 * Set by the charging messages and cleared when charging ends. The low-battery dialog's update
	 * button goes ahead only while this is true.
	 */
	private boolean isCharging = false;
	/**
	 * Set when the device reports it is ready to measure. After that the second back button
	 * returns to MainActivity instead of just closing.
	 */
	private boolean deviceConnected = false;
	/**
	 * Set by the device-info message. The connect timeout does nothing once this is true.
	 */
	private boolean connectionEstablished = false;
	/**
	 * Set in onDestroy and cleared again in onResume. The timeout runnable builds its dialog but
	 * shows it only while this is false.
	 */
	private boolean destroyed = false;
	/**
	 * The last level from a battery message, and 0 until one arrives. onUpdateFoundConfirmed
	 * treats only 1–29 as low.
	 */
	private int batteryLevel;
	// 通知蓝牙开启状态变化
	private BroadcastReceiver bluetoothStateReceiver;
	/**
	 * Kept so a repeated Bluetooth-off broadcast can dismiss the open dialog before showing a new
	 * one.
	 */
	private MaterialDialog bluetoothPermissionDialog;
	/**
	 * Registered in onCreate. Launched only from the Yes button of the Bluetooth dialog.
	 */
	private ActivityResultLauncher<Intent> enableBluetoothLauncher;

	public void showErrorDialog(String errorMessagess){
		DialogControl.removeMaterialDialog(errorDialog);
		errorDialog = DialogControl.creatErrorDialog(AddDeviceBleListActivity.this, errorMessagess);
	}

	/**
	 * If the user declines to turn Bluetooth on, the screen closes, since scanning cannot
	 * continue.
	 */
	private void onEnableBluetoothResult(ActivityResult result) {
		if (result.getResultCode() != RESULT_OK) {
			finish();
		}
	}

	/**
	 * Update proceeds to the firmware screen only while the meter is charging. Otherwise the
	 * dialog just closes and the screen stays as it is.
	 */
	private void onLowBatteryUpdateClicked(MaterialDialog dlg, View v) {
		dlg.dismiss();
		if (isCharging) {
			openFirmwareUpgrade();
		}
	}

	private void onLowBatteryCancelClicked(MaterialDialog dlg, View v) {
		dlg.dismiss();
		finish();
	}
	private void onBluetoothPermissionDenied(View v) {
		bluetoothPermissionDialog.dismiss();
		finish();
	}

	private void onBluetoothPermissionGranted(View v) {
		bluetoothPermissionDialog.dismiss();
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		enableBluetoothLauncher.launch(enableBtIntent);
	}

	/**
	 * Shown for a mandatory update. Confirm goes through onUpdateFoundConfirmed, which still
	 * checks strip and battery state; Cancel closes the screen.
	 */
	private void showFirmwareUpdateDialog() {
		MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setTitleText(getResources().getString(R.string.update_found));
		materialDialog.setMessageText(getResources().getString(R.string.update_found_msg));
		materialDialog.addFirstButtonText(getResources().getString(R.string.update_now),
				view -> onUpdateFoundConfirmed(materialDialog, view));
		materialDialog.addSecondButton(getResources().getString(R.string.cancel),
				view -> onUpdateFoundCancelled(materialDialog, view));
		materialDialog.setSecondButtonTextColor(getResources().getColor(R.color.grey_500));
		materialDialog.show();
	}

	/**
	 * Any earlier blood dialog is removed first, so only one stays open. The sound plays only when
	 * the user's result-sound setting is on.
	 */
	private void showBloodDialog() {
		DialogControl.removeDialog(bloodingDialog);
		bloodingDialog = DialogControl.showBloodingDialog(AddDeviceBleListActivity.this);
		//--Sound Effects
		if (UserSPUtil.getMeasureResultSound(this)) {
			bloodSoundPlayer.start();
		}
	}
	/**
	 * Picks the next step from the current state. With measureState 2 a strip is inserted, so the
	 * user is asked to remove it. A batteryLevel of 25 leads to the low-battery dialog. A level of
	 * 0 (not yet reported) or 30 and above opens the upgrade directly.
	 */
	private void onUpdateFoundConfirmed(MaterialDialog dlg, View v) {
		if (measureState == 2) {
			dlg.dismiss();
			showRemoveStripDialog();
		} else {
			dlg.dismiss();
			// Both bounds are strict: 29 counts as low, while 30 and 0 do not.
			if (batteryLevel < 30 && batteryLevel > 0) { // 电量不足
				showLowBatteryDialog();
			} else {
				openFirmwareUpgrade();
			}
		}
	}

	private void onUpdateFoundCancelled(MaterialDialog dlg, View v) {
		dlg.dismiss();
		finish();
	}

	/**
	 * While a strip is still in (state 2), the tap does nothing and the dialog stays open. The
	 * strip-out message sets state 1, and after that the same button starts the upgrade.
	 */
	private void onStripRemovedConfirmed(MaterialDialog dlg, View v) {
		if (measureState != 2) {
			dlg.dismiss();
			openFirmwareUpgrade();
		}
	}

	private void onStripRemoveCancelled(MaterialDialog dlg, View v) {
		dlg.dismiss();
		finish();
	}

	private void showRemoveStripDialog() {
		MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setTitleText(getResources().getString(R.string.remove_test_strip));
		materialDialog.setMessageText(getResources().getString(R.string.remove_test_strip_msg));
		materialDialog.addFirstButtonText(getResources().getString(R.string.update_now),
				view -> onStripRemovedConfirmed(materialDialog, view));
		materialDialog.addSecondButton(getResources().getString(R.string.cancel),
				view -> onStripRemoveCancelled(materialDialog, view));
		materialDialog.show();
	}

	/**
	 * Dismissing the previous instance keeps repeated Bluetooth-off broadcasts from stacking
	 * dialogs. Touches outside are ignored, so the user must answer Yes or No.
	 */
	private void showBluetoothPermissionDialog() {
		if (bluetoothPermissionDialog != null)
			bluetoothPermissionDialog.dismiss();
		bluetoothPermissionDialog = new MaterialDialog(this);
		bluetoothPermissionDialog.setCanceledOnTouchOutside(false);
		bluetoothPermissionDialog.setTitleText(getString(R.string.Bluetooth_permission_request));
		bluetoothPermissionDialog.setMessageRes(R.string.Application_Bluetooth_permission_request);
		bluetoothPermissionDialog.addSecondButton(getResources().getString(R.string.no),
				this::onBluetoothPermissionDenied);
		bluetoothPermissionDialog.addFirstButtonText(getResources().getString(R.string.yes),
				this::onBluetoothPermissionGranted);
		bluetoothPermissionDialog.show();
	}

	/**
	 * Offered when an update is found and the battery reads 1–29%. Cancel closes the whole screen.
	 */
	private void showLowBatteryDialog() {
		MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setTitleText(getResources().getString(R.string.battery_low));
		materialDialog.setMessageText(getResources().getString(R.string.battery_low_msg));
		materialDialog.addFirstButtonText(getResources().getString(R.string.update_now),
				view -> onLowBatteryUpdateClicked(materialDialog, view));
		materialDialog.addSecondButton(getResources().getString(R.string.cancel),
				view -> onLowBatteryCancelClicked(materialDialog, view));
		materialDialog.show();
	}

	/**
	 * The three bg images form a step indicator, and each state method sets all three. Charging
	 * leaves the second message line's visibility as it was.
	 */
	private void showChargingState() {
		bgImage1.setImageResource(R.drawable.bg5_1_2);
		bgImage2.setImageResource(R.drawable.bg5_2_0);
		bgImage3.setImageResource(R.drawable.bg5_3_0);
		measureMessageText.setText(R.string.measure_charging);
		measureImage.setImageResource(R.drawable.measure_ble_charging);
	}

	/**
	 * Resets the indicator to the first step and hides the second message line.
	 */
	private void showSearchingState() {
		bgImage1.setImageResource(R.drawable.bg5_1_1);
		bgImage2.setImageResource(R.drawable.bg5_2_0);
		bgImage3.setImageResource(R.drawable.bg5_3_0);
		measureMessageText.setText(R.string.make_sure_your_phone);
		measureMessage2Text.setVisibility(View.GONE);
		measureImage.setImageResource(R.drawable.animation_ble_searching);
		// The cast needs animation_ble_searching to be a frame animation; start begins cycling its
		// frames.
		AnimationDrawable drawable = (AnimationDrawable) measureImage.getDrawable();
		drawable.start();
	}

	/**
	 * Step two: the device is ready and waiting for a strip. The second message line is shown.
	 */
	private void showPreparingState() {
		bgImage1.setImageResource(R.drawable.bg5_1_2);
		bgImage2.setImageResource(R.drawable.bg5_2_1);
		bgImage3.setImageResource(R.drawable.bg5_3_0);
		measureMessageText.setText(R.string.bg_msg2);
		measureMessage2Text.setVisibility(View.VISIBLE);
		measureImage.setImageResource(R.drawable.bg5_measure_img2_blue);
	}

	/**
	 * Step three: a strip is inserted and a measurement is in progress.
	 */
	private void showMeasuringState() {
		bgImage1.setImageResource(R.drawable.bg5_1_2);
		bgImage2.setImageResource(R.drawable.bg5_2_2);
		bgImage3.setImageResource(R.drawable.bg5_3_1);
		measureMessageText.setText(R.string.bg_msg3);
		measureMessage2Text.setVisibility(View.VISIBLE);
		measureImage.setImageResource(R.drawable.bg5_measure_img3_blue);
	}

	/**
	 * Runs on every discovery message and builds a fresh adapter over the shared deviceList, so
	 * the ListView redraws all rows.
	 */
	private void bindDeviceAdapter() {
		deviceAdapter = new BleDeviceAdapter(deviceList);
		deviceListView.setAdapter(deviceAdapter);

	}
	
	/**
	 * 255 is treated as charging: the icon and label are shown and the bar is emptied. For 1–254
	 * the text and bar tint follow the level. For example, 8 is red, 25 is orange and 31 is green.
	 * A level of 0 or below leaves the battery views unchanged.
	 */
	private void updateBatteryLevel(int level) {
		if (level == 255) {
			batteryLayout.setVisibility(View.VISIBLE);
			chargingImage.setVisibility(View.VISIBLE);
			batteryText.setText(R.string.charging);
			batteryProgressBar.setProgress(0);
		} else if (level > 0 && level != 255) {
			int color = Color.WHITE;
			batteryLayout.setVisibility(View.VISIBLE);
			batteryText.setText(level + "%");
			batteryProgressBar.setProgress(level);
			if (level <= 10) {
				color = ContextCompat.getColor(this, R.color.battery_red);
			} else if (level > 10 && level <= 30) {
				color = ContextCompat.getColor(this, R.color.battery_orange);
			} else if (level > 30) {
				color = ContextCompat.getColor(this, R.color.battery_green);
			}
			batteryText.setTextColor(color);
			DrawableCompat.setTint(batteryProgressBar.getProgressDrawable(), color);
		}
	}

	/**
	 * Must run only after the Bluetooth permissions are granted; onAllow calls it once. Both
	 * overloads receive the current manager and bg5sHandler, and the result replaces bg5sManager.
	 */
	private void init() {
		if (fromMeasure) {
			bg5sManager = BG5SManager.getInstance(getApplication(), bg5sManager, bg5sHandler, true);
		} else {
			bg5sManager = BG5SManager.getInstance(getApplication(), bg5sManager, bg5sHandler, true, false);
		}
	}
	
	/**
	 * Destroys the manager and clears the reference, so a second call does nothing.
	 */
	private void releaseManager() {
		if (bg5sManager != null) {
			bg5sManager.destroy();
			bg5sManager = null;
		}
	}

	/**
	 * The extras carry the values stored by the mandatory-update message. This screen finishes
	 * right after starting the upgrade, so going back does not return here.
	 */
	private void openFirmwareUpgrade() {
		Intent intent = new Intent();
		intent.setClass(AddDeviceBleListActivity.this, FirmwareUpgradeActivity.class);
		intent.putExtra("isFromMeasure", true);
		intent.putExtra("lastVersion", cloudFirmwareVersion);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("modelNumber", modelNumber);
		intent.putExtra("hardwareVersion", hardwareVersion);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Maps a device error code to a message dialog. Code 1 also drops the blood dialog and returns
	 * to the preparing step, and codes 7 and 10 reset the visuals to searching. Codes 8 and 9 show
	 * no dialog. They stop the sound, save a reading with a fixed value, and open the result
	 * screen the same way a measurement result does. Codes outside 0–10 are ignored.
	 */
	private void handleErrorCode(int errorCode) {
		switch (errorCode) {
			case 0:
				showErrorDialog(getResources().getString(R.string.device_authentication_error_00));
				break;
			case 1:
				DialogControl.removeDialog(bloodingDialog);
				showPreparingState();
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
				showErrorDialog(getResources().getString(R.string.device_authentication_error_05_06));
				break;
			case 6:
				showErrorDialog(getResources().getString(R.string.device_authentication_error_05_06));
				break;
			case 7:
				showErrorDialog(getResources().getString(R.string.contact_iHealth));
				showSearchingState();
				break;
			case 8:
				DialogControl.removeDialog(bloodingDialog);
				if (bloodSoundPlayer != null) {
					if (bloodSoundPlayer.isPlaying()) {
						bloodSoundPlayer.pause();
						bloodSoundPlayer.seekTo(0);
					}
				}
				Intent intent1 = new Intent(AddDeviceBleListActivity.this, AutomaticResultActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 注意本行的FLAG设置
				// saveData's return value is passed as the stored record's identifier for the
				// result screen.
				intent1.putExtra("dataId_bg", bg5sManager.saveData(1, "BG5S"));
				intent1.putExtra("dataId_insulin", "");
				intent1.putExtra("fromWhichActivity", 10);
				startActivity(intent1);
				automaticResultStarted = true;
				break;
			case 9:
				DialogControl.removeDialog(bloodingDialog);
				if (bloodSoundPlayer != null) {
					if (bloodSoundPlayer.isPlaying()) {
						bloodSoundPlayer.pause();
						bloodSoundPlayer.seekTo(0);
					}
				}
				Intent intent = new Intent(AddDeviceBleListActivity.this, AutomaticResultActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 注意本行的FLAG设置
				intent.putExtra("dataId_bg", bg5sManager.saveData(799, "BG5S"));
				intent.putExtra("dataId_insulin", "");
				intent.putExtra("fromWhichActivity", 10);
				startActivity(intent);
				automaticResultStarted = true;
				break;
			case 10:
				showErrorDialog(getResources().getString(R.string.contact_iHealth));
				showSearchingState();
				break;
		}
	}

	/**
	 * Resets the inherited permissionGranted flag so that only the first qualifying onAllow
	 * callback creates the manager. A refusal, or a "don't ask again" answer, goes to
	 * handlePermissionDenied.
	 */
	private void requestBlePermission() {
		permissionGranted = false;
		PermissionUtil.requestPermissions(this, BasePermission.getNearbyPermissions(), new PermissionUtil.OnGrantResultListener() {
			@Override
			public void onNoAsk(String pers) {
				AndonLogUtils.logDebug("AddDeviceListActivity:","--BlePermissions--, permissionName:" + pers + "，onRequestNoAsk");
				handlePermissionDenied(pers);
			}

			@Override
			public void onRefuse(String pers) {
				AndonLogUtils.logDebug("AddDeviceListActivity:","--BlePermissions--, permissionName:" + pers + "，onRequestRefuse");
				handlePermissionDenied(pers);
			}

			@Override
			public void onAllow(String pers) {
				boolean allow = PermissionUtil.hasPermissions(AddDeviceBleListActivity.this, BasePermission.getNearbyPermissions());
				AndonLogUtils.logDebug("AddDeviceListActivity:","--BlePermissions--, permissionName:" + pers + "，isGranted：" + allow);
				// Skips the call if the manager was already set up. Also skips a single-permission
				// callback while the full set is not yet granted. A callback for "all" proceeds
				// even if hasPermissions returns false.
				if (permissionGranted || (!allow && !"all".equals(pers))) {
					return;
				}
				permissionGranted = true;
				init();
			}
		});
	}

	/**
	 * When Bluetooth turns off, the user is asked to turn it back on. When it turns on, any
	 * timeout dialog is closed and discovery restarts through the static callback, if one exists.
	 */
	private void registerBluetoothReceiver() {
		bluetoothStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					switch (state) {
						case BluetoothAdapter.STATE_OFF:
							showBluetoothPermissionDialog();
							break;
						case BluetoothAdapter.STATE_ON:
							if (timeoutDialog != null) timeoutDialog.dismiss();
							BG5SCallback bg5SCallback = BG5SManager.bg5SCallback;
							if (bg5SCallback != null) bg5SCallback.startDiscoveryBG5S();
							break;
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// From API 33 the overload with an export flag is used; older versions only have the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(bluetoothStateReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(bluetoothStateReceiver, filter);
		}
	}
	/**
	 * Has to run first in onCreate, because the handlers and state methods use the views it looks
	 * up. It also sets the starting layout: search panel visible, measure panel and battery
	 * hidden.
	 */
	private void initViews() {
		setContentView(R.layout.activity_adddeviceblelist);
		backLayout = (RelativeLayout) findViewById(R.id.back_rel);
		back1Layout = (RelativeLayout) findViewById(R.id.back1_rel);
		summaryNumberText = (TextView) findViewById(R.id.summary_number);
		scanLayout = (RelativeLayout) findViewById(R.id.scan_rel);
		uploadLayout = (RelativeLayout) findViewById(R.id.upload_rel);
		deviceListView = (ListView) findViewById(R.id.list);
		secondMessageText = (TextView) findViewById(R.id.msg2);
		searchLayout = (RelativeLayout) findViewById(R.id.search_rel);
		measureLayout = (RelativeLayout) findViewById(R.id.measure_rel);
		measureMessageText = (TextView) findViewById(R.id.measure_msg_txt);
		measureMessage2Text = (TextView) findViewById(R.id.measure_msg_2_txt);
		measureMessage2Text.setVisibility(View.GONE);
		measureImage = (ImageView) findViewById(R.id.measure_img);
		bgImage1 = (ImageView) findViewById(R.id.bg_1);
		bgImage2 = (ImageView) findViewById(R.id.bg_2);
		bgImage3 = (ImageView) findViewById(R.id.bg_3);
		batteryProgressBar = (ProgressBar) findViewById(R.id.showbattery);
		batteryText = (TextView) findViewById(R.id.test1);
		batteryLayout = (RelativeLayout) findViewById(R.id.showbattery_layout);
		chargingImage = (ImageView) findViewById(R.id.charging_view);
		RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) batteryLayout.getLayoutParams();
		// The battery badge's left margin is a third of the design height, divided by 3.3. For
		// example, 1920 gives (int)(1920/3.3f) = 581 px.
		ll.leftMargin = (int) (MyApplication.designScreenHeight / 3.3f);
		batteryLayout.setLayoutParams(ll);
		batteryLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		measureLayout.setVisibility(View.GONE);
		secondMessageText.setTypeface(MyApplication.regularTypeface);
		// Prepared once here so showBloodDialog can start it with no delay.
		bloodSoundPlayer = MediaPlayer.create(getApplicationContext(), R.raw.blood);

		if (Locale.getDefault().getLanguage().equals("fr") || Locale.getDefault().getLanguage().equals("fr")) {
			TextView textView = (TextView) findViewById(R.id.upload_txt);
			textView.setTextSize(16);
		}

		// The upload button becomes active only when other users' readings are stored. onResume
		// checks this again each time the screen returns.
		if (MeasureDelegate.getInstance(AddDeviceBleListActivity.this).getBGHistoryOfOtherUsers(AddDeviceBleListActivity.this).size() > 0) {
			uploadLayout.setBackgroundResource(R.drawable.bg_green_btn);
			uploadLayout.setClickable(true);
		}

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Once a device has reported ready, leaving goes to MainActivity with
		// FLAG_ACTIVITY_SINGLE_TOP instead of just closing this screen.
		back1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (deviceConnected) {
					Intent intent = new Intent(AddDeviceBleListActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
		});

		scanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		uploadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(AddDeviceBleListActivity.this, UploadActivity.class));
			}
		});
	}

	/**
	 * The steps run in this order: mark the row, refresh so its spinner shows, connect by the
	 * device ID, then disable the list so a second tap cannot start another connection. A timeout
	 * check is scheduled 45 000 ms later.
	 */
	private void onDeviceItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		deviceAdapter.notifyDataSetChanged();
		BG5SCallback.connectBTDevicesWithMac(deviceList.get(position).getDeviceID());
		deviceListView.setEnabled(false);

		new Handler().postDelayed(connectTimeoutRunnable, 45000);
	}

	/**
	 * When it runs, it does nothing if the device-info message already arrived or if no activity
	 * is alive. Otherwise it builds the timeout dialog and shows it only while this screen is not
	 * destroyed. Outside touches are ignored, so the user must pick Retry or Cancel.
	 */
	Runnable connectTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (connectionEstablished || !MyLifecycleHandler.hasLiveActivity()) return;
			timeoutDialog = new MaterialDialog(AddDeviceBleListActivity.this);
			timeoutDialog.setTitleText(getResources().getString(R.string.connect_device_timeout));
			timeoutDialog.setMessageText(getResources().getString(R.string.connect_device_timeout_msg));
			timeoutDialog.addFirstButtonText(getResources().getString(R.string.retry), this::retryConnect);
			timeoutDialog.addSecondButton(getResources().getString(R.string.Cancel), this::giveUpConnect);
			timeoutDialog.setFirstButtonTextColor(getResources().getColor(R.color.actionbar_bg));
			timeoutDialog.setSecondButtonTextColor(getResources().getColor(R.color.grey_500));
			timeoutDialog.setCanceledOnTouchOutside(false);
			if (!destroyed) {
				timeoutDialog.show();
			}
		}

		// Closes the dialog, sets the strip type to "GDH", reconnects to the same row's device,
		// and schedules another 45-second check on the field handler.
		private void retryConnect(View view) {
			timeoutDialog.dismiss();
			StripSPUtil.setStripType(AddDeviceBleListActivity.this, "GDH");
			BG5SCallback.connectBTDevicesWithMac(deviceList.get(selectedIndex).getDeviceID());
			handler.postDelayed(connectTimeoutRunnable, 45000);
		}

		// Re-enables the list and moves selectedIndex away from the tapped row, so the refresh
		// hides its spinner and the user can pick again.
		private void giveUpConnect(View view) {
			timeoutDialog.dismiss();
			deviceListView.setEnabled(true);
			selectedIndex = 100;
			deviceAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromMeasure = getIntent().getBooleanExtra("isFromMeasure", false);
		initViews();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		deviceListView.setOnItemClickListener(this::onDeviceItemClick);
		registerBluetoothReceiver();
		requestBlePermission();
		enableBluetoothLauncher =
				registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
						this::onEnableBluetoothResult);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseManager();
		handler.removeCallbacks(connectTimeoutRunnable);
		destroyed = true;
		unregisterReceiver(bluetoothStateReceiver);
		if (bloodSoundPlayer != null) {
			bloodSoundPlayer.release();
			bloodSoundPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		destroyed = false;
		summaryNumberText.setVisibility(View.GONE);
		if (MeasureDelegate.getInstance(AddDeviceBleListActivity.this).getBGHistoryOfOtherUsers(AddDeviceBleListActivity.this).size() == 0) {
			uploadLayout.setBackgroundResource(R.drawable.bg_gary_btn);
			uploadLayout.setClickable(false);
		} else {
			uploadLayout.setBackgroundResource(R.drawable.bg_green_btn);
			uploadLayout.setClickable(true);
		}
	}

	private int 			measureState = 0;				//Device status：0:Searching state 1-Activated state 2-Measurement state
	/**
	 * Set along with the other step images by every show*State method.
	 */
	private ImageView 		bgImage3;
	/**
	 * Runs on the main thread and applies each manager event to the fields and views. The
	 * measurement flow moves between measureState 1 and 2 through START_MEASURE, STRIP_IN and
	 * STRIP_OUT. CHARGING and LEAVE_CHARGED overlay it, and the latter uses measureState to
	 * restore the right step.
	 */
	private class BG5SHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BG5SCallback.HANDLER_BG5S_DISCOVERIED: { // device discovered
					// Devices are matched by ID, so a repeat discovery adds nothing. The adapter
					// is rebuilt in either case.
					String deviceId = (String) msg.obj;
					Data_TB_DeviceBG5S device = new Data_TB_DeviceBG5S(deviceId, Method.getCurrentTime());
					boolean contain = false;
					if (deviceList.size() > 0) {
						for (int i = 0; i < deviceList.size(); i++) {
							if (deviceId.equals(deviceList.get(i).getDeviceID())) {
								contain = true;
							}
						}
					}
					if (!contain) {
						deviceList.add(device);
					}
					bindDeviceAdapter();
					break;
				}
				// msg.arg1 goes to updateBatteryLevel and is kept for the low-battery check done
				// when an update is found.
				case BG5SCallback.HANDLER_BG5S_BATTERY_SHOW: // battery level
					batteryLayout.setVisibility(View.VISIBLE);
					updateBatteryLevel(msg.arg1);
					batteryLevel = msg.arg1;
					break;
				case BG5SCallback.HANDLER_BG5S_START_MEASURE: // device prepared
					searchLayout.setVisibility(View.GONE);
					measureLayout.setVisibility(View.VISIBLE);
					deviceConnected = true;
					if (measureState == 2) { // In order to solve the problem that the "activated state" and subsequent status pictures will be updated incorrectly after the device is re-inserted during the measurement
						showMeasuringState();
					} else {
						measureState = 1;
						showPreparingState();
					}
					break;
				case BG5SCallback.HANDLER_BG5S_STRIP_IN: // measuring
					measureState = 2;
					// A new strip while a result screen is open closes that screen, so the live
					// measurement becomes visible.
					if (automaticResultStarted) {
						AutomaticResultActivity.instance.finish();
					}
					showMeasuringState();
					break;
				case BG5SCallback.HANDLER_BG5S_STRIP_OUT: // strip pulled out
					measureState = 1;
					DialogControl.removeDialog(bloodingDialog);
					showPreparingState();
					break;
				case BG5SCallback.HANDLER_BG5S_BLOODING: // blood sample requested
					showBloodDialog();
					break;
				// msg.obj holds the reading as an Integer. It is saved and its record identifier
				// is passed to the result screen, which is opened single-top.
				case BG5SCallback.HANDLER_BG5S_MEASURE_RESULT: // measurement result
					DialogControl.removeDialog(bloodingDialog);
					if (bloodSoundPlayer != null) {
						if (bloodSoundPlayer.isPlaying()) {
							bloodSoundPlayer.pause();
							bloodSoundPlayer.seekTo(0);
						}
					}
					Intent intent = new Intent(AddDeviceBleListActivity.this, AutomaticResultActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // Note that this line of FLAG is set
					intent.putExtra("dataId_bg", bg5sManager.saveData((int) msg.obj, "BG5S"));
					intent.putExtra("dataId_insulin", "");
					intent.putExtra("fromWhichActivity", 10);
					startActivity(intent);
					automaticResultStarted = true;
					break;
				case BG5SCallback.HANDLER_BG5S_ERROR: // device error
					if (automaticResultStarted) {
						AutomaticResultActivity.instance.finish();
					}
					handleErrorCode(msg.arg1);
					break;
				case BG5SCallback.HANDLER_BG5S_CHARGING: // charging
					isCharging = true;
					showChargingState();
					break;
				// Restores the step images for the state from before charging: 0 searching, 1
				// preparing, 2 measuring.
				case BG5SCallback.HANDLER_BG5S_LEAVE_CHARGED: // charging finished
					isCharging = false;
					switch (measureState) {
						case 0:
							showSearchingState();
							break;
						case 1:
							showPreparingState();
							break;
						case 2:
							showMeasuringState();
							break;
					}
					break;
				// Shows the count of records waiting on the device and makes the upload button
				// active.
				case BG5SCallback.HANDLER_BG5S_OFFLINEDATA: // number of records to upload
					summaryNumberText.setText("" + msg.arg1);
					summaryNumberText.setVisibility(View.VISIBLE);
					uploadLayout.setBackgroundResource(R.drawable.bg_green_btn);
					uploadLayout.setClickable(true);
					break;
				// Marks the connection as done so the timeout stops, then posts "event_connect".
				// In add-device mode it saves the device record and a used-device record. The
				// screen moves to MyDeviceEditActivity and closes only when both saves succeed;
				// otherwise it stays open.
				case BG5SCallback.HANDLER_BG5S_INFO: // connection established
					connectionEstablished = true;
					EventBusUtils.postEvent(new EventMessage<>("event_connect"));
					if (!fromMeasure) {
						String deviceId = msg.getData().getString("deviceId");
						String firmwareVersion = msg.getData().getString("firmwareVersion");
						String hardwareVersion = msg.getData().getString("hardwareVersion");
						String modelNumber = msg.getData().getString("modelNumber");
						boolean isSaveBG5sDevice = MeasureDelegate.getInstance(AddDeviceBleListActivity.this).saveBg5sDevice(deviceId, firmwareVersion, hardwareVersion, modelNumber, Method.getCurrentTime());
						boolean isSaveDeivceUsed = MeasureDelegate.getInstance(AddDeviceBleListActivity.this).saveDeviceUsed("BG5S", Method.getCurrentTime(), deviceId, firmwareVersion, hardwareVersion, modelNumber, "BG5S", "", 1);
						if (isSaveBG5sDevice && isSaveDeivceUsed) {
							Intent intent1 = new Intent();
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent1.setClass(AddDeviceBleListActivity.this, MyDeviceEditActivity.class);
							startActivity(intent1);
							finish();
						}
					}
					break;
				// Connecting while the meter charges skips straight to state 1, so finishing
				// charging later shows the preparing step.
				case BG5SCallback.HANDLER_BG5S_ENTER_CHARGED: // connection established while charging
					isCharging = true;
					showChargingState();
					measureState = 1;
					break;
				// Stores the device details for openFirmwareUpgrade before showing the dialog,
				// because the confirm path reads them.
				case BG5SCallback.HANDLER_BG5S_MANDATORYUPDATE: // firmware update found
					deviceId = msg.getData().getString("deviceId");
					modelNumber = msg.getData().getString("modelNumber");
					hardwareVersion = msg.getData().getString("hardwareVersion");
					cloudFirmwareVersion = msg.getData().getString("firmwareVersion_cloud");
					showFirmwareUpdateDialog();
					break;
			}
		}
	}

	/**
	 * Draws one row per entry of the shared deviceList. A row's spinner shows only when its
	 * position equals selectedIndex.
	 */
	class BleDeviceAdapter extends BaseAdapter {
		private ArrayList<Data_TB_DeviceBG5S> devices;
		private LayoutInflater inflater = LayoutInflater.from(AddDeviceBleListActivity.this);

		public BleDeviceAdapter(ArrayList<Data_TB_DeviceBG5S> devices) {
			this.devices = devices;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BleDeviceAdapter.ViewHolder viewHolder;
			// Rows are reused. The inflate and lookups happen only for a new row, and the holder
			// is stored in the tag for later reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_blelist, parent, false);
				viewHolder = new BleDeviceAdapter.ViewHolder();
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.ble_id);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.connect_progressBar);
				viewHolder.redDot = (ImageView) convertView.findViewById(R.id.reddot);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BleDeviceAdapter.ViewHolder) convertView.getTag();
			}

			// The label is "Gluco+" plus the last six characters of the device ID, so the ID must
			// be at least six characters long. For example, "0123456789AB" becomes "Gluco+6789AB".
			String deviceId = "Gluco+" + devices.get(position).getDeviceID().substring(devices.get(position).getDeviceID().length() - 6
					, devices.get(position).getDeviceID().length());
			viewHolder.nameText.setText(deviceId);
			viewHolder.nameText.setTypeface(MyApplication.regularTypeface);
			viewHolder.redDot.setVisibility(View.GONE);
			// This is reset on every bind, so a reused row never keeps a spinner from another
			// position.
			if (position == selectedIndex) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
			} else {
				viewHolder.progressBar.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			TextView nameText;
			ProgressBar progressBar;
			ImageView redDot;
		}
	}
}
