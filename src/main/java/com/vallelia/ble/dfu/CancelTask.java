/*
 * Runnable that cancelUpgrade posts with a ten-second delay to force the manager's cancel
 * handling.
 */
package com.vallelia.ble.dfu;

/**
 * 任务：超时强制取消
 */
class CancelTask implements Runnable {
    final DfuManager manager;

    CancelTask(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.onCancelRequested();
    }
}
