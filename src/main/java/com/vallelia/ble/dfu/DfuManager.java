/*
 * Singleton that drives a firmware upgrade over BLE. startUpgrade validates the config, then
 * either enters DFU mode on an already connected device or scans for it. The callback classes
 * (ScanCallback, ConnectCallback, DfuModeCallback, UpgradeStartCallback) feed each step's result
 * back into the package-private methods here, until performUpgrade hands the zip to the Nordic DFU
 * service. A service error or a silent device starts a restart cycle (release, wait 15 s, stop the
 * service, wait 5 s, restartUpgrade), allowed six times. resetState is the shared exit; the doing
 * flag blocks a second start and makes late callbacks no-ops.
 */
package com.vallelia.ble.dfu;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallelia.ble.BleSdk;
import com.vallelia.ble.bluetooth.ConnectState;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.common.ContextHelper;
import com.vallelia.ble.device.cache.DeviceCache;
import com.vallelia.ble.dfu.callback.NotifyingUpgradeListener;
import com.vallelia.ble.dfu.callback.ConnectFlow;
import com.vallelia.ble.dfu.callback.DefaultConnectFlow;
import com.vallelia.ble.dfu.callback.UpgradeListener;
import com.vallelia.ble.dfu.retry.RetryEnterDfu;
import com.vallelia.ble.dfu.task.BleConnector;
import com.vallelia.ble.dfu.task.BleScanner;
import com.vallelia.ble.dfu.task.DeviceDiscoverer;
import com.vallelia.ble.dfu.task.DfuModeEnterer;
import com.vallelia.ble.dfu.task.DfuTask;
import com.vallelia.ble.logs.LogTool;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 升级操作管理类
 */
public class DfuManager {

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static DfuManager mInstance = new DfuManager();
    /**
     * Replaced on every startUpgrade; the callback classes call it directly through this
     * package-private field.
     */
    UpgradeListener listener;
    /**
     * Assigned only by checkConfig once every check passes, so startScan, performUpgrade and
     * ScanCallback must run after a successful startUpgrade.
     */
    DFUConfig config;
    //关联功能
    private DeviceDiscoverer discoverer;
    /**
     * Each task field holds at most one live task: its start method cancels the old instance
     * before replacing it, and releaseTasks cancels and nulls them all.
     */
    private BleScanner scanner;
    private BleConnector connector;
    private DfuModeEnterer dfuModeEnterer;
    /**
     * Replaced per startUpgrade; performUpgrade starts it with NoResponseCallback to watch for a
     * silent device.
     */
    private ConnectFlow connectFlow;
    private DfuTask dfuTask;
    //状态维护
    private boolean doing = false;
    /**
     * Restarts in the current run: the third goes through RetryEnterDfu, and the seventh ends the
     * run.
     */
    private int restartCount = 0;
    /**
     * Raised by canRetryConnect, so only the first two scan timeouts may try a direct connect.
     */
    private int connectAttempts = 0;
    private int failCount = 0;
    private boolean cancelAllowed = true;

    /**
     * Bound to the main looper, so every delayed task runs on the main thread, and resetState can
     * drop all pending ones at once.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single instance, so each unregister removes the same listener that performUpgrade
     * registered.
     */
    private DfuProgressListener progressListener = new DfuProgressForwarder(this);

    private DfuManager() {

    }

    /**
     * Keeps doing and the counters, unlike resetState, so the run survives the restart; the
     * listener is unregistered before the abort broadcast, so that abort never reaches
     * onCancelRequested.
     */
    private void releaseForRestart() {
        LogTool.logDebug("IDO_BLE_DFU", "[DFUManager] release to prepare to restart");
        releaseTasks();
        DfuServiceListenerHelper.unregisterProgressListener(ContextHelper.getContext(), progressListener);
        cancelDfuAction();
    }

    /**
     * Cancels the previous connector first, so only the newest attempt reports to ConnectCallback.
     */
    private void connectToDevice(BLEDevice device) {
        if (connector != null) {
            connector.cancel();
        }
        connector = new BleConnector();
        connector.connect(new ConnectCallback(this), device);
    }


