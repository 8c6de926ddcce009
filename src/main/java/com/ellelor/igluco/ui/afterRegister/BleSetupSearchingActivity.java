/*
 * Guides a newly registered BG5S meter through Bluetooth setup to a first reading. Once
 * nearby-device permissions are granted, a BG5SManager is started, and its messages arrive on
 * BG5SHandler, which lists discovered meters and advances the guide screens. Tapping a meter arms
 * a 45-second timeout and connects. When the network is up, a worker thread first fetches the host
 * list and saves the strip type, and UIHandler connects only on its success message. The fields
 * setupStep, stripInserted, continueClicked, connected and resultShown are shared by the handlers
 * and the Continue button to choose which screen is shown.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.app.Activity;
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
import android.text.TextUtils;
import android.view.KeyEvent;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.history.AutomaticResultActivity;
import com.ellelor.igluco.ui.settings.upgrade.FirmwareUpgradeActivity;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.MyLifecycleHandler;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.BG5SCallback;
import com.ellelor.igluco.utils.bgManager.BG5SManager;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonFontsUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;
import retrofit2.Response;

/**
 * 蓝牙设备添加后配置的类
 */
public class BleSetupSearchingActivity extends BaseActivityCommon implements
		View.OnClickListener {
	private ListView deviceListView;
	private TextView msgTextView;
	private RelativeLayout searchingLayout;
	private RelativeLayout measureLayout;
	private RelativeLayout continueLayout;
	private RelativeLayout skipLayout1;
	private RelativeLayout skipLayout2;
	private RelativeLayout backLayout;
	
	private ImageView guideImage;
	private TextView guideText;
	private TextView subGuideText;
	/**
	 * Discovered meters, deduplicated by device ID when message 0 arrives. Each BleDeviceAdapter
	 * is built over this same list.
	 */
	private ArrayList<Data_TB_DeviceBG5S> devices = new ArrayList<Data_TB_DeviceBG5S>();
	private BleDeviceAdapter deviceAdapter;
	private AnimationDrawable animationDrawable = null;
	private Dialog bloodingDialog = null;
	private MaterialDialog errorDialog = null;
	private MediaPlayer mediaPlayer = null;
	private BroadcastReceiver stateReceiver;
	private ActivityResultLauncher<Intent> activityResultLauncher;
	private MaterialDialog connectDialog;
	private MaterialDialog bluetoothPermissionDialog;
	/**
	 * Set by message 3 and cleared by message 2. While it is true, the connect timeout task
	 * returns without showing its dialog.
	 */
	private boolean connected = false;
	/**
	 * Index into devices of the tapped row, and the only row whose spinner is visible. It starts
	 * at -1. Cancelling the timeout dialog sets it to 100, which matches no row while fewer than
	 * 101 meters are listed.
	 */
	private int selectedPosition = -1;
	/**
	 * Until Continue is pressed once, strip insert and removal messages update state but not the
	 * guide screen.
	 */
	private boolean continueClicked = false;
	/**
	 * Set when AutomaticResultActivity is started. Later strip and error messages finish that
	 * screen through its static instance. onResume resets it.
	 */
	private boolean resultShown = false;
	private boolean stripInserted = false;
	/**
	 * Once a row is tapped, the back key is consumed by onKeyDown.
	 */
	private boolean deviceSelected = false;
	/**
	 * Battery value from message 1. A value from 1 to 29 puts the low-battery dialog before the
	 * upgrade; 0, the unset default, skips that check.
	 */
	private int batteryLevel;

	// 设置引导步骤状态
	private int setupStep = 0;
	/**
	 * Steps in guide order: idle before connection or on discovery, searching once connected,
	 * strip-in after message 4, and measure while a strip is inserted.
	 */
	private final int stepIdle = 0;
	private final int stepSearching = 1;
	private final int stepStripIn = 2;
	private final int stepConnecting = 3;
	private final int stepMeasure = 4;
	/**
	 * Step saved when a strip is inserted, so that removing it returns to the same guide screen.
	 */
	private int stepBeforeMeasure = 0;

	/**
	 * Points at the live activity. onDestroy clears it only if it still refers to this instance.
	 */
	public static BleSetupSearchingActivity instance;
	private String deviceId = "";
	private String hardwareVersion = "";
	private String lastVersion = "";
	private String modelNumber = "";
	private BG5SManager bg5sManager = null;
	private RequestApi requestApi = null;
	/**
	 * Set only in onDestroy and cleared in onResume. A timeout dialog built while this is true is
	 * not shown.
	 */
	private boolean paused = false;
	/**
	 * Replaced on each row tap. It is created on the main thread, so messages from the worker
	 * thread are handled there.
	 */
	private UIHandler uiHandler;
	/**
	 * Created while the activity is constructed on the main thread, so the timeout task runs on
	 * the main looper.
	 */
	private Handler handler = new Handler();
	private BG5SHandler bg5sHandler = new BG5SHandler();

	/**
	 * Posted 45 seconds after a tap or a retry. If no connection has been reported by then, it
	 * offers to retry or cancel.
	 */
	Runnable connectTimeoutTask = new Runnable() {
		// Retrying stores strip type GDH, reconnects to the same selected meter and re-arms the
		// 45-second timeout.
		private void onRetryTimeoutClick(View view) {
			connectDialog.dismiss();
			StripSPUtil.setStripType(BleSetupSearchingActivity.this, "GDH");
			BG5SCallback.connectBTDevicesWithMac(devices.get(selectedPosition).getDeviceID());
			handler.postDelayed(connectTimeoutTask, 45000);
		}

		// Cancelling re-enables the list and moves selectedPosition off every row, so
		// notifyDataSetChanged hides all spinners.
		private void onCancelTimeoutClick(View view) {
			connectDialog.dismiss();
			deviceListView.setEnabled(true);
			selectedPosition = 100;
			deviceAdapter.notifyDataSetChanged();
		}

		@Override
		public void run() {
			// Skipped once connected, or when no activity is alive to host the dialog.
			if (connected || !MyLifecycleHandler.hasLiveActivity()) {
				return;
			}

			connectDialog = new MaterialDialog(BleSetupSearchingActivity.this);
			connectDialog.setTitleText(getResources().getString(R.string.connect_device_timeout));
			connectDialog.setMessageText(getResources().getString(R.string.connect_device_timeout_msg));
			connectDialog.addFirstButtonText(getResources().getString(R.string.retry), this::onRetryTimeoutClick);
			connectDialog.addSecondButton(getResources().getString(R.string.Cancel), this::onCancelTimeoutClick);
			connectDialog.setFirstButtonTextColor(getResources().getColor(R.color.actionbar_bg));
			connectDialog.setSecondButtonTextColor(getResources().getColor(R.color.grey_500));
			connectDialog.setCanceledOnTouchOutside(false);

			if (!paused) {
				connectDialog.show();
			}
		}
	};

	/**
	 * Views are bound before the Bluetooth state receiver is registered, because that receiver can
	 * immediately show a dialog. The result launcher is registered here, during creation, as the
	 * Activity Result API requires, and is used later from the permission dialog.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		registerStateReceiver();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		requestApi = NetManager.getInstance().getRequestApi();
		deviceListView.setOnItemClickListener(this::onDeviceItemClick);
		requestBlePermissions();

		activityResultLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				this::onEnableBluetoothResult
		);
	}

	/**
	 * Marks the row as connecting and locks the list so a second meter cannot be tapped. The
	 * timeout is armed before the connection attempt so that a silent failure still ends in a
	 * dialog.
	 */
	private void onDeviceItemClick(
			AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		deviceAdapter.notifyDataSetChanged();
		deviceSelected = true;
		deviceListView.setEnabled(false);
		handler.postDelayed(connectTimeoutTask, 45000);
		uiHandler = new UIHandler(BleSetupSearchingActivity.this);
		// Offline, the meter is connected at once without saving strip settings. Online,
		// fetchHostsAndSetStripSettings runs first, and UIHandler message 100 makes the
		// connection.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			BG5SCallback.connectBTDevicesWithMac(devices.get(selectedPosition).getDeviceID());
		} else {
			new Thread(this::fetchHostsAndSetStripSettings).start();
		}
	}

	/**
	 * If the user refuses to turn Bluetooth on, the activity returns to the first setup screen.
	 */
	private void onEnableBluetoothResult(ActivityResult result) {
		if (result.getResultCode() != Activity.RESULT_OK) {
			goToFirstSetupActivity();
		}
	}

	/**
	 * Starts the upgrade only when a strip is still reported inserted; otherwise it just closes
	 * the dialog.
	 */
	private void onLowBatteryConfirm(MaterialDialog dialog, View view) {
		dialog.dismiss();
		if (stripInserted) {
			goToFirmwareUpgrade();
		}
	}

	private void onLowBatteryCancel(MaterialDialog dialog, View view) {
		dialog.dismiss();
		finish();
	}

	private void onBluetoothPermissionNo(View view) {
		bluetoothPermissionDialog.dismiss();
		goToFirstSetupActivity();
	}

	private void onBluetoothPermissionYes(View view) {
		bluetoothPermissionDialog.dismiss();
		activityResultLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
	}

	/**
	 * While setupStep is still stepStripIn, this button does nothing and the dialog stays open.
	 * Any other step dismisses the dialog and starts the upgrade.
	 */
	private void onRemoveStripConfirm(MaterialDialog dialog, View view) {
		if (setupStep != stepStripIn) {
			dialog.dismiss();
			goToFirmwareUpgrade();
		}
	}

	private void onRemoveStripCancel(MaterialDialog dialog, View view) {
		dialog.dismiss();
		finish();
	}

	/**
	 * In the strip-in step, the user is first asked to remove the strip. Otherwise the battery is
	 * checked: with batteryLevel 25, the low-battery dialog appears; with 0 or 30, the upgrade
	 * starts directly.
	 */
	private void onUpdateFoundConfirm(MaterialDialog dialog, View view) {
		if (setupStep == stepStripIn) {
			dialog.dismiss();
			showRemoveStripDialog();
		} else {
			dialog.dismiss();
			if (batteryLevel < 30 && batteryLevel > 0) {
				showLowBatteryDialog();
				return;
			}
			goToFirmwareUpgrade();
		}
	}

	private void onUpdateFoundCancel(MaterialDialog dialog, View view) {
		dialog.dismiss();
		finish();
	}

	/**
	 * The cast relies on guideImage holding an AnimationDrawable, which showSearchingState sets
	 * just before posting this.
	 */
	private void startGuideAnimation() {
		animationDrawable = (AnimationDrawable) guideImage.getDrawable();
		animationDrawable.start();
	}

	// 上报连接状态
	private void trackConnectStatus(String status) {
		Map<String, String> logMap = new IdentityHashMap<>();
		logMap.put("bg5s_connect_status", status);
		logMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
		AnalysisUtils.getInstance().logEventWithParams("event_bg5s_register_connected", logMap);
	}

	/**
	 * A fresh adapter is set on every discovery message, over the same shared devices list.
	 */
	private void updateDeviceList() {
		deviceAdapter = new BleDeviceAdapter(devices);
		deviceListView.setAdapter(deviceAdapter);
	}

	/**
	 * Hides Continue, so the guide cannot move on until a strip-removed message picks the next
	 * screen.
	 */
	private void showChargingState() {
		stopAnimation();
		subGuideText.setVisibility(View.GONE);
		continueLayout.setVisibility(View.GONE);
		guideText.setText(R.string.measure_charging);
		guideImage.setImageResource(R.drawable.measure_ble_charging);
	}

	private void showSearchingState() {
		subGuideText.setVisibility(View.GONE);
		continueLayout.setVisibility(View.GONE);
		guideText.setText(R.string.make_sure_your_phone);
		guideImage.setImageResource(R.drawable.animation_ble_searching);
		startSearchAnimation();
	}

	private void showLowBatteryDialog() {
		MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitleText(getResources().getString(R.string.battery_low));
		dialog.setMessageText(getResources().getString(R.string.battery_low_msg));
		dialog.addFirstButtonText(getResources().getString(R.string.update_now), 
			view -> onLowBatteryConfirm(dialog, view));
		dialog.addSecondButton(getResources().getString(R.string.cancel), 
			view -> onLowBatteryCancel(dialog, view));
		dialog.show();
	}

	/**
	 * The only guide screen that shows the Continue button and the sub-guide text.
	 */
	private void showTakeMeasurementStep() {
		stopAnimation();
		subGuideText.setVisibility(View.VISIBLE);
		continueLayout.setVisibility(View.VISIBLE);
		guideText.setText(R.string.take_your_first_measurement);
		subGuideText.setText(R.string.setting_introduction_step9);
		guideImage.setImageResource(R.drawable.ble_setup_twisting);
	}

	/**
	 * Any earlier dialog is dismissed first, so repeated Bluetooth-off broadcasts leave a single
	 * dialog on screen.
	 */
	private void showBluetoothPermissionDialog() {
		if (bluetoothPermissionDialog != null) {
			bluetoothPermissionDialog.dismiss();
		}
		bluetoothPermissionDialog = new MaterialDialog(this);
		bluetoothPermissionDialog.setCanceledOnTouchOutside(false);
		bluetoothPermissionDialog.setTitleText(getString(R.string.Bluetooth_permission_request));
		bluetoothPermissionDialog.setMessageRes(R.string.Application_Bluetooth_permission_request);
		bluetoothPermissionDialog.addSecondButton(getResources().getString(R.string.no), 
			this::onBluetoothPermissionNo);
		bluetoothPermissionDialog.addFirstButtonText(getResources().getString(R.string.yes), 
			this::onBluetoothPermissionYes);
		bluetoothPermissionDialog.show();
	}

	private void showRemoveStripDialog() {
		MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitleText(getResources().getString(R.string.remove_test_strip));
		dialog.setMessageText(getResources().getString(R.string.remove_test_strip_msg));
		dialog.addFirstButtonText(getResources().getString(R.string.update_now), 
			view -> onRemoveStripConfirm(dialog, view));
		dialog.addSecondButton(getResources().getString(R.string.cancel), 
			view -> onRemoveStripCancel(dialog, view));
		dialog.show();
	}

	/**
	 * Replaces any blooding dialog already showing. The sound plays only if the user setting
	 * allows it and the player has not been released after an earlier result.
	 */
	private void showBloodingDialog() {
		DialogControl.removeDialog(bloodingDialog);
		bloodingDialog = DialogControl.showBloodingDialog(this);
		if(mediaPlayer != null && UserSPUtil.getMeasureResultSound(this)){
			mediaPlayer.start();
		}
	}

	private void showUpdateFoundDialog() {
		MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitleText(getResources().getString(R.string.update_found));
		dialog.setMessageText(getResources().getString(R.string.update_found_msg));
		dialog.addFirstButtonText(getResources().getString(R.string.update_now), 
			view -> onUpdateFoundConfirm(dialog, view));
		dialog.addSecondButton(getResources().getString(R.string.cancel), 
			view -> onUpdateFoundCancel(dialog, view));
		dialog.show();
	}

	private void showBloodingBlueStep() {
		stopAnimation();
		subGuideText.setVisibility(View.GONE);
		continueLayout.setVisibility(View.GONE);
		guideText.setText(R.string.setting_introduction_step11);
		guideImage.setImageResource(R.drawable.ble_setup_blooding_blue);
	}

	private void showWaitStripInStep() {
		stopAnimation();
		subGuideText.setVisibility(View.GONE);
		continueLayout.setVisibility(View.GONE);
		guideText.setText(R.string.setup_measure_step2);
		guideImage.setImageResource(R.drawable.ble_measure_wait_strip_in_blue);
	}

	/**
	 * The start is posted so that it runs after the searching drawable has been set on the image.
	 */
	private void startSearchAnimation() {
		stopAnimation();
		Logger.d("startAnim");
		guideImage.clearAnimation();
		guideImage.post(this::startGuideAnimation);
	}

	/**
	 * Unregisters the Bluetooth receiver, releases the meter manager and the media player, and
	 * clears the static instance. Setting paused keeps a still-pending timeout task from showing
	 * its dialog.
	 */
	@Override
	protected void onDestroy() {
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
		super.onDestroy();
		DialogControl.removeDialog(bloodingDialog);
		releaseBg5sManager();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (instance == this) {
			instance = null;
		}
		paused = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		resultShown = false;
	}

	private void goToFirstSetupActivity() {
		Intent intent = new Intent();
		intent.setClass(this, BleSetupFirstActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * The reference is cleared only when the animation was running; a stopped one stays
	 * referenced.
	 */
	private void stopAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
			animationDrawable = null;
		}
	}

	/**
	 * Sets the discovery flag back to true even when no manager was created.
	 */
	private void releaseBg5sManager() {
		if (bg5sManager != null) {
			bg5sManager.destroy();
			bg5sManager = null;
		}
		BG5SCallback.IS_NEED_DISCOVERY_BG5S = true;
	}

	private void goToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Passes the version details captured from message 15. This activity is not finished, so it
	 * stays beneath the upgrade screen.
	 */
	private void goToFirmwareUpgrade() {
		Intent intent = new Intent();
		intent.setClass(this, FirmwareUpgradeActivity.class);
		intent.putExtra("isFromMeasure", true);
		intent.putExtra("lastVersion", lastVersion);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("modelNumber", modelNumber);
		intent.putExtra("hardwareVersion", hardwareVersion);
		startActivity(intent);
	}

	/**
	 * Maps the error code from message 8 to a dialog. Code 1 also drops back to the wait-for-strip
	 * screen, and code 7 to the searching screen. Codes 8 and 9 save the fixed values 1 and 799
	 * and open the result screen, as message 7 does. Unknown codes are ignored.
	 */
	private void handleErrorCode(int errorCode) {
		switch (errorCode) {
			case 0:
				showErrorDialog(getResources().getString(R.string.device_authentication_error_00));
				break;
			case 1:
				DialogControl.removeDialog(bloodingDialog);
				showWaitStripInStep();
				showErrorDialog(getResources().getString(R.string.bg5s_error_1));
				break;
			case 2:
				showErrorDialog(getResources().getString(R.string.device_authentication_error_02));
				break;
			case 3:
				if (resultShown) {
					AutomaticResultActivity.instance.finish();
				}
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
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				Intent intent = new Intent(this, AutomaticResultActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("dataId_bg", bg5sManager.saveData(1, "BG5S"));
				intent.putExtra("dataId_insulin", "");
				intent.putExtra("fromWhichActivity", 15);
				startActivity(intent);
				resultShown = true;
				break;
			case 9:
				DialogControl.removeDialog(bloodingDialog);
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				Intent intent2 = new Intent(this, AutomaticResultActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent2.putExtra("dataId_bg", bg5sManager.saveData(799, "BG5S"));
				intent2.putExtra("dataId_insulin", "");
				intent2.putExtra("fromWhichActivity", 15);
				startActivity(intent2);
				resultShown = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Passes the current manager, which may be null, and this activity's BG5SHandler as the
	 * receiver of meter messages.
	 */
	private void initBg5sManager() {
		bg5sManager = BG5SManager.getInstance(getApplication(), bg5sManager, bg5sHandler, true, false);
	}

	/**
	 * When Bluetooth turns off, the user is asked to enable it. When it turns back on, that dialog
	 * is closed and discovery restarts if a callback exists.
	 */
	private void registerStateReceiver() {
		stateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					switch (state) {
						case BluetoothAdapter.STATE_OFF:
							showBluetoothPermissionDialog();
							break;
						case BluetoothAdapter.STATE_ON:
							if (bluetoothPermissionDialog != null) {
								bluetoothPermissionDialog.dismiss();
							}
							if (BG5SManager.bg5SCallback != null) {
								BG5SManager.bg5SCallback.startDiscoveryBG5S();
							}
							break;
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// From API 33 the export flag is passed explicitly when registering.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(stateReceiver, filter);
		}
	}

	/**
	 * Only the searching layout is visible at first. Message 3 swaps in the measure layout once a
	 * meter connects.
	 */
	private void initViews() {
		setContentView(R.layout.activity_blesetupsearch);
		deviceListView = (ListView) findViewById(R.id.list);
		backLayout = (RelativeLayout) findViewById(R.id.back_rel);
		msgTextView = (TextView) findViewById(R.id.msg2);
		msgTextView.setTypeface(MyApplication.regularTypeface);
		searchingLayout = (RelativeLayout) findViewById(R.id.searching_rel);
		measureLayout = (RelativeLayout) findViewById(R.id.measure_rel);
		guideText = (TextView) findViewById(R.id.guide_text);
		subGuideText = (TextView) findViewById(R.id.sub_guide_text);
		guideImage = (ImageView) findViewById(R.id.guide_image);
		continueLayout = (RelativeLayout) findViewById(R.id.continue_layout);
		skipLayout1 = (RelativeLayout) findViewById(R.id.skip1_rel);
		skipLayout2 = (RelativeLayout) findViewById(R.id.skip2_rel);
		continueLayout.setOnClickListener(this);
		skipLayout1.setOnClickListener(this);
		skipLayout2.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		AndonFontsUtil.applyRegularFont(guideText);
		AndonFontsUtil.applyRegularFont(subGuideText);
		// Created once. It is released in onDestroy or when a result arrives, and after that the
		// blooding sound no longer plays.
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.blood);
		searchingLayout.setVisibility(View.VISIBLE);
		measureLayout.setVisibility(View.GONE);
	}

	/**
	 * onAllow can fire more than once. The permissionRequested flag makes sure the meter manager
	 * is started only once, and only after every nearby permission is granted or the "all" result
	 * is reported.
	 */
	private void requestBlePermissions() {
		permissionRequested = false;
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
				boolean isPermissionGranted = PermissionUtil.hasPermissions(BleSetupSearchingActivity.this, BasePermission.getNearbyPermissions());
				AndonLogUtils.logDebug("AddDeviceListActivity:", "--BlePermissions--, permissionName:" + permissionName + "，isGranted：" + isPermissionGranted);
				if (permissionRequested) {
					return;
				}
				if (!isPermissionGranted && !"all".equals(permissionName)) {
					return;
				}
				permissionRequested = true;
				initBg5sManager();
			}
		});
	}

	/**
	 * Runs on a worker thread. Each outcome reaches the main thread as one UIHandler message: 100
	 * on success, 222 on an HTTP or IO failure or an unusable host list, or the server's numeric
	 * result message.
	 */
	private void fetchHostsAndSetStripSettings() {
		try {
			Response<BasicModel<HostListModel>> hostListResponse =
					requestApi.getServicesList(MyApplication.abgVersion).execute();
			if (hostListResponse.code() != 200) {
				uiHandler.sendEmptyMessage(222);
				return;
			}
			if (!hostListResponse.body().getResultMessage().equals("100")) {
				uiHandler.sendEmptyMessage(Integer.parseInt(hostListResponse.body().getResultMessage()));
				return;
			}
			List<HostListModel> hostList = hostListResponse.body().getReturnValue();
			// Only a single-entry host list is used. An empty or longer list reports 222.
			if (hostList.size() == 1) {
				// All three region hosts are stored under the userName key, and the strip host
				// is then chosen from them.
				SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", hostList.get(0).getCn());
				SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", hostList.get(0).getUs());
				SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", hostList.get(0).getEu());
				// The host is switched before the strip settings call, and requestApi is fetched
				// again so that the call goes to the new host.
				NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
				requestApi = NetManager.getInstance().getRequestApi();
				try {
					// Sends strip type GDH with the current time in milliseconds as a string.
					Map settingsMap = new HashMap<>();
					settingsMap.put("UserStripType", "GDH");
					settingsMap.put("UnixTS", "" + System.currentTimeMillis());
					Response<BasicModel<Object>> settingsResponse =
							requestApi.setUserStripSettings(MyApplication.accessToken, MyApplication.userName, settingsMap).execute();
					if (settingsResponse.code() != 200) {
						uiHandler.sendEmptyMessage(222);
						return;
					}
					if (!settingsResponse.body().getResultMessage().equals("100")) {
						uiHandler.sendEmptyMessage(Integer.parseInt(settingsResponse.body().getResultMessage()));
						return;
					}
					uiHandler.sendEmptyMessage(100);
				} catch (IOException e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(222);
				}
			} else {
				uiHandler.sendEmptyMessage(222);
			}
		} catch (IOException e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(222);
		}
	}

	/**
	 * Keeps the new error dialog in errorDialog so the next error replaces it and onDestroy
	 * dismisses it.
	 */
	public void showErrorDialog(String errorMsg) {
		DialogControl.removeMaterialDialog(errorDialog);
		errorDialog = DialogControl.creatErrorDialog(BleSetupSearchingActivity.this, errorMsg);
	}

	/**
	 * Continue moves the guide along according to setupStep. An inserted strip shows the charging
	 * screen; idle shows searching; a connected meter moves to waiting for a strip; the strip-in
	 * step moves to the blooding screen. The last two also log a connect event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_rel:
				goToFirstSetupActivity();
				break;
			case R.id.continue_layout:
				continueClicked = true;
				if (stripInserted) {
					showChargingState();
					return;
				}
				if (setupStep == stepIdle) {
					showSearchingState();
					return;
				}
				if (setupStep == stepSearching) {
					showWaitStripInStep();
					trackConnectStatus("connectSuccess");
					return;
				}
				if (setupStep == stepStripIn) {
					showBloodingBlueStep();
					trackConnectStatus("stripIn_connectSuccess");
				}
				break;
			// Skipping keeps any stored strip type. Otherwise support type 0 stores GOD, 1 stores
			// GDH, and 2 opens strip selection. Any other value only sets hasNoReadings.
			case R.id.skip1_rel:
				MyApplication.hasNoReadings = true;
				if (!TextUtils.isEmpty(StripSPUtil.getStripType(this))) {
					goToMainActivity();
					return;
				}
				int supportStripType = StripSPUtil.getSupportStripType(this);
				if (supportStripType == 0) {
					StripSPUtil.setStripType(this, "GOD");
					goToMainActivity();
					return;
				}
				if (supportStripType == 1) {
					StripSPUtil.setStripType(this, "GDH");
					goToMainActivity();
					return;
				}
				if (supportStripType == 2) {
					NewSelectStripActivity.start2(this, 3);
					finish();
				}
				break;
			// This skip stores GDH without checking the supported strip types.
			case R.id.skip2_rel:
				MyApplication.hasNoReadings = true;
				StripSPUtil.setStripType(this, "GDH");
				goToMainActivity();
				break;
			default:
				break;
		}
	}

	/**
	 * Key code 4 is the back key. After a meter is tapped it is consumed; before that, the user is
	 * sent back to the first setup screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			if (deviceSelected) {
				return true;
			}
			Intent intent = new Intent();
			intent.setClass(this, BleSetupFirstActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return false;
		}
		return false;
	}

	/**
	 * Receives meter events from BG5SManager on the main thread, keyed by msg.what, and updates
	 * the shared state and the guide screen.
	 */
	private class BG5SHandler extends Handler {

		private void onRetryConnectClick(View view) {
			connectDialog.dismiss();
			BG5SCallback.connectBTDevicesWithMac(devices.get(selectedPosition).getDeviceID());
			handler.postDelayed(connectTimeoutTask, 45000);
		}

		/**
		 * Giving up after a failed connection leaves setup and goes to the main screen.
		 */
		private void onCancelConnectClick(View view) {
			connectDialog.dismiss();
			goToMainActivity();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Discovery: a new ID is appended and the list is rebuilt, and each discovery
				// message resets setupStep to idle.
				case 0: {
					String deviceId = (String) msg.obj;
					Data_TB_DeviceBG5S device = new Data_TB_DeviceBG5S(deviceId, Method.getCurrentTime());
					boolean exists = false;
					if (devices.size() > 0) {
						for (int i = 0; i < devices.size(); i++) {
							String existingId = devices.get(i).getDeviceID();
							if (deviceId.equals(existingId)) {
								exists = true;
							}
						}
					}
					if (!exists) {
						devices.add(device);
					}
					updateDeviceList();
					setupStep = stepIdle;
					break;
				}
				// Connected: cancels the timeout and switches to the measure layout. A strip-in
				// step already reached is kept. Otherwise the step becomes searching, and if
				// Continue was already pressed with no strip inserted, the guide skips ahead to
				// waiting for a strip.
				case 3:
					connected = true;
					handler.removeCallbacks(connectTimeoutTask);
					searchingLayout.setVisibility(View.GONE);
					measureLayout.setVisibility(View.VISIBLE);
					showTakeMeasurementStep();
					if (setupStep != stepStripIn) {
						setupStep = stepSearching;
						if (continueClicked && !stripInserted) {
							showWaitStripInStep();
						}
					}
					break;
				// Disconnected: the guide falls back to searching if it had started, and a
				// retry-or-leave dialog replaces connectDialog.
				case 2:
					connected = false;
					if (continueClicked) {
						showSearchingState();
					}
					connectDialog = new MaterialDialog(BleSetupSearchingActivity.this);
					connectDialog.setTitleRes(R.string.setup_cant_connect_device);
					connectDialog.setMessageRes(R.string.setup_cant_connect_device_message);
					connectDialog.addFirstButtonText(getResources().getString(R.string.retry), 
						this::onRetryConnectClick);
					connectDialog.addSecondButton(getResources().getString(R.string.cancel), 
						this::onCancelConnectClick);
					connectDialog.setFirstButtonTextColor(getResources().getColor(R.color.actionbar_bg));
					connectDialog.setSecondButtonTextColor(getResources().getColor(R.color.grey_500));
					connectDialog.show();
					break;
				case 1: {
					int battery = msg.arg1;
					batteryLevel = battery;
					break;
				}
				// Strip-in step: closes a shown result and shows the blooding screen. After
				// Continue, the screen changes only when no strip is inserted.
				case 4:
					setupStep = stepStripIn;
					if (resultShown) {
						AutomaticResultActivity.instance.finish();
						showBloodingBlueStep();
						return;
					}
					if (continueClicked) {
						if (!stripInserted) {
							showBloodingBlueStep();
							return;
						}
						return;
					}
					showBloodingBlueStep();
					break;
				case 5:
					DialogControl.removeDialog(bloodingDialog);
					showWaitStripInStep();
					break;
				case 6:
					showBloodingDialog();
					break;
				// The reading arrives in msg.obj as an int and is saved before the result screen
				// opens.
				case 7: {
					DialogControl.removeDialog(bloodingDialog);
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					Intent intent = new Intent(BleSetupSearchingActivity.this, AutomaticResultActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					int resultValue = (int) msg.obj;
					intent.putExtra("dataId_bg", bg5sManager.saveData(resultValue, "BG5S"));
					intent.putExtra("dataId_insulin", "");
					intent.putExtra("fromWhichActivity", 15);
					startActivity(intent);
					resultShown = true;
					break;
				}
				// Strip inserted: the current step is saved unless it is already measure. For
				// example, with step searching (1), stepBeforeMeasure becomes 1 and the step
				// becomes 4, and a repeated insert keeps 1.
				case 11: {
					if (setupStep != stepMeasure) {
						stepBeforeMeasure = setupStep;
					}
					setupStep = stepMeasure;
					// Sets the step to stepMeasure. The strip-removed message below restores the
					// step saved here.
					stripInserted = true;
					if (continueClicked) {
						showChargingState();
					}
					break;
				}
				// Strip removed: the saved step is restored. Continuing the example, the step goes
				// back to 1 and, after Continue, the wait-for-strip screen shows.
				case 12: {
					stripInserted = false;
					if (setupStep == stepMeasure) {
						setupStep = stepBeforeMeasure;
					}
					if (continueClicked) {
						if (setupStep == stepIdle) {
							showSearchingState();
						} else if (setupStep == stepSearching) {
							showWaitStripInStep();
						} else if (setupStep == stepStripIn) {
							showBloodingBlueStep();
						}
					}
					break;
				}
				case 8:
					if (resultShown) {
						AutomaticResultActivity.instance.finish();
					}
					handleErrorCode(msg.arg1);
					break;
				// Keeps the device and version details for goToFirmwareUpgrade, then asks the user
				// about the update.
				case 15: {
					deviceId = msg.getData().getString("deviceId");
					modelNumber = msg.getData().getString("modelNumber");
					hardwareVersion = msg.getData().getString("hardwareVersion");
					lastVersion = msg.getData().getString("firmwareVersion_cloud");
					showUpdateFoundDialog();
					break;
				}
				// Marks a strip as inserted and shows the charging screen at once, without
				// touching setupStep or waiting for Continue.
				case 16:
					stripInserted = true;
					showChargingState();
					break;
			}
		}
	}

	/**
	 * Static and holding only a weak reference, so a message posted late by the worker does not
	 * keep a destroyed activity alive. It simply does nothing once that activity is gone.
	 */
	private static class UIHandler extends Handler {
		private final WeakReference<BleSetupSearchingActivity> activityRef;

		public UIHandler(BleSetupSearchingActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BleSetupSearchingActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				// Settings were saved, so the strip type is stored locally and the tapped meter is
				// connected.
				case 100:
					StripSPUtil.setStripType(activity, "GDH");
					BG5SCallback.connectBTDevicesWithMac(
						activity.devices.get(activity.selectedPosition).getDeviceID()
					);
					break;
				case 101:
					Toast.makeText(activity,
						activity.getString(R.string.user_login_signin_toast_902),
						Toast.LENGTH_SHORT).show();
					break;
				case 102:
					DialogUtil.showErrorDialog(
						activity.getResources().getString(R.string.user_login_signin_toast_901),
						102, activity
					);
					break;
				case 999:
					DialogUtil.showErrorDialog(
						activity.getResources().getString(R.string.user_login_signin_toast_999),
						999, activity
					);
					break;
				case 211:
					DialogUtil.showErrorDialog(
						activity.getString(R.string.strip_set_failed),
						211, activity
					);
					break;
				case 222:
					DialogUtil.showErrorDialog(
						activity.getString(R.string.strip_set_failed),
						222, activity
					);
					break;
				// Any other server code is shown to the user as its raw number.
				default:
					DialogUtil.showMessageDialog("" + msg.what, activity);
					break;
			}
		}
	}

	class BleDeviceAdapter extends BaseAdapter {
		private ArrayList<Data_TB_DeviceBG5S> itemList;
		private LayoutInflater inflater;

		public BleDeviceAdapter(ArrayList<Data_TB_DeviceBG5S> itemList) {
			inflater = LayoutInflater.from(BleSetupSearchingActivity.this);
			this.itemList = itemList;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_setupble, parent,
						false);
				holder = new ViewHolder();
				holder.idText = (TextView) convertView
						.findViewById(R.id.ble_id);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.connect_progressBar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows "Gluco+" plus the last six characters of the device ID, so "0123456789AB"
			// becomes "Gluco+6789AB". IDs shorter than six characters throw
			// StringIndexOutOfBoundsException.
			String showid = "Gluco+"
					+ itemList.get(position).getDeviceID()
							.substring(itemList.get(position).getDeviceID()
									.length() - 6,
									itemList.get(position).getDeviceID()
											.length());
			holder.idText.setText(showid);
			holder.idText.setTypeface(MyApplication.regularTypeface);
			// The spinner marks the row currently being connected.
			if (position == selectedPosition) {
				holder.progressBar.setVisibility(View.VISIBLE);
			} else {
				holder.progressBar.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			TextView idText;
			ProgressBar progressBar;
		}
	}

}
