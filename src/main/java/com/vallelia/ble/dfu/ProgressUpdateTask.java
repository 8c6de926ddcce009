/*
 * Runnable that passes a retry count, fixed at construction, to each listener from the notifier
 * through onRetry rather than onProgress.
 */
package com.vallelia.ble.dfu;

/**
 * 重试事件通知
 */
class ProgressUpdateTask implements Runnable {
    final DfuStateNotifier notifier;
    final int retryCount;

    ProgressUpdateTask(DfuStateNotifier notifier, int retryCount) {
        this.notifier = notifier;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        for (DFUState.IListener listener : notifier.getListeners()) {
            listener.onRetry(retryCount);
        }
    }
}
