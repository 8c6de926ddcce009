package com.vallelia.ble.dfu.callback;

/**
 * The events of one upgrade, as DfuManager and its task callbacks report them.
 */
public interface UpgradeListener {
    void onPrepare();

    void onConfigError();

    void onDfuModeEntered();

    void onProgress(int percent);

    void onRetry(int retryCount);

    void onRetryExhausted();

    void onBluetoothOff();

    void onDeviceNotFound();

    void onError(String reason);

    void onCancel();

    void onSuccess();

    void onFailed();
}
