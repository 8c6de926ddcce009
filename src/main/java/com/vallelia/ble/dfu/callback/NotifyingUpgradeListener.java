/*
 * Implements UpgradeListener by forwarding each upgrade event to the shared DfuStateNotifier,
 * which posts it to the main thread. Each failure callback chooses its own DFUState.FailReason.
 * onError also logs its reason together with the watch's address from the config.
 */
package com.vallelia.ble.dfu.callback;

import com.vallelia.ble.dfu.DFUConfig;
import com.vallelia.ble.dfu.DFUState;
import com.vallelia.ble.dfu.DfuStateNotifier;
import com.vallelia.ble.logs.LogTool;

/**
 * Turns the events of one upgrade into the states DFUState's listeners hear of.
 */
public class NotifyingUpgradeListener implements UpgradeListener {

    /**
     * Used only to read the address for onError's log line.
     */
    private final DFUConfig config;
    /**
     * The process-wide singleton, so every instance of this class reaches the same set of
     * listeners.
     */
    private final DfuStateNotifier notifier = DfuStateNotifier.getInstance();

    public NotifyingUpgradeListener(DFUConfig config) {
        this.config = config;
    }

    @Override
    public void onPrepare() {
        notifier.notifyPrepare();
    }

    @Override
    public void onConfigError() {
        notifier.notifyFail(DFUState.FailReason.CONFIG_PARAS_ERROR);
    }

    @Override
    public void onDfuModeEntered() {
        notifier.notifyReady();
    }

    @Override
    public void onProgress(int percent) {
        notifier.notifyProgress(percent);
    }

    @Override
    public void onRetry(int retryCount) {
        notifier.notifyRetry(retryCount);
    }

    @Override
    public void onRetryExhausted() {
        // Running out of retries is reported as a failure with DEVICE_NOT_REBOOT, not as another
        // retry.
        notifier.notifyFail(DFUState.FailReason.DEVICE_NOT_REBOOT);
    }

    @Override
    public void onBluetoothOff() {
        notifier.notifyFail(DFUState.FailReason.PHONE_BLUETOOTH_ERROR);
    }

    @Override
    public void onDeviceNotFound() {
        notifier.notifyFail(DFUState.FailReason.NOT_FIND_TARGET_DEVICE);
    }

    @Override
    public void onError(String reason) {
        LogTool.logError("IDO_BLE_DFU", "[DFUManager] enter dfu mode failed, " + reason + ", device " + config.getMacAddress());
        // The reason string only reaches the log; listeners see ENTER_DFU_MODE_FAILED whatever it
        // says.
        notifier.notifyFail(DFUState.FailReason.ENTER_DFU_MODE_FAILED);
    }

    @Override
    public void onCancel() {
        notifier.notifyCanceled();
    }

    @Override
    public void onSuccess() {
        notifier.notifySuccess();
    }

    @Override
    public void onFailed() {
        // Failures with no more specific callback are reported as FailReason.OTHER.
        notifier.notifyFail(DFUState.FailReason.OTHER);
    }
}
