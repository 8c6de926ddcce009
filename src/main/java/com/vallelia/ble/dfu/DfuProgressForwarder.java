/*
 * Bridges the Nordic service's progress events to DfuManager. Only progress, completion, abort and
 * error are forwarded; the other callbacks are left empty. This instance is registered by
 * performUpgrade and unregistered by resetState and releaseForRestart.
 */
package com.vallelia.ble.dfu;

import androidx.annotation.NonNull;

import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * 升级服务的进度回调，转发给管理类
 */
class DfuProgressForwarder implements DfuProgressListener {
    final DfuManager manager;

    DfuProgressForwarder(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeviceConnecting(@NonNull String deviceAddress) {

    }

    @Override
    public void onDeviceConnected(@NonNull String deviceAddress) {

    }

    @Override
    public void onDfuProcessStarting(@NonNull String deviceAddress) {

    }

    @Override
    public void onDfuProcessStarted(@NonNull String deviceAddress) {

    }

    @Override
    public void onEnablingDfuMode(@NonNull String deviceAddress) {

    }

    @Override
    public void onProgressChanged(@NonNull String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        // The percent value is passed on unchanged; speed and part counts are dropped.
        manager.listener.onProgress(percent);
    }

    @Override
    public void onFirmwareValidating(@NonNull String deviceAddress) {

    }

    @Override
    public void onDeviceDisconnecting(@NonNull String deviceAddress) {

    }

    @Override
    public void onDeviceDisconnected(@NonNull String deviceAddress) {

    }

    @Override
    public void onDfuCompleted(@NonNull String deviceAddress) {
        // The manager resets before onSuccess is delivered.
        manager.onUpgradeSuccess();
        manager.listener.onSuccess();
    }

    @Override
    public void onDfuAborted(@NonNull String deviceAddress) {
        // The abort from cancelUpgrade lands here and finishes the cancel before the ten-second
        // timeout fires.
        manager.onCancelRequested();
    }

    @Override
    public void onError(@NonNull String deviceAddress, int error, int errorType, String message) {
        // Every error is treated as no response, whatever its code or type, and starts the restart
        // cycle.
        manager.handleNoResponse();
    }
}