    /**
     * Needs config to be set; the scan is filtered to the configured MAC address.
     */
    final void startScan() {
        LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] to scan target dfu Device.");
        if (scanner != null) {
            scanner.stop();
        }
        scanner = new BleScanner();
        scanner.scan(new ScanCallback(this), config.getMacAddress());
    }

    /**
     * Each field is nulled after cancel, so a second call, such as resetState after
     * releaseForRestart, does nothing more.
     */
    private void releaseTasks() {
        if (dfuTask != null) {
            dfuTask.cancel();
            dfuTask = null;
        }

        if (connector != null) {
            connector.cancel();
            connector = null;
        }

        if (dfuModeEnterer != null) {
            dfuModeEnterer.cancel();
            dfuModeEnterer = null;
        }

        if (scanner != null) {
            scanner.stop();
            scanner = null;
        }

        if (discoverer != null) {
            discoverer.cancel();
            discoverer = null;
        }
    }

    final void stopDfuService() {
        Intent abortAction = new Intent(ContextHelper.getContext(), DFUService.class);
        ContextHelper.getContext().stopService(abortAction);
    }

    final void startDiscovery() {
        if (discoverer != null) {
            discoverer.cancel();
        }
        discoverer = new DeviceDiscoverer();
        discoverer.start(new UpgradeStartCallback(this));
    }

    final void enterDfuMode() {
        LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] to enter dfu mode");
        if (dfuModeEnterer != null) {
            dfuModeEnterer.cancel();
        }
        dfuModeEnterer = new DfuModeEnterer();
        dfuModeEnterer.enter(new DfuModeCallback(this));
    }

    /**
     * The progress listener is registered before the service starts, so its first events are not
     * missed.
     */
    final void performUpgrade() {
        LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] upgrade...");
        DfuServiceListenerHelper.registerProgressListener(ContextHelper.getContext(), progressListener);
        DfuServiceInitiator dfuInitiator = new DfuServiceInitiator(config.getMacAddress());
        dfuInitiator.setDisableNotification(true);
        dfuInitiator.setZip(config.getFilePath());
        // Packet receipt notifications are enabled only for a positive value: 12 asks for a
        // receipt every 12 packets, while 0 or less leaves the library default.
        if (config.getPacketReceiptValue() > 0) {
            dfuInitiator.setPacketsReceiptNotificationsEnabled(true);
            dfuInitiator.setPacketsReceiptNotificationsValue(config.getPacketReceiptValue());
        }
        dfuInitiator.start(ContextHelper.getContext(), DFUService.class);
        DfuServiceInitiator.createDfuNotificationChannel(BleSdk.getContext());
        connectFlow.start(new NoResponseCallback(this));
    }

    /**
     * Success and failure both end in resetState; the caller notifies the listener afterwards.
     */
    final void onUpgradeFailed() {
        LogTool.logError("IDO_BLE_DFU", "[DFUManager] upgrade failed, exit!");
        resetState();
    }

    final void onUpgradeSuccess() {
        LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] upgrade success");
        resetState();
    }

    final void connectDevice(BLEDevice device) {
        LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] (hasFindDeviceAndToConnectDevice) to connect Device");
        connectToDevice(device);
    }

    /**
     * false skips straight to the transfer, as ordinary restarts do; true repeats startUpgrade's
     * choice between entering DFU mode on a connected device and scanning.
     */
    final void startUpgradeFlow(boolean needEnterDfuMode) {
        if (needEnterDfuMode) {
            if (ConnectState.isConnected()) {
                enterDfuMode();
            } else {
                startScan();
            }
        } else {
            performUpgrade();
        }
    }

    public static DfuManager getInstance() {
        return mInstance;
    }

    /**
     * Checks run in order (null, file path, MAC, device id), and only the first failure is logged;
     * a rejected config leaves the previous field value in place.
     */
    private boolean checkConfig(DFUConfig config) {
        String msg;
        if (config == null) {
            msg = "[DFUManager] mDfuConfig is null";
        } else if (TextUtils.isEmpty(config.getFilePath())) {
            msg = "[DFUManager] file path is null";
        } else if (TextUtils.isEmpty(config.getMacAddress())) {
            msg = "[DFUManager] mac address is null";
        } else if (TextUtils.isEmpty(config.getDeviceId())) {
            msg = "[DFUManager] device_id is null";
        } else {
            this.config = config;
            return true;
        }

        LogTool.logError("IDO_BLE_DFU", msg);
        return false;
    }

    /**
     * Sends DfuBaseService's abort action as a local broadcast to the running service instead of
     * stopping it.
     */
    private void cancelDfuAction() {
        LogTool.logDebug("IDO_BLE_DFU", "[DFUManager] cancelDfuAction");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ContextHelper.getContext());
        Intent cancelIntent = new Intent(DfuBaseService.BROADCAST_ACTION);
        cancelIntent.putExtra(DfuBaseService.EXTRA_ACTION, DfuBaseService.ACTION_ABORT);
        manager.sendBroadcast(cancelIntent);
    }

    /**
     * 设备无应答时重启升级
     */
    final void handleNoResponse() {
        // Errors that arrive after the run has ended are logged and dropped.
        if (!doing) {
            LogTool.logError("IDO_BLE_DFU", "[DFUManager] handleNoResponseScene, mIsDoing = false.");
            return;
        }
        scheduleRestart();
    }

    /**
     * 直连设备的可行性判断，以及次数+1
     */
    final boolean canRetryConnect() {
        // Increments before comparing: calls one and two return true, call three returns false;
        // only resetState sets it back to zero.
        connectAttempts += 1;
        return connectAttempts <= 2;
    }

    /**
     * @param macAddress 目标设备的地址
     * @return 是否能进行直连动作
     */
    final boolean connectDirectly(String macAddress) {
        LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] (notFindDeviceAndTryToConnectDirect) to connect device direct");
        // A direct connect is possible only when the cached last device has the same address; with
        // no cached device this returns false.
        BLEDevice device = DeviceCache.getInstance().getLastDevice();
        if (device != null && macAddress.equals(device.mDeviceAddress)) {
            connectToDevice(device);
            return true;
        }
        return false;
    }

    /**
     * Starts the cycle 15 s → StopServiceTask → 5 s → RestartTask → restartUpgrade; the log shows
     * the number the next attempt will get.
     */
    private void scheduleRestart() {
        releaseForRestart();
        LogTool.logError("IDO_BLE_DFU", "[DFUManager] wait for restart ..." + (restartCount + 1));
        handler.postDelayed(new StopServiceTask(this), 15000);
    }

    final void restartUpgrade() {
        // Checked again because the run may have been cancelled or failed while the timers were
        // pending.
        if (!doing) {
            LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] is not in doing state, don't reStart.");
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            restartCount += 1;
            // Trace: restarts 1, 2 and 4 to 6 call startUpgradeFlow(false); restart 3 re-enters
            // DFU mode; the seventh call exceeds 6 and fails the run.
            if (restartCount > 6) {
                LogTool.logError("IDO_BLE_DFU", "[DFUManager] out of max retry times, upgrade failed, exit!");
                onUpgradeFailed();
                listener.onRetryExhausted();
                return;
            }
            LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] restart, times is " + restartCount);
            listener.onRetry(restartCount);
            if (restartCount == 3) {
                RetryEnterDfu retryEnterDfu = new RetryEnterDfu();
                retryEnterDfu.start(new RetryEnterDfuCallback(this));
                return;
            }
            startUpgradeFlow(false);
        } else {
            // With Bluetooth switched off, no restart is possible, so the run ends at once.
            LogTool.logError("IDO_BLE_DFU", "[DFUManager] bluetooth switch is closed, upgrade failed, exit!");
            onUpgradeFailed();
            listener.onBluetoothOff();
        }
    }

    /**
     * Reached from the CancelTask timeout or from the service's abort event; whichever comes
     * second is a no-op because resetState clears doing.
     */
    final void onCancelRequested() {
        if (!doing) {
            return;
        }
        LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] upgrade canceled, exit!");
        resetState();
        listener.onCancel();
        connectFlow.cancel();
    }

    /**
     * Common exit path: it clears the flags and counters, drops all pending handler tasks (cancel
     * timeout and restart steps), releases tasks, unregisters progress and stops the service.
     */
    private void resetState() {
        LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] release");
        doing = false;
        restartCount = 0;
        failCount = 0;
        connectAttempts = 0;
        handler.removeCallbacksAndMessages(null);
        cancelAllowed = true;
        releaseTasks();
        DfuServiceListenerHelper.unregisterProgressListener(ContextHelper.getContext(), progressListener);
        stopDfuService();

    }

    // Public Action
    public void cancelUpgrade() {
        // Cancelling takes two steps: the abort broadcast normally comes back as onDfuAborted, and
        // the ten-second CancelTask forces the cancel if it does not.
        if (!doing) {
            return;
        }
        LogTool.logInfo("IDO_BLE_DFU", "[DFUManager] start to cancel...");
        cancelAllowed = false;

        cancelDfuAction();
        //time out cancel.
        handler.postDelayed(new CancelTask(this), 10000);
    }

    /**
     * Returns false while a run is in progress or when the config is invalid.
     */
    public boolean startUpgrade(DFUConfig config) {
        LogTool.logDebug("IDO_BLE_DFU", "[DFUManager] ----start-------------->");
        if (doing) {
            LogTool.logError("IDO_BLE_DFU", "[DFUManager] is doing ,ignore this action.");
            return false;
        }

        // The listener and connect flow are created before validation, so onPrepare and
        // onConfigError reach the new listener.
        listener = new NotifyingUpgradeListener(config);
        connectFlow = new DefaultConnectFlow();
        listener.onPrepare();

        if (!checkConfig(config)) {
            listener.onConfigError();
            return false;
        }

        // Set only after validation, so a rejected config never blocks a later start.
        doing = true;
        if (ConnectState.isConnected()) {
            enterDfuMode();
        } else {
            startScan();
        }
        return true;
    }
}
